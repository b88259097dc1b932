/*
 * Contract for a supplier ranking view with the same shape as the product ranking one, but filled
 * with SupplierTop entries.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.SupplierTop;

import java.util.List;

public interface IGRankSupplierViewInfo extends DataView {
    void onCheckTopSort(String des);
    void setSupplierTopList(List<SupplierTop> list);
    String getTopSort();
    String getTopType();
    String getSiteID();
    void setListSize(String size);
}
