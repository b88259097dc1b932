package com.brarenex.clt.supplier.bean;

import java.util.ArrayList;
import java.util.List;

public class UChild {
    private int id;
    private String name;
    private boolean isSelected = false;//是否被选中
    public List<Destination> children;

    /**
     * For JsonUitl (fastjson): without it fastjson builds UChild through the constructor below
     * and leaves children unset.
     */
    public UChild() {
    }

    public UChild(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getChildId() {
        return id;
    }

    public String getChildName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Replaces the contents of the existing list instead of swapping references, so holders of
     * getChildren see the update. A null argument leaves the list empty.
     */
    public void setChildren(List<Destination> alist) {
        if (children == null)
            children = new ArrayList<>();
        if (children.size() > 0) {
            children.clear();
        }
        if (alist != null)
            children.addAll(alist);
    }

    public List<Destination> getChildren() {
        return children;
    }
}
