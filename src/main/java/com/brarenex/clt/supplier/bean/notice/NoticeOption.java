/*
 * Holds one notice option's id and text, plus a selection flag that starts false and changes only
 * through setSelect or direct field access.
 */
package com.brarenex.clt.supplier.bean.notice;

public class NoticeOption {
    public int id;
    public boolean isSelect = false;
    public String optionContent;// 内容

    public int getId() {
        return id;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
