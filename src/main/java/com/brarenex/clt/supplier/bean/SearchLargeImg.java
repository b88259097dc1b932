/*
 * Holds one album search result: the album id, the cover image path and the thumbnail path, stored
 * exactly as given. The accessor names drop the leading p of the image fields.
 */
package com.brarenex.clt.supplier.bean;

import java.io.Serializable;

/**
 * 描述 相册
 */
public class SearchLargeImg implements Serializable{

    public String pImgUrl;      //封面图片链接
    public String pThumbImgUrl; //封面缩略图链接
    public String pId;          //相册ID

    public void setpId(String pId) {
        this.pId = pId;
    }

    public void setImgUrl(String imgUrl) {
        this.pImgUrl = imgUrl;
    }

    public void setThumbImgUrl(String thumbImgUrl) {
        this.pThumbImgUrl = thumbImgUrl;
    }

    public String getpId() {
        return pId;
    }

    public String getImgUrl() {
        return pImgUrl;
    }

    public String getThumbImgUrl() {
        return pThumbImgUrl;
    }

}
