/*
 * Declares a paged Invoice list view that supplies page size and page number as strings and
 * receives the list and a last-page flag.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import com.brarenex.clt.supplier.base.PageView;
import com.brarenex.clt.supplier.bean.Invoice;

import java.util.List;

public interface IBInvoiceViewInfo extends PageView {

	void setListData(List<Invoice> list);

	void isLastPage(boolean isLastPage);

	String getPageSize();

	String getPageNumber();
}
