/*
 * Declares a tab host contract that exposes the tab image Views and text Views as two lists and
 * selects a tab by int position.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import android.view.View;

import com.brarenex.clt.supplier.base.DataView;

import java.util.List;

public interface IBTabInterface extends DataView {

	List<View> getTabImgList();

	List<View> getTabTextList();

	void setCurrentItem(int pos);
}
