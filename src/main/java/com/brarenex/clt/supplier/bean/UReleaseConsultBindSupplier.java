/*
 * One supplier choice in a binding list, with a selection flag that starts false. The logo getter
 * returns an empty string when the path is null or empty and otherwise adds the base address.
 */
package com.brarenex.clt.supplier.bean;

/**
 * 描述 选择绑定的商家
 */
public class UReleaseConsultBindSupplier {
    public long businessId;         //供应商ID
    public String businessBrand;    //供应商品牌
    public String businessLogo;    //供应商Logo
    public boolean isSelected = false;//是否被选中

    public String getBusinessLogo() {
        return (businessLogo == null || businessLogo.isEmpty()) ? "" : "http://api.supplier.example/" + businessLogo;
    }
    public boolean isSelected(){
        return isSelected;
    }
}
