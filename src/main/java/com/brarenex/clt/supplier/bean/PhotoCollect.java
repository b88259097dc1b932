/*
 * Holds a collect record for one account, with a collect flag, counts and two timestamps; its
 * getters build the avatar URL and convert the timestamp strings to epoch milliseconds.
 */
package com.brarenex.clt.supplier.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoCollect {
    public long accountId;
    public String nickName;
    public String avatar;
    public String phone;
    public int isCollect;
    public String collectTime;
    public String businessBrand;
    public String businessId;
    public int totalNum;
    public String updateTime;
    public String uuid; //超联动ID

    public int tweetTotalNum;//发圈次数

    /**
     * Only an exact empty string maps to empty; null and every other value get the image host
     * prefix.
     */
    public String getAvatar() {
        if ("".equals(avatar))
            return "";
        else
            return "http://img.demo-service.example/" + avatar;
    }

    /**
     * True only when isCollect equals 1.
     */
    public boolean isCollect() {
        return isCollect == 1 ? true : false;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone; a null or unparsable value returns 0,
     * and an unparsable one also prints the stack trace.
     */
    public long getCollectTime() {
        if (collectTime != null) {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = format.parse(collectTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (d == null) {
                return 0;
            }
            long l = d.getTime();
            return l;
        }
        return 0;
    }

    /**
     * Same conversion and 0 fallback as getCollectTime, applied to updateTime.
     */
    public long getUpdateTime() {
        if (updateTime != null) {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = format.parse(updateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (d == null) {
                return 0;
            }
            long l = d.getTime();
            return l;
        }
        return 0;
    }

}
