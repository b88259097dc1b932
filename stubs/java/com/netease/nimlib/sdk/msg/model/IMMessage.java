// Stand-in for the NetEase IM (NIM) SDK's IMMessage: one chat message (made by MessageBuilder).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    String getUuid();

    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    String getContent();

    long getTime();

    MsgAttachment getAttachment();

    /**
     * Extension fields set by the sender's server side; null when none were set.
     */
    Map<String, Object> getRemoteExtension();
}
