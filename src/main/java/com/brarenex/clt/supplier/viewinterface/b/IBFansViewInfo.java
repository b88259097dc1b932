/*
 * Declares a paged, searchable Fans list view. It supplies site id, page, page size and search
 * word as strings, and receives the list, a last-page flag and a title.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Fans;

import java.util.List;

public interface IBFansViewInfo extends DataView {

	void setFansList(List<Fans> list);

	void isLastPage(boolean isLastPage);

	String getSiteId();

	String getPage();

	String getPageSize();

	String getSearchWord();

	void updateTitle(String title);
}
