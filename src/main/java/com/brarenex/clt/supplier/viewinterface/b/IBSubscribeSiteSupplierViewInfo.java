/*
 * Declares a site subscription view. It receives the Site list and the current Site separately,
 * plus a loading message and a callback after a successful check.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Site;

import java.util.List;

public interface IBSubscribeSiteSupplierViewInfo extends DataView {

	void setSiteList(List<Site> siteList);

	void setNowSite(Site site);

	void showLoading(String message);

	void onCheckSuccess();
}
