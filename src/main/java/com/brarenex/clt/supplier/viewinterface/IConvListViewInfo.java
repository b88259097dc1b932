/*
 * Declares a view contract that extends PageView and adds one callback, onKickOut, which receives
 * a message string.
 */
package com.brarenex.clt.supplier.viewinterface;

import com.brarenex.clt.supplier.base.PageView;

public interface IConvListViewInfo extends PageView{
	
	void onKickOut(String msg);
	
	
}
