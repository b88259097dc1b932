// Stand-in for the NetEase IM (NIM) SDK's StatusCode: the online status of the IM connection.
// The app tests getValue() against LOGINED.getValue() for "not signed in"; LOGINED is 6.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(1),
    NET_BROKEN(2),
    CONNECTING(3),
    LOGINING(4),
    LOGINED(6),
    KICKOUT(7),
    PWD_ERROR(11);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * True for the states after which the SDK does not sign in again by itself.
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == PWD_ERROR;
    }
}
