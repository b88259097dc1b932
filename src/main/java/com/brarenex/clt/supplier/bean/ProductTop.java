package com.brarenex.clt.supplier.bean;

public class ProductTop {

    public String businessId;  //商业ID
    public String businessBrand;  //商业品牌
    public String siteName;  //站点名称
    public String siteId;  //站点ID

    public long code;
    public String id;  //其它：mc_pdt_product.id  资讯：mc_cms_item.id
    public String title;  // 其它: mc_pdt_product.title  资讯：mc_cms_item.title
    public String imgUrl;  // 其它：首张图片大图Url  资讯：封面大图
    public String thumbImgUrl;  // 其它：首张图片小图Url   资讯：封面小图
    public String readCount;  // 阅读次数
    public String boardParentId;  // 目的地第一级版块  mc_pdt_board.id
    public String boardParentName; // 目的地第一级版块控件中显示的名称 mc_pdt_board.name
    public String boardId;  //版块ID    mc_pdt_board.id
    public String boardName; // 版块名称  mc_pdt_board.name
    public String detail;  //产品简介   mc_pdt_product.detail
    public String collectCount;  //收藏次数
    public String shareCount;  //分享次数
    public String currentTime;  //当前时间
    public String updateTime; //发布时间
    public String startPrice; //起价
    public String isSeckill; // 是否显示秒杀模块。 spu设置 1是 0否
    public String seckillEndTime; // 秒杀结束时间 用来做倒计时不是页面展示字段
    public String createTime; //创建时间

    /**
     * Always prefixes the host whatever thumbImgUrl holds; imgUrl has no getter and is read raw.
     */
    public String getThumbImgUrl() {
        return "http://img.demo-service.example/" + thumbImgUrl;
    }

    /**
     * Reads businessLogo, which is declared below; field order does not matter in Java.
     */
    public String getBusinessLogo() {
        return "http://img.demo-service.example/" + businessLogo;
    }

    public String businessLogo;

}
