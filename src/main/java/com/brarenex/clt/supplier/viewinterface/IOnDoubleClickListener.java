/*
 * Declares a listener contract with separate callbacks for double and single clicks, each
 * receiving the clicked View.
 */
package com.brarenex.clt.supplier.viewinterface;

import android.view.View;

public interface IOnDoubleClickListener {
	public void OnDoubleClick(View v);
	public void OnSingleClick(View v);
}
