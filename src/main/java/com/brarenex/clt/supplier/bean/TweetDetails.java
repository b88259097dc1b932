/*
 * Holds the detail of one tweet: the nested Tweets summary, its site list and album, and business,
 * product, price and status fields. The getters replace a missing title, detail or brand with the
 * fallback text 无, a null logo with an empty string, and an absent or unparseable update time with
 * 0. productId starts at -1, so an instance that never receives a product id reads as not linked
 * to a product.
 */
package com.brarenex.clt.supplier.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 描述 推文详情
 */
public class TweetDetails {
    public Tweets tweet;
    public List<TweetDetailsSite> siteList;

    public long wordsId;
    public String businessId;           //商家id
    public String businessBrand;        //商家名称
    public String businessLogo;          //商家logo
    public long recordAccountId;             //推荐账号ID
    public String recordAccountName;         //推荐账号名称
    public long productId = -1;             //关联产品id,-1表示没有关联产品
    public String title;
    public long code;                        //产品code
    public double startPrice;                //默认售价
    public int status;                       //状态 0：未提交，1：待审核，2：已审核，3：已上线，4：已拒绝，5：已下架，6：已删除
    public String detail;
    public String createTime;
    public String updateTime;
    public PhotoAlbum album;

    /**
     * 获取产品名称
     * @return  无 返回 "无"
     */
    public String getTitle() {
        // Null and empty both map to 无, so callers never get an empty title.
        return (title == null || title.isEmpty()) ? "无" : title;
    }

    /**
     * 获取起始价
     */
    public String getStartPriceStr() {
        // Plain double-to-text conversion with no rounding or formatting: 1200 becomes 1200.0 and
        // 99.5 stays 99.5.
        return startPrice + "";
    }

    public String getDetail() {
        return (detail == null || detail.isEmpty()) ? "无" : detail;
    }

    public String getBusinessBrand() {
        return (businessBrand == null || businessBrand.isEmpty()) ? "无" : businessBrand;
    }

    /**
     * 获取修改时间
     */
    public long getUpdateTime(){
        // Parses the yyyy-MM-dd HH:mm:ss pattern in the device's default time zone, because the
        // format sets no zone of its own.
        if(updateTime!=null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(updateTime);
            } catch (ParseException e) {
                // A parse failure is only printed and leaves date null, so a date-only or
                // malformed value gives 0 instead of an exception.
                e.printStackTrace();
            }
            if (date == null) {
                return 0;
            }
            return date.getTime();
        }
        return 0;
    }

    /**
     * 获取商户抬头
     * @return  没有返回 ""
     */
    public String getBusinessLogo() {
        // Only null is tested here, so an empty businessLogo still returns the base address on its
        // own.
        return businessLogo == null ? "" : "http://api.supplier.example/" + businessLogo;
    }

    /**
     * 是否关联了产品
     * @return  true:已关联  false:未关联
     */
    public boolean isAssociatedProduct() {
        // Every value except -1, including 0, counts as linked.
        return productId != -1;
    }

    /**
     * Non-static inner class, so creating an instance requires an enclosing TweetDetails instance.
     */
    public class TweetDetailsSite {
        public int siteId;
        public String siteName;
    }
}
