/*
 * Followed products view contract: page size and page number come out as strings and getMaxCount
 * returns an int limit, while products, selected count, empty layout and refresh calls go back in.
 */
package com.brarenex.clt.supplier.viewinterface.photo;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.BaseProduct;

import java.util.List;

/**
 * 图E管家 - 关注的商品
 */
public interface IUPhotoProductFocusViewInfo extends DataView {

    /**
     * 是否已经加载全部
     * @param isLastPage
     */
    void isLastPage(boolean isLastPage);


    void updateSelectedCount(int selectedCount);

    int getMaxCount();

    String getPageSize();

    String getPageNumber();

    void setProducts(List<BaseProduct> products);

    void showNullLayout();
    void hideNullLayout();

    void notifySelectorType();
}
