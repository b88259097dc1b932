/*
 * Contract for a paged share analysis view. It has the same paging, sort, default time and date
 * range getters as the login statistics view, and receives ShareAnalysis rows, a last-page flag, a
 * header and a size.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.ShareAnalysis;

import java.util.List;

public interface IGShareAnalysisViewInfo extends DataView {
    void setListData(List<ShareAnalysis> screeningResult);
    String getSort();
    String getOrder();
    void isLastPage(boolean flag);
    String getDefaultTime();
    String getStartDate();
    String getEndDate();
    String getPageNumber();
    String getPageSize();
    void setScreeningResultHeader(String header);
    void setListSize(String size);
}
