/*
 * Describes one store as public fields, most of them strings, including the counts and ids. Its
 * getters add the host prefix to the logo and licence paths, and they expose the int flags and a
 * local selection flag.
 */
package com.brarenex.clt.supplier.bean;

/**
 * 门店实体对象
 */
public class Business {

    public String id;

    public String type;
    public String logo;
    public String company;         //门店名
    public String marketingName;   //营销名称
    public String brand;           //品牌名称
    public String detail;          //简介
    public String businessLicense; //营业执照
    public String licenseUrl;      //营业执照地址
    public String provinceId;
    public String cityId;
    public String districtId;
    public String address;
    public String linkman;         //联系人
    public String linkmanPhone;    //联系电话
    public String tel;
    public String visitCount;
    public String collectCount;
    public String commentCount; //'评论数',
    public String praiseCount; //'点赞数',
    public String productReadCount; //'产品阅读数',
    public String productShareCount;//'产品分享数'

    public String status;

    public int isReadProduct; //当前用户对当前门店产品阅读 0:未阅读,1:已阅读
    public int isCollect; //当前用户对当前门店收藏 0:未收藏,1:已收藏

    public String productBoardName;
    public String cityName;
    public String provinceName;
    public String districtName;
    public String siteId;
    public String siteName;
    public String updateTime;
    public String createTime;

    /**
     * Local selection state that is not part of the server data and starts as false.
     */
    public boolean isSelected = false;

    public String getLogo() {
        // Both null and empty give "", and the prefix is added only for a non-empty path.
        return (!("".equals(logo)) && logo != null) ? "http://api.supplier.example/" + logo : "";
    }

    public String getLicenseUrl() {
        return (licenseUrl == null || "".equals(licenseUrl)) ? "" : "http://api.supplier.example/" + licenseUrl;
    }

    public int isCollect() {
        // Returns the raw int flag, while getIsCollect returns the boolean. Both read the same
        // field, where 1 means collected.
        return isCollect;
    }

    public boolean getIsCollect() {
        return isCollect == 1;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isReadProduct() {
        // Only 1 counts as read, so 0 or any other value gives false.
        return isReadProduct == 1;
    }
}
