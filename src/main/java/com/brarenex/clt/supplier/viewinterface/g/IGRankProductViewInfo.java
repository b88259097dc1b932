/*
 * Contract for a product ranking view. It supplies top sort, top type and site id as strings, and
 * receives the ProductTop list, its size and a sort description.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.ProductTop;

import java.util.List;

public interface IGRankProductViewInfo extends DataView {
    void onCheckTopSort(String des);
    void setProductTopList(List<ProductTop> list);
    String getTopSort();
    String getTopType();
    String getSiteID();
    void setListSize(String size);
}
