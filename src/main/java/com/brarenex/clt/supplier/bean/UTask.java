/*
 * Claimed red-packet task with its product list, share figures and sending status, plus two UI
 * flags that control whether the product list and the failure message are shown. The getters build
 * image addresses, convert taskId to a long and split the comma-separated productId text into
 * separate ids.
 */
package com.brarenex.clt.supplier.bean;

import java.util.List;

public class UTask {
    public String taskId;
    public String businessId;          //供应商id
    public String businessBrand;       //供应商品牌
    public String businessLogo;        //店铺头像
    public String actName;             //任务名称
    public String recordMoney;         //分摊费用
    public String startTime;           //开始时间
    public String endTime;             //结束时间
    public String remark;              //备注
    public String recordId;            //认领ID
    public String receiveTime;         //认领时间
    public int recordCount;            //被认领数
    public int recordStatus;           //任务状态，0 未完成，1 已完成
    public int type;
    public String redpackMoney;        //总的任务红包费用
    public int redpackNum;             //任务数
    public int sendNum;                //已经发送的数量
    public int sendStatus;             //发送状态
    public int sendErrorCode;          //发送错误代码
    public String sendErrorMsg;        //发送错误信息
    public String shareCount;
    public int isComplet;              //是否完成任务，0 否，1 是
    public String completTime;         //完成时间
    public String imgUrl;
    public String friendDescribe;
    public int taskType;               //任务类型 0:产品红包，1：相册红包
    public String productId;          //产品ID，红包产品ID（多个用逗号隔开）
    public String albumId;             //关联相册ID
    public int status;
    public int isSendOver;             //红包是否已发完，0 否，1 是
    public List<UTaskChild> productList;
    public boolean isShowPList = false;//是否显示产品列表
    public boolean isShowFail = false; //是否显示失败信息

    /**
     * Prepends the base address with no null or empty check, while getBusinessLogo returns an
     * empty string for a null path.
     */
    public String getImgUrl() {
        return "http://api.supplier.example/" + imgUrl;
    }

    public String getBusinessLogo() {
        return businessLogo == null ? "" : "http://api.supplier.example/" + businessLogo;
    }

    /**
     * 获取任务ID
     */
    public long getTaskId() {
        // Long.parseLong throws NumberFormatException for a null, empty or non-numeric taskId, so
        // call this only when the id is numeric.
        return Long.parseLong(taskId);
    }

    /**
     * 设置是否显示产品列表
     */
    public void setShowPList(boolean isShowPList) {
        this.isShowPList = isShowPList;
    }

    /**
     * 设置是否显示失败信息
     */
    public void setShowFail(boolean isShowFail) {
        this.isShowFail = isShowFail;
    }

    /**
     * 获取要上传的产品数组
     *
     * @return 没有返回 null
     */
    public String[] getPIds() {
        // Example: 12,34 gives two ids. 12, gives one, because split drops trailing empty strings,
        // while 12,,34 keeps an empty id in the middle.
        return (productId == null || productId.isEmpty()) ? null : productId.split(",");
    }

}
