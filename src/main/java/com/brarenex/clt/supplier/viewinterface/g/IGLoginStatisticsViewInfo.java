/*
 * Contract for a paged login statistics view. Sort, order, paging, default time and the date range
 * are all read as strings; the view receives LoginStatistics rows, a last-page flag, the size and
 * a header.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.LoginStatistics;

import java.util.List;

public interface IGLoginStatisticsViewInfo extends DataView {
    String getSort();
    String getOrder();
    String getPageNumber();
    String getPageSize();
    void setListData(List<LoginStatistics> screeningResult);
    void isLastPage(boolean flag);
    String getDefaultTime();
    String getStartDate();
    String getEndDate();
    void setListSize(String size);
    void setScreeningResultHeader(String header);
}
