package com.brarenex.clt.supplier.bean;

import java.io.Serializable;

/**
 * 套餐优惠：购买条数不少于 num 且时长不少于 dateNum（月）时享受
 */
public class BuyServiceDiscount implements Serializable {

    public String rebateName;  //优惠名称
    public int num;  //最少条数
    public int dateNum;  //最少时长（月）
}
