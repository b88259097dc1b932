package com.brarenex.clt.supplier.viewinterface.photo;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Search;

import java.util.List;

/**
 * 搜索商品
 */
public interface IGPhotoProductSearchViewInfo extends DataView {

    /**
     * 是否已经加载全部
     * @param isLastPage
     */
    void isLastPage(boolean isLastPage);

    /**
     * 刷新商品列表
     * @param products
     */
    void setProducts(List<Search> products);

    /**
     * 刷新排序标题
     * @param sort
     */
    void showRangkingText(String sort);

    /**
     * 设置排序
     * @param sort
     */
    void setSort(String sort);

    /**
     * 刷新, notifyDataSetChanged
     */
    void notifySelectorType();

    /**
     * 显示 / 隐藏 无数据提示UI
     */
    void showNullLayout();
    /**
     * Hides the no-data hint shown by showNullLayout.
     */
    void hideNullLayout();

    /**
     * 更新已经选择的数量
     * @param selectedCount
     */
    void updateSelectedCount(int selectedCount);

    /**
     * Paging values are Strings here, while getMaxCount below is an int.
     */
    String getPageNumber();

    /**
     * Largest number of products that can be selected. It bounds the count passed to
     * updateSelectedCount.
     */
    int getMaxCount();

    String getPageSize();

    String getSort();

    String getSearchWord();

    String getSiteIds();
}
