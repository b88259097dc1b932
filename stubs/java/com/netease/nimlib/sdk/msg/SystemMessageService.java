// Stand-in for the NetEase IM (NIM) SDK's SystemMessageService: the system notifications kept in
// memory (see NIMClient).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface SystemMessageService {
    /**
     * limit notifications from offset, newest first.
     */
    List<SystemMessage> querySystemMessagesBlock(int offset, int limit);

    int querySystemMessageUnreadCountBlock();

    void resetSystemMessageUnreadCount();

    void setSystemMessageStatus(long messageId, SystemMessageStatus status);

    void deleteSystemMessage(long messageId);
}
