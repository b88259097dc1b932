/*
 * Supplier summary record that keeps every field, counts and timestamps included, as a string.
 * Only the logo getter changes the data it returns.
 */
package com.brarenex.clt.supplier.bean;

public class SupplierTop {
    public String id;
    public String brand;
    public String logo;
    public String company;
    public String address;
    public String tel;
    public String visitCount;
    public String detail;
    public String status;
    public String createTime;
    public String updateTime;
    public String linkman;
    public String linkmanPhone;
    public String businessLicense;
    public String licenseUrl;
    public String siteId;
    public String siteName;
    public String collectCount;
    /**
     * Prepends the server base address to whatever logo holds, with no null or empty check.
     */
    public String getLogo(){
        return "http://api.supplier.example/" + logo;
    }
}
