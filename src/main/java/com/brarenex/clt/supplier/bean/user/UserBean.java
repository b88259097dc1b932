/*
 * Holds a user account's profile as plain strings, including id, status and type fields, with no
 * conversion or default values.
 */
package com.brarenex.clt.supplier.bean.user;

public class UserBean {
    public String uuid;
    public String phone;
    public String isOnline;
    public String id;
    public String sex;
    public String avatar;
    public String businessId;
    public String businessBrand;
    public String siteId;
    public String siteName;
    public String accountName;
    public String type;
    public String loginName;
    public String status;
    public String nickName;
    public String imToken;
    public String limitType;
}
