/*
 * Contract for paged visit statistics. The view supplies page size, page number and a unit, is
 * told whether the adapter is daily, and receives rows, a state string and a last-page flag.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.VisitStatistics;

import java.util.List;

public interface IGVisitStatisticsViewInfo extends DataView {
    void onCheckAdapterType(boolean isDaily);
    String getPageSize();
    String getPageNumber();
    public String getUnit();
    void setVisitState(String visitState);
    void setVisitStatisticsList(List<VisitStatistics> list);
    void isLastPage(boolean isLastPage);
}
