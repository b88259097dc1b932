/*
 * Contract for a product search view. It supplies the keyword, sort, order, paging, location,
 * price, date, site and business filters as strings, plus an int type. It receives product
 * results, supplier filter entries and a last-page flag.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Search;
import com.brarenex.clt.supplier.utils.ScreeningSearchProductPopup;

import java.util.List;

public interface IGSearchViewInfo extends DataView {
    void setFinishRefresh();
    void setSearchResult(List<Search> productList);
    /**
     * Supplier entries use the nested RightSupplier type of ScreeningSearchProductPopup.
     */
    void setProductSupplierList(List<ScreeningSearchProductPopup.RightSupplier> supplierList);
    void isLastPage(boolean flag);
    String getWord();
    String getSort();
    String getOrder();
    String getPageNumber();
    String getPageSize();
    String getProvinceId();
    String getCityIds();
    String getStartPrice();
    String getEndPrice();
    String getStartDate();
    String getEndDate();
    String getSiteIds();
    String getBusinessId();
    int getType();
}
