/*
 * Gathers everything shown for one product: the product row, its business, and lists of images,
 * attachments, sites and destinations. Product is an inner class whose fields arrive as strings,
 * so getIsSeckill converts the flag text to a boolean.
 */
package com.brarenex.clt.supplier.bean;

import java.util.List;

public class ProductDetail {

    public Product product;

    public Business business;

    public List<Image> imageList;

    public List<Attachment> attachmentList;

    public List<Site> siteList;

    public List<Destination> destinationList;

    public class Product {//mc_pdt_product 产品表

        public String id;//: "1",
        public String code;//: "obCfcfCtuL",    //uuid
        public String title;// 产品标题
        public String detail;// 产品简介
        public String status;//: "1", //产品状态1: 正常0: 停用
        public String startPrice;//: "999", //起价
        public String isSeckill;//秒杀标志 1是 0否
        public String isDisable;//1是 0否
        public String seckillEndTime;//秒杀到的时间
        public String boardParentId;//目的地第一级版块ID
        public String boardParentName;// 目的地第一级版块name
        public String boardId;// 第二级版块ID
        public String boardName;// 第二级版块name
        public String businessBrand;// 商业品牌

        /**
         * Only the exact text "1" gives true; "0", null or any other text gives false.
         */
        public boolean getIsSeckill() {
            if("1".equals(this.isSeckill)) {
                return true;
            } else {
                return false;
            }
        }

    }
}
