package com.brarenex.clt.supplier.wy;

/**
 * 网易云信当前登录帐号缓存
 */
public class DemoCache {
    /**
     * Set by WYManager when the IM login succeeds, cleared by LogoutHelper.
     */
    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static void clear() {
        account = null;
    }
}
