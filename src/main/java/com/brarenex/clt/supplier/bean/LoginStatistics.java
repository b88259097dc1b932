/*
 * Login summary for one account: identity, brand, last login time, login count, device and system
 * type, and IP location, plus a full avatar URL.
 */
package com.brarenex.clt.supplier.bean;

public class LoginStatistics {

    public String accountId;
    public String accountName;
    public String accountAvatar;
    public String accountBusinessBrand;
    public String accountBusinessId;
    public String accountType;
    public String lastLoginTime;//最近登录时间
    public String loginCount;//登录次数
    public String phoneType;//1:android原生版,2:ios原生版
    public String sysType;//系统版本号
    public String ip;//登录ip
    public String ipRegion;//登录地址

    /**
     * The "".equals test cannot throw on null, and the null check follows it; both null and empty
     * give an empty string, and anything else gets the host prefix.
     */
    public String getAccountAvatar() {
        if ("".equals(accountAvatar) || accountAvatar == null)
            return "";
        else
            return "http://img.demo-service.example/" + accountAvatar;
    }
}
