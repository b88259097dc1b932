/*
 * Builds a comma-separated list of sort keys and a matching comma-separated list of directions
 * from an insertion-ordered map. setConditions stores a key's direction code and then rebuilds
 * both strings at once, so getSortResult and getOrderResult always reflect the last call.
 */
package com.brarenex.clt.supplier.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自定义排序 条件  map集合
 * key 排序类型名称 value 1:正序,-1:倒序， 0：不使用当前key
 *
 */
public class SequencingConditionsUtils {
    /**
     * LinkedHashMap keeps keys in insertion order, so the columns in the sort string appear in the
     * order their keys were first added.
     */
    private Map<String, Integer> mSequencingMaps = null;
    private String mSrotStr = "";
    private String mOrderStr = "";

    public SequencingConditionsUtils() {
        if (mSequencingMaps == null) {
            mSequencingMaps = new LinkedHashMap<String, Integer>();
        }
    }

    public void setConditions(String key, int value) {
        if (value == 0) {
            mSequencingMaps.remove(key);
        }
        mSequencingMaps.put(key, value);
        getResult();
    }

    /**
     * Only values 1 and -1 produce output. For example, with {price:1, sales:-1, date:0} the
     * result is sort "price,sales" and order "asc,desc", and the two strings stay aligned position
     * by position.
     */
    private void getResult() {
        StringBuffer sortBuffer = new StringBuffer();
        StringBuffer orderBuffer = new StringBuffer();
        for (String key : mSequencingMaps.keySet()) {
            Integer value = mSequencingMaps.get(key);
            if (value == null && value == 0) {
                continue;
            }
            if (value == 1) {
                // The first emitted key gets no leading comma; every later key is prefixed with
                // one in both buffers.
                if (sortBuffer.length() == 0) {
                    sortBuffer.append(key);
                    orderBuffer.append("asc");
                } else {
                    sortBuffer.append("," + key);
                    orderBuffer.append(",asc");
                }
            }

            if (value == -1) {
                if (sortBuffer.length() == 0) {
                    sortBuffer.append(key);
                    orderBuffer.append("desc");
                } else {
                    sortBuffer.append("," + key);
                    orderBuffer.append(",desc");
                }
            }
        }
        mSrotStr = sortBuffer.toString();
        mOrderStr = orderBuffer.toString();
        System.out.println("sort:" + sortBuffer.toString());
        System.out.println("order:" + orderBuffer.toString());
    }

    public String getSortResult() {
        return mSrotStr;
    }

    public String getOrderResult() {
        return mOrderStr;
    }
}
