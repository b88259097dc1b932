package com.brarenex.clt.supplier.bean;

public class OrderDetailsItem {

    public String id; //订单条目id
    public String spId; //订单商品id
    public String bisId; //业务
    public String orderCode; //订单号
    public String orderId; //订单
    public String spItemId; //服务品id
    public String name; //服务品名称
    public String num; //服务品数量
    public int type; //服务品类型 30 7天 60传7天包月，159 三个月，其它表示套餐（包年套餐）
    public String dateNum; //服务品时间期
    public String beginDate; //服务品生效年月日
    public String endDate; //服务品结束年月日
    public int subStatus;  //订单条目状态


    /**
     * Type 30 is counted in weeks and every other type in months. For example, dateNum 3 with type
     * 30 gives 服务期：3周.
     */
    public String getDateNum() {
        if (type == 30){
            return "服务期：" + dateNum + "周";
        } else {
            return "服务期：" + dateNum + "个月";
        }
    }
}
