package com.brarenex.clt.supplier.base;

/**
 * Base of the presenters. mView is the screen the presenter reports to: MvpActivity sets it to the
 * activity right after creating the presenter (unless the presenter's constructor already set it)
 * and clears it in onDestroy, so a reply that arrives later finds mView null.
 */
public class BasePresenter<V> {

    protected V mView;

    /**
     * 释放view
     */
    public void onDestroy() {
        mView = null;
    }

    /**
     * 刷新(第一页)，由子类实现
     */
    public void onRefreshAction() {
    }

    /**
     * 搜索，由子类实现
     */
    public void onSearchAction() {
    }

    /**
     * 切换列表样式，由子类实现
     */
    public void onCheckItemStyle() {
    }
}
