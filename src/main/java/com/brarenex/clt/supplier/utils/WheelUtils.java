package com.brarenex.clt.supplier.utils;

import java.util.Collection;

/**
 * 滚轮控件 (WheelView) 用到的工具方法
 */
public class WheelUtils {

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
