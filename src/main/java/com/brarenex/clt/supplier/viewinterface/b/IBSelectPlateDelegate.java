/*
 * Declares a contract that receives a UBrand plate list and a no-argument request to check the
 * plate selection status.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.UBrand;

import java.util.List;

public interface IBSelectPlateDelegate extends DataView {

	void setPlateList(List<UBrand> plateList);

	void checkSelectPlateStatus();

}
