package com.brarenex.clt.supplier.utils;

import com.brarenex.clt.supplier.bean.Destination;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布产品时选择目的地的选项
 * <p>
 * One selection shared app-wide through the singleton; the publish limit (destinationCount) sets
 * how many destinations may be held.
 */
public class ScreeningDestination {

    /**
     * 最多选取数量
     */
    private int maxCount = -1;

    private List<Destination> mLables = new ArrayList<>();

    private static ScreeningDestination instance;

    public static ScreeningDestination getInstance() {
        if (instance == null) {
            instance = new ScreeningDestination();
        }
        return instance;
    }

    /**
     * Setting a new limit drops the current selection.
     */
    public void setMaxAmount(int max) {
        clearLables();
        maxCount = max;
    }

    public void clearLables() {
        mLables.clear();
    }
}
