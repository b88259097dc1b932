/*
 * Holds one hot-search keyword entry and turns its linkType code into three things: a display
 * label, a target Activity class and the Bundle of extras for that target.
 * getIntentClassByLinkType and getIntentBundleByLinkType test the same codes, so a caller uses
 * them together to open the linked screen. Codes 3 and 4, and any code outside 1 to 8, give a null
 * class and an empty Bundle, so the caller has to handle a null class.
 */
package com.brarenex.clt.supplier.bean;

import android.os.Bundle;

import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.g.GStoreActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSupplierActivity;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GTweetsDetailsActivity;
import com.brarenex.clt.supplier.utils.SPUtils;

import java.io.Serializable;

/**
 * 描述 热门关键词
 */
public class SearchHot implements Serializable {
    public long id;
    public String keyword;       //关键词
    public String startDate;     //开始时间 yyyy-MM-dd
    public String endDate;       //结束时间 yyyy-MM-dd
    public String productTitle;  //产品标题
    public String businessBrand; //供应商品牌
    public int isMajor;          //是否主推。1为是
    public String destinationName;//目的地
    public int linkType;         //跳转类型 1：跳转到外部浏览器；2：跳转到产品；3: 跳转到一级版块；4：跳转到二级版块；5：跳转到主页；6：跳转到门店；7：跳转到相册；8：跳转到推文；其他：自定义
    public String linkValue;     //链接值（跳转类型1为链接地址，其他类型为对应的ID）

    /**
     * Only the exact value 1 counts as featured; 0, 2 or any other number reads as false.
     */
    public boolean isMajor() {
        return isMajor == 1;
    }

    /**
     * The three link methods test the same codes, so adding a link type means updating this chain
     * and both intent methods.
     */
    public String getShowLinkType() {
        if (linkType == 1)
            return "跳转到外部浏览器";
        else if (linkType == 2)
            return "跳转到产品";
        else if (linkType == 3)
            return "跳转到一级版块";
        else if (linkType == 4)
            return "跳转到二级版块";
        else if (linkType == 5)
            return "跳转到主页";
        else if (linkType == 6)
            return "跳转到门店";
        else if (linkType == 7)
            return "跳转到相册";
        else if (linkType == 8)
            return "跳转到推文";
        else
            return "自定义";
    }

    /**
     * 根据跳转类型获取要跳转的类,无法跳转的会返回null
     */
    public Class getIntentClassByLinkType() {
        // Starts as null, so codes 3, 4 and anything outside 1 to 8 fall through every branch and
        // return null.
        Class clazz = null;
        if (linkType == 1)
            clazz = X5WebViewActivity.class;
        else if (linkType == 2)
            clazz = GProductDetailsActivity.class;
        else if (linkType == 3 || linkType == 4) {//一级，二级版块没有对应的跳转类

        } else if (linkType == 5) {
            // Types 5 and 6 put the same businessId extra in the Bundle but open different
            // screens.
            clazz = GSupplierActivity.class;
        } else if (linkType == 6)
            clazz = GStoreActivity.class;
        else if (linkType == 7)
            clazz = GPhotoDetailsActivity.class;
        else if (linkType == 8)
            clazz = GTweetsDetailsActivity.class;
        return clazz;
    }

    private String getUserType() {
        return (String) SPUtils.get(Contact.TYPE, "");
    }

    /**
     * 根据跳转类型获取要跳转Bundle
     */
    public Bundle getIntentBundleByLinkType() {
        // A new Bundle is built on each call. Unmatched types get it back empty rather than null,
        // so only the class result shows that there is no target.
        Bundle b = new Bundle();
        if (linkType == 1) {
            b.putString("title", "网页链接");
            // For type 1, linkValue is the full address and is passed on unchanged; for the other
            // types it is an id string.
            b.putString("url", linkValue);
        } else if (linkType == 2) {
            // These key names must match the keys the receiving screen reads, so renaming one here
            // breaks that screen's lookup.
            b.putString("pId", linkValue);
        } else if (linkType == 3 || linkType == 4) {//一级，二级版块不带参数

        } else if (linkType == 5) {
            b.putString("businessId", linkValue);
        } else if (linkType == 6)
            b.putString("businessId", linkValue);
        else if (linkType == 7)
            b.putString("albumId", linkValue);
        else if (linkType == 8)
            b.putString("tweetsId", linkValue);
        return b;
    }

}
