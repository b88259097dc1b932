/*
 * Plain holder for invoice mailing and billing details: title, tax number and contact, plus
 * province, city and district given both as names and as ids.
 */
package com.brarenex.clt.supplier.bean;

public class InvoiceRecord {
    public String zip;
    public String address;
    public String title;
    public String taxNum;
    public String type;
    public String phone;
    public String name;
    public String province;
    public String city;
    public String district;
    public String provinceId;
    public String cityId;
    public String districtId;
    public String otherContent;
}
