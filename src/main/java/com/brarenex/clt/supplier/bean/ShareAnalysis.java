package com.brarenex.clt.supplier.bean;

/**
 * 描述 分享分析bean
 */
public class ShareAnalysis {
    public String productId;                 //产品Id
    public String productBusinessId;         //产品所属商家id
    public String productBusinessBrand;      //产品所属商家品牌
    public String productName;               //产品名称
    public String productCode;               //产品编号
    public String productImgUrl;                //产品图片
    public String productThumbImgUrl;           //产品缩略图
    public String lastReadTime;              //产品最后阅读时间
    /**
     * Counts are strings here, so compare or sum them only after parsing.
     */
    public String readCount;                 //产品阅读次数
    public String shareCount;                //分享次数
    public String accountId;                 //分享人id
    public String accountNickName;           //分享人名字昵称
    public String accountAvatar;             //分享人头像
    public String accountType;               //分享人 账户类型： 1:cit;2:company;3:supplier;4:unit
    public String businessId;                //分享人所属商家Id
    public String businessBrand;             //分享人所属商家名称
    public String shareTime;                 //分享时间

    /**
     * 制作图片缩略图
     */
    public String getThumbImgUrl(){
        // Always prepends the server base address. productThumbImgUrl is not checked for null or
        // empty and still gets the prefix.
        return "http://api.supplier.example/" + productThumbImgUrl;
    }

}
