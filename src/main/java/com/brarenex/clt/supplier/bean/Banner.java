/*
 * Describes a serializable banner with an image, a date range and a link target. Its getters
 * prefix the image path with the host and reduce "yyyy-MM-dd HH:mm:ss" timestamps to dates. They
 * also turn the linkType and boardParentId codes into display labels.
 */
package com.brarenex.clt.supplier.bean;

import android.text.format.DateFormat;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Banner implements Serializable{

    public long id;
    public long boardParentId;
    public String title;
    public String detail;
    public String imgUrl;
    public String startDate;
    public String endDate;
    public int linkType;
    public String linkValue;

    public String getImgUrl() {
        // There is no empty check, so the prefix is always added.
        return "http://api.supplier.example/" + imgUrl;
    }

    public String getShowDate(String time) {
        // A time that fails to parse is returned unchanged, so date-only or other formats still
        // display.
        Date date = getDate(time);
        return date != null ? DateFormat.format("yyyy-MM-dd", date).toString() : time;
    }

    public Date getDate(String time) {
        Date date = null;
        try {
            // A ParseException is logged and yields null, which getShowDate uses as its signal to
            // fall back to the raw text.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public String getShowDuration() {
        // Joins the two formatted ends with a separator, so two full timestamps become
        // "yyyy-MM-dd至yyyy-MM-dd".
        return getShowDate(startDate) + "至" + getShowDate(endDate);
    }

    public String getShowLinkType() {
        // Codes 1 to 8 name a jump target, and 0 or any other code falls through to the custom
        // label.
        if (linkType == 1) {
            return "跳转到自定义链接";
        } else if (linkType == 2) {
            return "跳转到产品";
        } else if (linkType == 3) {
            return "跳转到一级版块";
        } else if (linkType == 4) {
            return "跳转到二级版块";
        } else if (linkType == 5) {
            return "跳转到主页";
        } else if (linkType == 6) {
            return "跳转到门店";
        } else if (linkType == 7) {
            return "跳转到相册";
        }else if(linkType==8){
            return "跳转到推文";
        } else {
            return "自定义";
        }
    }

    // 0：使用传入的名称，1：周边游，2：国内游，3：出境游
    public String getBoardNameByBoardParentId(String defaultName) {
        // An id of 0 returns the caller's name, while negative ids or ids above 3 return "".
        if (boardParentId == 0) {
            return defaultName;
        } else if (boardParentId == 1) {
            return "周边游";
        } else if (boardParentId == 2) {
            return "国内游";
        } else if (boardParentId == 3) {
            return "出境游";
        } else {
            return "";
        }
    }
}
