package com.brarenex.clt.supplier.wy.login;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.brarenex.clt.supplier.wy.DemoCache;

/**
 * 网易云信注销
 */
public class LogoutHelper {

    /**
     * Signs out of IM and forgets the cached account. Safe to call when not signed in.
     */
    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
        DemoCache.clear();
    }
}
