/*
 * Carries what a product share needs: the product id, the sharer's account type code, the link to
 * share and three lines of copy text. All of it is exposed through getters that return the fields
 * unchanged.
 */
package com.brarenex.clt.supplier.bean;

/**
 * 描述 推广分享类
 */
public class ShareInfo {
    public long productId;//产品id
    public int accountType;//账号类型：1 cit普通用户，2 cit企业用户，3 供应商账号，4 独立单位（导游个人）账号
    public String url;//要分享的连接
    public String line1;//文案第一行
    public String line2;//文案第二行
    public String line3;//文案第三行

    public long getProductId() {
        return productId;
    }

    public String getLine3() {
        return line3;
    }



    public String getLine2() {
        return line2;
    }

    public String getUrl() {
        return url;
    }

    public String getLine1() {
        return line1;
    }

    public int getAccountType() {
        return accountType;
    }
}
