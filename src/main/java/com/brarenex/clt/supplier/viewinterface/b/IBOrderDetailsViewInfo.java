/*
 * Declares an order detail view. It supplies the order id as a String and receives the Order and
 * its OrderDetailsItem list separately. A callback runs after the order is deleted.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Order;
import com.brarenex.clt.supplier.bean.OrderDetailsItem;

import java.util.List;

public interface IBOrderDetailsViewInfo extends DataView {

	void setOrderDetails(Order order);

	void setOrderDetailsItemList(List<OrderDetailsItem> list);

	String getOrderId();

	void onDeleteOrderSuccess();
}
