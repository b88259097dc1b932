package com.brarenex.clt.supplier.bean;

public class PurchasingServiceItem {
    public String id;  //服务品id
    public String spId;  //服务商品id
    public String name;  //服务品名称
    public String num;  //服务品数量
    public int type;  //服务品类型 30 7天 60传7天包月，159 三个月，其它表示套餐（包年套餐）
    public String dateNum;  //服务品时间期
    public String startTime;  //服务品启动时间

    /**
     * Type 30 counts weeks and every other type counts months, e.g. dateNum 2 with type 30 gives
     * 2周.
     */
    public String getDateNum() {
        if (type == 30){
            return dateNum + "周";
        } else {
            return dateNum + "个月";
        }
    }
}
