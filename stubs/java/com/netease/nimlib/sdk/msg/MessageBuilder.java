// Stand-in for the NetEase IM (NIM) SDK's MessageBuilder: makes messages from the signed-in
// account, stamped with the current time.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new Message(sessionId, sessionType, NIMClient.getCurrentAccount(), text, null,
                System.currentTimeMillis());
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return new Message(sessionId, sessionType, NIMClient.getCurrentAccount(), null, attachment,
                System.currentTimeMillis());
    }

    /**
     * A message with no content, used as the anchor of a history query.
     */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new Message(sessionId, sessionType, null, null, null, time);
    }

    private static class Message implements IMMessage {
        private final String uuid = UUID.randomUUID().toString();
        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final String fromAccount;
        private final String content;
        private final MsgAttachment attachment;
        private final long time;

        Message(String sessionId, SessionTypeEnum sessionType, String fromAccount, String content,
                MsgAttachment attachment, long time) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.fromAccount = fromAccount;
            this.content = content;
            this.attachment = attachment;
            this.time = time;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        /**
         * These stub messages never carry extension fields, so this always gives null and there is
         * no setter. The SDK's IMMessage can carry remote extension fields set by the sender.
         */
        @Override
        public Map<String, Object> getRemoteExtension() {
            return null;
        }
    }
}
