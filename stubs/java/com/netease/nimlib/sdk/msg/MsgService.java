// Stand-in for the NetEase IM (NIM) SDK's MsgService (see NIMClient for what the stand-in does).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /**
     * Passed to setChattingAccount when no conversation is on screen.
     */
    String MSG_CHATTING_ACCOUNT_NONE = null;

    /**
     * Names the conversation on screen ("all" for every one); its messages count as read.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    /**
     * Sends a message (stored in memory, as no peer exists here); code 1000 when not signed in.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    void deleteChattingHistory(IMMessage message);

    /**
     * Up to limit messages of the anchor's conversation older than the anchor, newest first; an
     * anchor with time 0 starts from the newest message.
     */
    InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist);

    /**
     * The recent sessions, the latest first.
     */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void deleteRecentContact(RecentContact recent);

    int getTotalUnreadCount();

    void clearAllUnreadCount();
}
