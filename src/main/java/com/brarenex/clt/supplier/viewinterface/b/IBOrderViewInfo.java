/*
 * Declares a paged, sortable Order list view. It supplies page size, page number, order, sort and
 * status as strings. It receives the list, a last-page flag and a delete-success message.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Order;

import java.util.List;

public interface IBOrderViewInfo extends DataView {

	void setOrderList(List<Order> orderList);

	String getPageSize();

	String getPageNumber();

	void isLastPage(boolean isLastPage);

	String getOrder();

	String getSort();

	String getStatus();

	void showDeleteSuccess(String message);
}
