package com.brarenex.clt.supplier.bean;

public class ProductManage {//mc_pdt_product 产品表

    public int id;
    public String code;
    public String title;// 产品标题
    public String imgUrl;//首张图片大图Url
    public String thumbImgUrl;//首张图片小图Url
    public String businessBrand;// 商业品牌
    public int status;//: "1", //产品状态0:初始状态（未被拒绝的包括初始状态），1: 已经发布，2: 拒绝发布，3: 停用
    public int isSeckill;// 秒杀标识 1是 0否
    public int isSeckillEnd;//是否到秒杀时间 1是 0否

    public String seckillEndTime;

    public String isDisable;
    public String startPrice;//: "999", //起价
    public String boardParentName;// 目的地第一级版块name

    public String updateTime;
    /**
     * Here isSeckill is an int, unlike the string in ProductDetail.Product; true only for 1.
     */
    public boolean getIsSeckill() {
        if(this.isSeckill == 1) {
            return true;
        } else {
            return false;
        }
    }

}
