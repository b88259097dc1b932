/*
 * Stores one image to share, with the three caption lines and the QR link used if it is composed.
 * Two flags say whether it must be composed and whether its image already sits in a local file
 * named by imgFilePath. The class only holds values and does no composing itself.
 */
package com.brarenex.clt.supplier.bean;

/**
 * 描述 分享合成图片类：一张要分享的图片，需要合成时在图下方加上文案和二维码
 */
public class SyntheticImg {
    private long id;//产品id / 相册id
    private String imgUrl;//图片地址
    private String nickName;//文案第一行
    private String phone;//文案第二行
    private String address;//文案第三行
    private String scanUrl;//二维码链接
    /**
     * Public and written directly, since there is no setter; isSynthetic() only reads it.
     */
    public boolean isSynthetic = false;//是否需要合成
    public boolean isTask = false;//是否红包任务（图片已缓存到本地）
    /**
     * Empty rather than null by default, so reading it before a task sets it never gives null.
     */
    public String imgFilePath = "";//红包任务的本地缓存地址

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getScanUrl() {
        return scanUrl;
    }

    public void setScanUrl(String scanUrl) {
        this.scanUrl = scanUrl;
    }

    public boolean isSynthetic() {
        return isSynthetic;
    }
}
