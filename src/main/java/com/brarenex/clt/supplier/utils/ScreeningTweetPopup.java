/*
 * Holds a plain data type for one supplier row in the featured list: an id, a brand name, and a
 * selection flag that starts false.
 */
package com.brarenex.clt.supplier.utils;

/**
 * 今日特推的供应商筛选项
 */
public class ScreeningTweetPopup {

    /**
     * 特推列表中的供应商（服务器返回的 businessList 项）
     */
    public static class RightSupplier {
        public String id;
        public String brand;//品牌名称
        public boolean isSelected = false;

        public String getId() {
            return id;
        }

        public String getBrand() {
            return brand;
        }
    }
}
