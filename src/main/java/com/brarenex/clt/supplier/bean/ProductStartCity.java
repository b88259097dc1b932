package com.brarenex.clt.supplier.bean;

public class ProductStartCity {//mc_pdt_product_start_city 出发地

    /**
     * The ids are longs, so an unset id reads as 0, not null.
     */
    public long id;//: "1",
    public long productId;//: "1", // 产品id
    // --- 以下用于产品分销上的展示
    public long provinceId;//  出发地省id
    public String provinceName;//="浙江",  出发地省名称
    public long cityId;//  出发地市id
    public String cityName;//="浙江",  出发地市名称
    public long districtId;//  出发地区id
    public String districtName;//="浙江",  出发地区名称
}
