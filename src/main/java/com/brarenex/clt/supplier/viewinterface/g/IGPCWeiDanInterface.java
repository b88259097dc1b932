/*
 * Contract for a paged product list keyed by brand id instead of child id. Otherwise it has the
 * same getters and setters as the child list contract, plus a sort text color setter.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.BaseProduct;

import java.util.List;

public interface IGPCWeiDanInterface extends DataView {
    String getSort();
    String getPage();
    String getPageSize();
    String getBrandId();
    String getSiteIds();
    void setProducts(List<BaseProduct> list);
    void isLastPage(boolean flag);
    void setListSize(String size);
    void setSortingIcon(int resId);
    /**
     * Takes a resource id, matching the int parameter of setSortingIcon.
     */
    void setSortingTextColor(int resId);
    void setItemStyle(int iconResId, int itemStyle);
}
