/*
 * Full product detail with numeric ids, counters and 0/1 integer flags. Only the seckill and
 * collect flags get boolean getters, and each treats exactly 1 as true. The logo getter prefixes
 * the server base address to a non-empty path and returns an empty string otherwise. getUpdateTime
 * parses the yyyy-MM-dd HH:mm:ss pattern into epoch milliseconds and returns 0 when the value is
 * null or fails to parse.
 */
package com.brarenex.clt.supplier.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述 产品详情
 */
public class UProductDetails {
    public long id;                 //产品Id
    public long businessId;         //商户Id
    public String businessBrand;    //商户品牌
    public String businessLogo;    //商户Logo
    public long code;               //code
    public long boardParentId;      //上一级code
    public String boardParentName;  //上一级名称
    public String title;            //名称
    public String detail;           //详情
    public int type;                //类型
    public String createTime;       //创建时间
    public String updateTime;       //更新时间
    public String videoLink;        //视频连接
    public String friendDescribe;   //好友推荐语
    public int readCount;           //被浏览数
    public int praiseCount;         //被点赞数
    public int shareCount;          //被分享数
    public int commentCount;        //评论数
    public int isCollect;           //是否被当前登录账号收藏
    public int isSeckill;           //是否秒杀
    public int isDisable;           //是否禁用
    public int isRecommend;         //是否推荐
    public int sortByRecommend;     //推荐排序值
    public double startPrice;       //起始价
    public int status;              //产品状态
    public int isTaskRedpack;       //是否任务红包
    public String seckillEndTime;   //秒杀结束时间

    public boolean getIsSeckill() {
        // Any value other than 1, such as 0 or 2, reads as not on flash sale.
        return (isSeckill == 1) ? true : false;         //1可秒杀
    }

    public boolean getIsCollect() {
        // Same rule as getIsSeckill: only 1 means collected by the current account.
        return (isCollect == 1) ? true : false;
    }

    /**
     * 获取商家Logo
     * @return 没有返回 ""
     */
    public String getBusinessLogo() {
        return (businessLogo == null || businessLogo.isEmpty()) ? "" : "http://api.supplier.example/" + businessLogo;
    }

    /**
     * 获取修改时间
     */
    public long getUpdateTime() {
        if (updateTime != null) {
            // Only updateTime is converted to milliseconds; createTime stays as raw text.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(updateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date == null) {
                return 0;
            }
            return date.getTime();
        }
        return 0;
    }


}
