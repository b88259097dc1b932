/*
 * Declares a contract with one method, notifyData, which takes no arguments and returns nothing.
 */
package com.brarenex.clt.supplier.viewinterface;

public interface ITimeView {

    /**
     * 通知数据更新
     */
    void notifyData();
}
