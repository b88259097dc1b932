package com.brarenex.clt.supplier.bean;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 增值服务套餐：VIP套餐（getCanBuyMorePackages，以 id 下单）与基础功能（getCanBuySinglePackages，
 * 以 packageId 下单）。以 "selectService" 放入 Bundle 传给购买页、详情页，所以要可序列化。
 */
public class BuyService implements Serializable {

    public long id;  //VIP套餐id
    public long packageId;  //基础功能套餐id
    public String name;  //套餐名称
    public String remark;  //套餐说明
    public double price;  //现价元
    public double originPrice;  //原价元
    public double unitPrice;  //单价元
    public int serviceCountType;  //可选项 1:只选时长 2:只选条数 3:条数和时长
    public int maxNumAdd;  //总条数最大值
    public int maxDateNumAdd;  //时长最大值（月）
    public String rebateName;  //优惠标题
    public List<BuyServiceDiscount> rebates;  //优惠列表

    /**
     * Set by updateDiscount for the count and duration last passed to it.
     */
    private boolean discount;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    /**
     * 组合优惠：所选条数和时长都达到某一优惠的条数和时长时，即享受优惠（isDiscount 为 true）。
     * 价格本身由服务端 countPrice 计算。
     */
    public void updateDiscount(int num, int dateNum) {
        discount = false;
        if (rebates == null) {
            return;
        }
        for (BuyServiceDiscount rebate : rebates) {
            if (num >= rebate.num && dateNum >= rebate.dateNum) {
                discount = true;
                break;
            }
        }
    }

    public boolean isDiscount() {
        return discount;
    }

    /**
     * Formats to at most two decimals with trailing zeros dropped, e.g. 12.5 gives "12.5" and 3.0
     * gives "3".
     */
    public static String doubleToString(double data) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");

        return decimalFormat.format(data);
    }
}
