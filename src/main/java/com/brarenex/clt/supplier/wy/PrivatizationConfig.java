package com.brarenex.clt.supplier.wy;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * Private server config; no values are set.
 */
public class PrivatizationConfig {

    /**
     * Both getters return null, so no key or server addresses are supplied.
     */
    public static String getAppKey() {
        return null;
    }

    public static ServerAddresses getServerAddresses() {
        return null;
    }
}
