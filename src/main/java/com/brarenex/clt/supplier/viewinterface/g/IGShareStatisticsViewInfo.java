/*
 * Contract for paged share statistics that can be narrowed to one child account. Paging, sort,
 * dates, user type and child account id go out as strings. The view receives ShareAnalysis rows,
 * the child Account list and its count, a content size and a header.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.bean.ShareAnalysis;

import java.util.List;

public interface IGShareStatisticsViewInfo extends DataView {
    String getPageSize();
    String getPageNumber();
    String getOrder();
    String getSort();
    String getChildAccountId();
    String getStartDate();
    String getEndDate();
    String getUserType();
    String getDefaultTime();
    void setListData(List<ShareAnalysis> data);
    void isLastPage(boolean isLastPage);
    void setContentListSize(String size);
    void setChildAccountList(List<Account> list);
    void setChildAccountCount(String count);
    void setScreeningResultHeader(String str);
}
