/*
 * One search result that is either a product or a business brand, told apart by type, with most
 * fields held as strings. Getters build image URLs by prefixing the image host, turn the seckill
 * flag into a boolean, convert the update time to epoch milliseconds and format the selectable
 * travel dates for display.
 */
package com.brarenex.clt.supplier.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Search {

    public String id;
    public String businessAddress;  //地址
    public String businessCollectCount;  //商业品牌收藏数
    public String businessCompany;  //商业品牌公司名称
    public String businessBrand;  //商业品牌名
    public String businessCityName;  //商业品牌所在城市名字
    public String businessDistrictName;  //商业品牌所在区县名字
    public String businessLinkman;  //商业品牌接头人
    public String businessLinkmanPhone;  //商业品牌接头人手机
    public String businessLogo;
    public String businessProductBoardName;  //商业品牌产品版块名
    public String businessProductReadCount; //商业品牌产品阅读次数
    public String businessProductShareCount; //商业品牌产品分享次数
    public String businessProvinceName; //商业品牌所在省名字
    public String businessSiteId; //站点id
    public String businessTel;  //电话
    public String businessVisitCount; //商业品牌浏览次数
    public String productBusinessBrand; //产品商业品牌
    public String productBusinessId; //产品商业id
    public String productBusinessLogo; //产品商业标志
    public String productCode;    // 产品code
    public String productCollectCount; //产品收藏次数
    public String productCommentCount; //产品评论次数
    public String productCreateTime; //产品创建时间
    public String productDetail; //产品详说
    public String productImgUrl; //产品标志大图
    public String productThumbImgUrl; //产品标志小图
    public String productName;  //产品名
    public String productReadCount; //产品阅读次数
    public String productShareCount; //产品分享次数
    public String productStartPrice; //产品开始价格
    public String productStartPriceOrder; //产品开始价格排序 0价格由低到高，1是价格由高到底
    public String productUpdateTime; //最新发布时间
    public String productSiteIds; //产品站点ids
    public String productDestinations; //产品目的地ids

    public int productIsSeckill; //是否秒杀 1，秒杀，0非秒杀
    public String productSeckillEndTime; //秒杀结束时间

    public int type;//1 表示产品 2表示商业品牌品
    public String productDate; //可选出行日期



    /**
     * This getter and the two after it prefix unconditionally, with no null or empty check.
     */
    public String getProductThumbImgUrl() {
        return "http://img.demo-service.example/" + productThumbImgUrl;
    }

    public String getProductImgUrl() {
        return "http://img.demo-service.example/" + productImgUrl;
    }

    public String getBusinessLogo() {
        return "http://img.demo-service.example/" + businessLogo;
    }
    /**
     * True only when productIsSeckill is exactly 1.
     */
    public boolean getProductIsSeckill() {
        if (this.productIsSeckill == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone; null or unparsable input returns 0, so
     * 0 means no known update time.
     */
    public long getProductUpdateTime() {
        if (this.productUpdateTime != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date;
            try {
                date = format.parse(productUpdateTime);
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            if (date == null) {
                return 0;
            }

            return date.getTime();
        } else {
            return 0;
        }
    }

    /**
     * productDate holds comma-separated date entries; null or empty gives an empty string.
     */
    public String getShowProductDate() {
        if (productDate == null || productDate.isEmpty())
            return "";

        String[] tmpList = productDate.split(",");
        String result = "";
        for (String tmp : tmpList) {
            // Each entry swaps dashes for slashes, then substring drops the first five characters,
            // so a yyyy-MM-dd entry becomes MM/dd; an entry shorter than five characters makes
            // substring throw.
            tmp = tmp.replaceAll("-", "/");
            // Every piece is followed by two spaces, so entries keep their input order and the
            // result ends with two spaces.
            result = result + tmp.substring(5, tmp.length()) + "  ";
        }
        return result;
    }
}
