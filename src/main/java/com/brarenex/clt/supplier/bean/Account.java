/*
 * Holds one business-side account as plain public fields filled from server data. Its getters turn
 * stored values into display text. Relative paths get a fixed host prefix, empty text fields fall
 * back to the placeholder "无", and integer flags become booleans.
 */
package com.brarenex.clt.supplier.bean;

/**
 * B端账号类
 */

public class Account {
    public String id;
    public String uuid;
    public String nickName;
    public String loginName;   //账号名
    public String phone;       //手机号
    public String avatar;      //头像URL
    public String type;        //帐号类型
    public String description;//帐号简介
    public String limitType;
    public String siteId;
    public String siteName;
    public String imToken;
    public int isShow;
    public int isAcceptNotify;
    public String position;
    public int status;
    public String isOnline;


    /**
     * The host prefix is added with no null or empty check, unlike the text getters below.
     */
    public String getAvatar() {
        return "http://api.supplier.example/" + avatar;
    }

    /**
     * Only the value 1 counts as accepting, so 0, 2 or -1 all give false.
     */
    public boolean isAcceptNotify() {
        return isAcceptNotify == 1;
    }

    public String getNickName() {
        return ((nickName == null || nickName.isEmpty()) ? "无" : nickName);
    }

    public String getPhone() {
        return ((phone == null || phone.isEmpty()) ? "无" : phone);
    }

    public String getPositionStr() {
        return ((position == null || position.isEmpty()) ? "无" : position);
    }

    public String getDescription() {
        return ((description == null || description.isEmpty()) ? "无" : description);
    }

    /**
     * Any non-zero value counts as shown, which is looser than the equals-1 test in
     * isAcceptNotify.
     */
    public boolean isShow() {
        return isShow != 0;
    }
}
