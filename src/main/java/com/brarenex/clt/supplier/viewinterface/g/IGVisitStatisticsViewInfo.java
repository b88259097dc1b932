package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.VisitStatistics;

import java.util.List;

public interface IGVisitStatisticsViewInfo extends DataView {
    void onCheckAdapterType(boolean isGraph);
    String getPageSize();
    String getPageNumber();
    /**
     * Interface methods are public either way, so the modifier changes nothing.
     */
    public String getUnit();
    /**
     * The visit state is passed as a string, not a boolean.
     */
    void setVisitState(String isVisit);
    void setVisitStatisticsList(List<VisitStatistics> list);
    void isLastPage(boolean isLastPage);
}
