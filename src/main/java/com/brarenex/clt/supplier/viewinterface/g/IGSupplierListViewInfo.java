/*
 * Contract for a paged supplier list searched by site id and keyword, receiving Business entries,
 * a last-page flag and a new title.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Business;

import java.util.List;

public interface IGSupplierListViewInfo extends DataView {
    String getSiteId();
    String getSearchWord();
    String getPage();
    String getPageSize();
    void isLastPage(boolean isLastPage);
    void setSupplierList(List<Business>  list);
    void updateTitle(String title);
}
