/*
 * Contract for a paged list view of NIM SDK SystemMessage items, with a last-page flag.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.brarenex.clt.supplier.base.DataView;

import java.util.List;

public interface IGMsgValidationInterface extends DataView {
    void setMessageList(List<SystemMessage>  list);
    void isLastPage(boolean isLastPage);
}
