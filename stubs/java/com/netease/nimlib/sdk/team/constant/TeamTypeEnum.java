// Stand-in for the NetEase IM (NIM) SDK's TeamTypeEnum.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Advanced
}
