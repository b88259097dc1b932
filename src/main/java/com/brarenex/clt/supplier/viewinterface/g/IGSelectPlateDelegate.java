/*
 * Contract for picking a plate: the view receives the UBrand list and reports the pick as a brand
 * id and name plus a child id and name.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.UBrand;

import java.util.List;

public interface IGSelectPlateDelegate extends DataView {
    void setPlateList(List<UBrand> listPlateList);
    void checkSelectPlateStatus();
    void callBackResult(String brandId, String brandName, String childId, String childName);
}
