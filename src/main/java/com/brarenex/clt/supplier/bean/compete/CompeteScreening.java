package com.brarenex.clt.supplier.bean.compete;

/**
 * One option of the compete filter popup: a competing enterprise (screenEnterpriseUrl) or one of
 * our own products (screenProductsUrl). Both lists use the same two fields.
 */
public class CompeteScreening {
    public long id;//企业或产品id
    public String name;//企业或产品名称

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
