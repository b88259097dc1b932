/*
 * Declares an invoice form view. Eight String getters expose the title, tax number, bank name,
 * address, telephone and code, a phone and an email. getType returns an int, and results come back
 * through setInvoiceRecord and onNeedInvoiceSuccess.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import com.brarenex.clt.supplier.base.PageView;
import com.brarenex.clt.supplier.bean.InvoiceRecord;

public interface IBInvoiceEditViewInfo extends PageView {

	String getInvoiceTitle();

	String getTaxNum();

	String getBankName();

	String getBankAddress();

	String getBankTel();

	String getBankCode();

	String getPhone();

	String getEmail();

	void onNeedInvoiceSuccess();

	int getType();

	void setInvoiceRecord(InvoiceRecord invoiceRecord);
}
