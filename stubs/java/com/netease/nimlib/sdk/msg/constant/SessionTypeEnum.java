// Stand-in for the NetEase IM (NIM) SDK's SessionTypeEnum: the kind of conversation a message
// or recent contact belongs to (None is used with setChattingAccount for "no conversation").
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None,
    P2P,
    Team
}
