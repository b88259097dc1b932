package com.brarenex.clt.supplier.viewinterface.menu;

import android.os.Bundle;

import com.brarenex.clt.supplier.base.DataView;

/**
 * 菜单监听
 */
public interface IMenuCallBackDelegate extends DataView {

    /**
     * 设置 菜单回调
     *
     * @param activityClass 要打开的界面
     * @param bundle 传递的参数
     * @param position 菜单位置
     */
    void setMenuCallBackDelegate(Class activityClass, Bundle bundle, int position);

}
