// Stand-in for the NetEase IM (NIM) SDK's SystemMessageObserver. System notifications come from
// other users, and none exist here, so a registered observer is kept but never told.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public interface SystemMessageObserver {
    void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register);
}
