/*
 * Declares a payment view. It supplies the order id, the pay type and whether the protocol is
 * selected. It receives the Order, a loading message and a sign string through setPayZFB or
 * setPayWX.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Order;

public interface IBOrderPayViewInfo extends DataView {

	boolean getSelectProtocol();

	String getOrderId();

	void setOrderDetails(Order order);

	void setPayZFB(String sign);

	void setPayWX(String sign);

	void showLoading(String message);

	String getPayType();
}
