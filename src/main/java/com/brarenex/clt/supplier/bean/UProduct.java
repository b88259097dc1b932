/*
 * Product list entry whose board, site, flash-sale and price data are mostly string fields. The
 * image and logo getters build full addresses from the stored relative paths. getIsSeckill turns
 * the string flag into a boolean, and getUpdateTime parses the update timestamp into epoch
 * milliseconds. Nothing here derives time or countTime from seckillEndTime or currentTime: callers
 * set them directly through their setters.
 */
package com.brarenex.clt.supplier.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UProduct {
    public int id;
    public String businessId;
    public String businessBrand;
    public String businessLogo;//商户抬头
    public String title;
    public String createTime;
    public String boardParentId;
    public String boardParentName;
    public String boardId;
    public String boardName;
    public String currentTime;
    public String code;
    /**
     * Private, unlike the other fields, so it can only be reached through setTime and getTime.
     */
    private String time;
    public long countTime;//倒计时时间
    public String seckillEndTime;
    public String updateTime;
    public String siteId;
    public String siteName;
    public String isSeckill;
    public String startPrice;
    public String imgUrl;
    public String thumbImgUrl;
    public int status;

    /**
     * Stores the countdown value as given. Nothing in this class changes it afterwards, so a
     * running countdown has to be pushed in again by the caller.
     */
    public void setCountTime(long countTime) {
        this.countTime = countTime;
    }

    public long getCountTime() {
        return countTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    /**
     * Returns the raw price text with no number formatting, because the field is already a string.
     */
    public String getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(String startPrice) {
        this.startPrice = startPrice;
    }

    /**
     * The getters for thumbImgUrl, imgUrl and businessLogo prefix the server base address to a
     * non-empty path and return an empty string otherwise, while the setters store the raw path. Passing a getter result
     * back into a setter would add the prefix twice.
     */
    public String getThumbImgUrl() {
        return thumbImgUrl == null || thumbImgUrl.isEmpty() ? "" : "http://api.supplier.example/" + thumbImgUrl;
    }

    public void setThumbImgUrl(String thumbImgUrl) {
        this.thumbImgUrl = thumbImgUrl;
    }


    public String getBoardParentName() {
        return boardParentName;
    }

    public void setBoardParentName(String boardParentName) {
        this.boardParentName = boardParentName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBoardParentId() {
        return boardParentId;
    }

    public void setBoardParentId(String boardParentId) {
        this.boardParentId = boardParentId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getImgUrl() {
        return imgUrl == null || imgUrl.isEmpty() ? "" : "http://api.supplier.example/" + imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBusinessBrand() {
        return businessBrand;
    }

    public void setBusinessBrand(String businessBrand) {
        this.businessBrand = businessBrand;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Only the exact string 1 gives true; null, 0, or 1 with surrounding spaces all give false.
     */
    public boolean getIsSeckill() {
        if ("1".equals(isSeckill))
            return true;         //1可秒杀
        return false;
    }

    public void setIsSeckill(String isSeckill) {
        this.isSeckill = isSeckill;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSeckillEndTime() {
        return seckillEndTime;
    }


    public void setSeckillEndTime(String seckillEndTime) {
        this.seckillEndTime = seckillEndTime;
    }

    public String getBusinessLogo() {
        return businessLogo == null || businessLogo.isEmpty() ? "" : "http://api.supplier.example/" + businessLogo;
    }

    //获取修改时间
    public long getUpdateTime() {
        // 0 stands for both a missing and an unparseable timestamp, so callers cannot tell the two
        // cases apart.
        if (updateTime != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                // The pattern needs a full date and a time with seconds. A date-only value throws
                // ParseException here, leaves date null and ends up as 0.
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
