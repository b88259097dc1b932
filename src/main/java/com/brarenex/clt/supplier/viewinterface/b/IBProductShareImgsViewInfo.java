/*
 * Declares a view for picking products for share images. It receives a BaseProduct list, a
 * selected count and a selector-type refresh, and shows or hides a null layout.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.BaseProduct;

import java.util.List;

public interface IBProductShareImgsViewInfo extends DataView {

    void showNullLayout();
    void hideNullLayout();
    void setProducts(List<BaseProduct> products);
    void notifySelectorType();
    void updateSelectedCount(int count);
}
