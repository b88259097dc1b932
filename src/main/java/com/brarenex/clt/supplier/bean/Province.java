/*
 * Holds one province of the address picker with its cities, plus a selection flag for the screen.
 * The no-argument constructor leaves children null until addCity is first called.
 */
package com.brarenex.clt.supplier.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省
 */
public class Province {
    public String id;
    public String name;
    public List<City> children;

    private boolean isSelect; //是否被选中

    public Province() {

    }

    public Province(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Creates the children list on first use.
     */
    public void addCity(City city) {
        // This null check lets a province made by either constructor take cities without preparing
        // the list first.
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(city);
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean getSelect() {
        return isSelect;
    }
}
