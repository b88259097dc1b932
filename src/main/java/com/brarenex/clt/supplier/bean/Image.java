/*
 * Holds one image record and turns its relative big and thumbnail paths into full URLs by
 * prefixing a fixed image host.
 */
package com.brarenex.clt.supplier.bean;

public class Image {
    public String id;
    public String imgUrl; //大图url
    public String thumbImgUrl; //小图url

    /**
     * The prefix is added unconditionally, with no null or empty check.
     */
    public String getImgUrl() {
        return "http://img.demo-service.example/" + imgUrl;
    }

    public String getThumbImgUrl() {
        return "http://img.demo-service.example/" + thumbImgUrl;
    }
}
