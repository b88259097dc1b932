package com.brarenex.clt.supplier.bean;

import java.util.List;

/**
 * 市
 */
public class City {
    public String id;
    public String name;
    /**
     * 区县 (the third level of the address picker)
     */
    public List<Zone> children;

    /**
     * Private and false by default, and read only through getSelect.
     */
    private boolean isSelect; //是否被选中

    public City() {

    }

    public City(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean getSelect() {
        return isSelect;
    }
}
