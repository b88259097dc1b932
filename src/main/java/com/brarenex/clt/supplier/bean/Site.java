package com.brarenex.clt.supplier.bean;

/**
 * 站点
 */
public class Site {
    public String id;
    public String name;
    /**
     * Set by the server on the site the account is currently in.
     */
    public boolean isCurrent;

    /**
     * Private and false by default: the selection made on screen.
     */
    private boolean isSelect; //是否被选中

    public Site() {

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
