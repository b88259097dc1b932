/*
 * View contract for payment status: it supplies the order id and shows the paid, unpaid or loading
 * state.
 */
package com.brarenex.clt.supplier.payment;

import com.brarenex.clt.supplier.base.DataView;

public interface PayView extends DataView {
    public String getOrderId();

    public void showUnpaid();

    public void showPaid();

    void showLoading(String msg);
}
