/*
 * Contract for a paged product list under one child id. It supplies sort, page, size, child id and
 * site ids as strings, and receives products, a last-page flag, the size, a sort icon and an item
 * style.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.BaseProduct;

import java.util.List;

public interface IGPCChildListInterface extends DataView {
    String getSort();
    String getPage();
    String getPageSize();
    String getChildId();
    String getSiteIds();
    void setProducts(List<BaseProduct> list);
    void isLastPage(boolean flag);
    void setListSize(String size);
    void setSortingIcon(int resId);
    void setItemStyle(int iconResId, int itemStyle);
}
