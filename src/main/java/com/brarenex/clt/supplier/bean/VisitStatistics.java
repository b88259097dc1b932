package com.brarenex.clt.supplier.bean;

/**
 * 描述 访问统计
 */
public class VisitStatistics {
    public String dayStart;      //开始时间
    public String dayEnd;        //结束时间
    /**
     * Totals are strings, so parse them before doing arithmetic.
     */
    public String totalHome;     //访问首页总数
    public String totalProduct;  //访问产品总数
}
