/*
 * Declares a paged CallStatistics view. It supplies page size, page number and unit as strings. It
 * receives the list, a last-page flag, a visit state and a daily flag used to choose an adapter
 * type.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.CallStatistics;

import java.util.List;

public interface IBCallStatisticsViewInfo extends DataView {

    void setVisitState(String visitState);

    void onCheckAdapterType(boolean isDaily);

    void setCallStatisticsList(List<CallStatistics> list);

    void isLastPage(boolean isLastPage);

    String getPageSize();

    String getPageNumber();

    String getUnit();
}
