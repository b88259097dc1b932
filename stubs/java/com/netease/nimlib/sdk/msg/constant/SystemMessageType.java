// Stand-in for the NetEase IM (NIM) SDK's SystemMessageType: the kinds of system notification the
// app deals with.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    AddFriend,
    TeamInvite,
    ApplyJoinTeam
}
