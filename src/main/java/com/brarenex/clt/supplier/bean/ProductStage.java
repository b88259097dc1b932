/*
 * Holds one departure date as an unchecked string, readable and writable through the field or its
 * accessors.
 */
package com.brarenex.clt.supplier.bean;

/**
 * 产品团期: one departure date, "yyyy-MM-dd".
 */
public class ProductStage {
    public String startDate;    //出发日期

    public ProductStage() {

    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
