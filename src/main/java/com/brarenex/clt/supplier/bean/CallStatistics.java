package com.brarenex.clt.supplier.bean;

/**
 * 描述 呼叫统计
 */
public class CallStatistics {
    public String dayStart;         //开始时间
    public String dayEnd;           //结束时间
    public String accountNickName;  //呼叫人昵称
    /**
     * The total is a string, so parse it before doing arithmetic.
     */
    public String totalCall;        //呼叫总数
}
