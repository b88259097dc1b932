/*
 * Describes one invoice request tied to an order, and turns its numeric type and status and its
 * stored e-invoice path into display text and a full URL.
 */
package com.brarenex.clt.supplier.bean;

import java.io.Serializable;

public class Invoice implements Serializable{

    public int id;
    public String orderId;  //订单id
    public String orderCode;  //订单号
    public String svpName;  //业务品牌
    public String title;
    public String taxNum;
    public int type;    //类型 1个人,2企业
    public int status;  // 状态 1: 已开票，其它: 开票中
    public String email;
    public String phone;
    public String createUserName;  //提交人
    public String createTime;  //时间
    public String doName;
    public String doTime;
    public String einvoiceUrl;
    public double invoiceMoney; //发票金额
    public String companyAddress;  //地址
    public String companyPhone; //电话
    public String bankNo;  //银行账号
    public String bankName; //开户行

    /**
     * Returns a label rather than the int field: status 1 gives the issued label, and every other
     * value gives the in-progress label.
     */
    public String getStatus() {
        if (status == 1){
            return "已开票";
        }
        return "开票中";
    }

    /**
     * Type 1 gives the personal label; any other value, not only 2, gives the enterprise label.
     */
    public String getShowType() {
        if (type == 1){
            return "个人";
        } else {
            return "企业";
        }
    }

    /**
     * A null or empty path yields an empty string; otherwise the path gets the image host prefix.
     */
    public String getEinvoiceUrl() {
        if(einvoiceUrl == null || einvoiceUrl.isEmpty())
            return "";
        return "http://img.demo-service.example/" + einvoiceUrl;
    }
}
