/*
 * Contract for a view that supplies a brand id and receives a list of UChild items.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.UChild;

import java.util.List;

public interface IGPCMorePlateInterface extends DataView {
    String getBrandId();
    void setChilds(List<UChild> list);
}
