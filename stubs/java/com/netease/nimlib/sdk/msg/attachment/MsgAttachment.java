// Stand-in for the NetEase IM (NIM) SDK's MsgAttachment: the payload of a custom message, sent as
// the JSON text toJson gives.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
