// Stand-in for the NetEase IM (NIM) SDK's RecentContact: one entry of the recent sessions list,
// with its last message (kept in memory by the stand-in, see NIMClient).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {
    String getContactId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    String getContent();

    long getTime();

    int getUnreadCount();
}
