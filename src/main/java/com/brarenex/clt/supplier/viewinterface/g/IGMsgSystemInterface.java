/*
 * Contract for a paged system message list that receives NIM SDK IMMessage lists, a last-page flag
 * and a signal that a new message arrived.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brarenex.clt.supplier.base.DataView;

import java.util.List;

public interface IGMsgSystemInterface extends DataView {
    void setMessageList(List<IMMessage>  list);
    void isLastPage(boolean isLastPage);
    void setNewMessage();
}
