/*
 * One product inside a claimed task, with its share target and used counts. Both image getters
 * always prepend the base address, and getIsComplet treats only 1 as done.
 */
package com.brarenex.clt.supplier.bean;

/**
 * 描述 认领任务的任务产品封装类
 */
public class UTaskChild {
    public long productId;        //产品ID
    public String imgUrl;            //产品大图
    public String thumbImgUrl;       //活动图片缩略图
    public String title;          //产品名称
    public String friendDescribe; //朋友推荐语
    public int targetNum;         //目标数量
    public int useNum;            //已用分享数
    public int isComplet;         //是否完成，0 否，1 是
    public String completTime;    //完成时间

    public String getImgUrl() {
        return "http://api.supplier.example/" + imgUrl;
    }

    public String getThumbImgUrl() {
        return "http://api.supplier.example/" + thumbImgUrl;
    }

    /**
     * Any value except 1 reads as not complete.
     */
    public boolean getIsComplet() {
        return (isComplet == 1) ? true : false;
    }

}
