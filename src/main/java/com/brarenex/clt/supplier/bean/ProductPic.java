/*
 * One product picture whose big and thumbnail paths are exposed as full URLs.
 */
package com.brarenex.clt.supplier.bean;

public class ProductPic {//mc_pdt_product_img 产品图片

    public long id;
    public String imgUrl;//大图
    public String thumbImgUrl;//小图

    public long getId() {
        return id;
    }

    /**
     * Null gives an empty string; any other value, empty included, gets the image host prefix.
     */
    public String getImgUrl() {
        if (imgUrl == null) {
            return "";
        } else {
            return "http://img.demo-service.example/" + imgUrl;
        }
    }

    public String getThumbImgUrl() {
        if (thumbImgUrl == null) {
            return "";
        } else {
            return "http://img.demo-service.example/" + thumbImgUrl;
        }
    }
}
