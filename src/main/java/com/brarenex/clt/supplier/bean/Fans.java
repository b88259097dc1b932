/*
 * Holds one follower store. getAvatar turns the stored avatar path into a full image address.
 * getCollectTime turns the follow time into epoch milliseconds, returning 0 when the time is
 * missing or cannot be parsed.
 */
package com.brarenex.clt.supplier.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述 粉丝(关注我的门店)
 */
public class Fans {
    public String businessId;   //门店商家id
    public String brand;        //门店品牌
    public String uuid;         //超联动ID(在线联系)
    public String nickName;     //昵称
    public String phone;        //联系电话
    public String avatar;       //头像
    public String collectTime;  //关注时间

    /**
     * Null or empty gives an empty string; anything else gets the host prefix.
     */
    public String getAvatar() {
        if (avatar == null || "".equals(avatar))
            return "";
        else
            return "http://img.demo-service.example/" + avatar;
    }

    public long getCollectTime() {
        if (collectTime != null) {
            // The pattern must match collectTime exactly, and the text is read in the device's
            // default time zone.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = format.parse(collectTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // parse either returns a date or throws, so d is null only after a ParseException; bad
            // text then gives 0, the same as a null collectTime.
            if (d == null) {
                return 0;
            }
            return d.getTime();
        }
        return 0;
    }
}
