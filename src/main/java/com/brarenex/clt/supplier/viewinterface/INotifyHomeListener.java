/*
 * Declares a listener contract whose single method hands a Site object to the implementer.
 */
package com.brarenex.clt.supplier.viewinterface;

import com.brarenex.clt.supplier.bean.Site;

public interface INotifyHomeListener {
	
	public void notifyData(Site site);
	
}
