/*
 * Declares a single method that receives a UBrand list together with an int type passed alongside
 * it.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.UBrand;

import java.util.List;

public interface IBReleasePlateViewInfo extends DataView {

	void setBrands(List<UBrand> list, int type);
}
