// Stand-in for the NetEase IM (NIM) SDK's SystemMessageStatus: how a verify notification
// (friend request, team invite or join request) was dealt with.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    init,
    passed,
    declined,
    expired
}
