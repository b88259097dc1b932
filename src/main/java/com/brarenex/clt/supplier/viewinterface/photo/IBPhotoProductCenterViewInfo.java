package com.brarenex.clt.supplier.viewinterface.photo;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.BaseProduct;

import java.util.List;

/**
 * 图e管家 - 商品中心
 */
public interface IBPhotoProductCenterViewInfo extends DataView {

    /**
     * 一键转发数量
     * @param selectedCount
     */
    void updateSelectedCount(int selectedCount);

    /**
     * 获取可以选择的最大数目
     * @return
     */
    int getMaxCount();

    /**
     * 刷新适配器
     */
    void notifySelectorType();

    /**
     * 设置商品列表
     * @param products
     */
    void setProducts(List<BaseProduct> products);

    /**
     * 显示 / 隐藏 无数据布局
     */
    void showNullLayout();
    /**
     * Hides the empty-data layout. Together with showNullLayout it is covered by the doc comment
     * above.
     */
    void hideNullLayout();
}
