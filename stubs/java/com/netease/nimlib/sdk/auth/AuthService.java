// Stand-in for the NetEase IM (NIM) SDK's AuthService (see NIMClient for what the stand-in does).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    /**
     * Signs in; the callback gets the LoginInfo, or code 302 for an empty account or token.
     */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();

    /**
     * Client type that kicked this one out; 0, as nothing kicks a client here.
     */
    int getKickedClientType();
}
