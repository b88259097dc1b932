/*
 * Contract for a paged account list view. It reports page and page size as strings and receives
 * each page of Account objects with a last-page flag. It also shows the enable, disable, edit or
 * delete dialog for a given list position.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Account;

import java.util.List;

public interface IGAccountManagementViewInfo extends DataView {
    String getPage();
    String getPageSize();
    void setChildList(List<Account> list);
    void showLoading(String content);
    void showFunSuccess(String content);
    /**
     * The dialog methods take an int row position rather than an Account.
     */
    void showEnableDialog(int position);
    void showDisableDialog(int position);
    void showEditorDialog(int position);
    void showDeleteDialog(int position);
    void onSortSuccess(String content);
    void isLastPage(boolean isLastPage);
}
