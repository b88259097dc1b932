/*
 * Contract for a paged product list of one business. It supplies sort, page, size and business id
 * as strings, and receives products, a last-page flag, the size, a sort icon, a text color and an
 * item style.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.BaseProduct;

import java.util.List;

public interface IGSupplierInterface extends DataView {
    String getSort();
    String getPage();
    String getPageSize();
    void setProducts(List<BaseProduct> list);
    void isLastPage(boolean flag);
    void setListSize(String size);
    void setSortingIcon(int resId);
    void setSortingTextColor(int resId);
    void setItemStyle(int iconResId, int itemStyle);
    String getBusinessId();
}
