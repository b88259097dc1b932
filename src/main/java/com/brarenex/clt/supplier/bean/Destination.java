package com.brarenex.clt.supplier.bean;

/**
 * 目的地 (城市、区): the third level of the plate tree, under an UChild.
 */
public class Destination {
    private int id;
    private String name;
    private boolean isSelected = false;//是否被选中

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
