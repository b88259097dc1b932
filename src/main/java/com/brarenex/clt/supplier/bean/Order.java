/*
 * Holds one order record whose getters swap raw values for display text: the code gets a label
 * prefix, and payType and status map to readable labels. A static helper formats money amounts for
 * display.
 */
package com.brarenex.clt.supplier.bean;

import java.text.DecimalFormat;

public class Order {

    public String id;  //id
    public String userId; //用户id
    public String userName; //用户名
    public String code; //订单号
    public String payNo;  //支付订单号
    public String bisId;  //业务品牌id
    public String totalMoney;  //总金额元
    public double payMoney;  //支付金额元
    public int payType;//支付方式
    public int spDateNum;  //服务期日期数
    public String spId;
    public String spName;
    public String spNum;
    public String spType;
    public String spTypeName;
    public String unitPrice;
    public int serverType;
    public String remarks;  //备注
    public String payTime;  //支付时间
    public String createTime;  //新建时间
    public int status;  //订单状态 -1已删除，0待付款，1已生效，2已完成
    public int buyType;  //购买类型
    public int invoiceStatus;  //-1: 不开发票, 0: 未开发票, 1: 已开发票,6 7 开发发中， -1: 已拒绝


    /**
     * Returns the code behind a fixed label prefix, never the bare code.
     */
    public String getCode() {
        return "工单号：" + code;
    }

    /**
     * Maps 1 and 2 to the two payment-method labels; 0 and any other value give the unpaid label.
     */
    public String getPayType() {
        if (payType == 1){
            return "支付宝";
        } else if (payType == 2){
            return "微信";
        }
        return "未支付";
    }

    /**
     * Covers the four documented states -1, 0, 1 and 2; any other value yields an empty string.
     */
    public String getStatus() {
        if (status == -1){
            return "已删除";
        } else if (status == 0){
            return "待付款";
        } else if (status == 1){
            return "已生效";
        } else if (status == 2){
            return "已完成";
        }
        return "";
    }
    /**
     * The pattern 0.## drops trailing zeros and rounds to at most two decimals: 12.5 gives "12.5",
     * 3.0 gives "3", 1.256 gives "1.26".
     */
    public static String doubleToString(double data) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");

        return decimalFormat.format(data);
    }
}
