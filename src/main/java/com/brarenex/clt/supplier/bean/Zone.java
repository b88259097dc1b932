/*
 * Region entry with id, name, parent id, code and py. Its private selection flag starts false and
 * is read and changed only through getSelect and setSelect.
 */
package com.brarenex.clt.supplier.bean;

public class Zone {
    public String id;
    public String name;
    public String parentId;
    public String code;
    public String py;

    private boolean isSelect; //是否被选中

    /**
     * Leaves every string field null.
     */
    public Zone() {

    }

    public Zone(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
    public boolean getSelect(){
        return isSelect;
    }
}
