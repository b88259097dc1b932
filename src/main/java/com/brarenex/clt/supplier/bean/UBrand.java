package com.brarenex.clt.supplier.bean;

import java.util.List;

/**
 * 一级版块: id, name and its second-level plates (UChild), the same shape as UChild one level up.
 */
public class UBrand {
    private int id;
    private String name;
    private boolean isSelect = false;//是否被选中
    public List<UChild> children;

    public int getBrandId() {
        return id;
    }

    public String getBrandName() {
        return name;
    }

    /**
     * Null when the plate has no second level.
     */
    public List<UChild> getChildList() {
        return children;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
