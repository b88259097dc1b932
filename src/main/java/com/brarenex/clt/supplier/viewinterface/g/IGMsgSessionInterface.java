/*
 * Contract for a view told, with a message, that its session was kicked out.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;

public interface IGMsgSessionInterface extends DataView {
    void onKickOut(String msg);
}
