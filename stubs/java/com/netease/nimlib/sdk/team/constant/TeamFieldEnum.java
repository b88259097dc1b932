// Stand-in for the NetEase IM (NIM) SDK's TeamFieldEnum: the team fields set at creation.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name
}
