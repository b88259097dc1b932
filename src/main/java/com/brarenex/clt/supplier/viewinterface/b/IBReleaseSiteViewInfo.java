/*
 * Declares a single-method view contract that receives a list of Site objects.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Site;

import java.util.List;

public interface IBReleaseSiteViewInfo extends DataView {

	void setSiteList(List<Site> siteList);
}
