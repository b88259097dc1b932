/*
 * Groups album-share entries under one share time: the constructor stores that time and starts an
 * empty list, and addChild appends entries in call order. The outer getShareTime renders the group
 * time as a month-day label. Each AlbumShare renders its own time as hour-minute or month-day and
 * builds host-prefixed logo and avatar URLs.
 */
package com.brarenex.clt.supplier.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoShare {
    public String shareTime;

    public List<AlbumShare> albumShareList;

    public String getShareTime() {
        if (shareTime == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date;
        try {
            date = format.parse(shareTime);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        if (date == null) {
            return "";
        }
        // Reformats a parsed yyyy-MM-dd HH:mm:ss value into month and day with Chinese unit
        // characters; null or unparsable input gives an empty string.
        return new SimpleDateFormat("MM月dd日").format(date.getTime());
    }

    public PhotoShare(String shareTime) {
        this.shareTime = shareTime;
        // Created here so addChild can append without a null check.
        albumShareList = new ArrayList<>();
    }

    public void addChild(AlbumShare albumShare) {
        albumShareList.add(albumShare);
    }



    public class AlbumShare {
        public String shareBusinessLogo;
        public long id;
        public long albumId;
        public long shareBusinessId;  //商业品牌id
        public String shareBusinessBrand;  //商业品牌
        public long accountId;  //账号id
        public String accountAvatar;  //账号头像
        public String accountNickName;  //账号名称
        public String accountPhone;  //账号电话
        public String shareTime;  //分享时间
        public int shareTargetType;    //分享目标类型 0未设置 1: 微信好友 2: 朋友圈 3: QQ好友 4QQ空间 5: 微博
        public int albumType;//图片类型 0 图片 1 商品

        /**
         * Calls isEmpty directly, so shareBusinessLogo must be non-null; an empty value gives an
         * empty string.
         */
        public String getShareBusinessLogo() {
            if (shareBusinessLogo.isEmpty()) {
                return "";
            }
            return "http://img.demo-service.example/" + shareBusinessLogo;
        }

        /**
         * Same contract as getShareBusinessLogo: accountAvatar must be non-null, and empty gives
         * an empty string.
         */
        public String getAccountAvatar() {
            if (accountAvatar.isEmpty()) {
                return "";
            }
            return "http://img.demo-service.example/" + accountAvatar;
        }

        /**
         * Keeps only the hour and minute of a yyyy-MM-dd HH:mm:ss value; null or unparsable input
         * gives an empty string.
         */
        public String getShareTime() {
            if (shareTime == null) {
                return "";
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date;
            try {
                date = format.parse(shareTime);
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            if (date == null) {
                return "";
            }
            return new SimpleDateFormat("HH:mm").format(date.getTime());
        }

        /**
         * Parses the same way as getShareTime but yields the month-day label that the outer
         * PhotoShare.getShareTime uses.
         */
        public String getTmpShareTime() {
            if (shareTime == null) {
                return "";
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date;
            try {
                date = format.parse(shareTime);
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            if (date == null) {
                return "";
            }
            return new SimpleDateFormat("MM月dd日").format(date.getTime());
        }
    }

}
