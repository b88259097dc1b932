/*
 * Groups the custom permission name strings used for push message delivery under one nested
 * holder, so code can refer to them as constants.
 */
package com.brarenex.clt.supplier;

public final class Permissions {

    public static final class PushPermissions {
        public static final String RECEIVE_MSG = "com.brarenex.clt.supplier.permission.RECEIVE_MSG";
        public static final String MIPUSH_RECEIVE = "com.brarenex.clt.supplier.permission.MIPUSH_RECEIVE";
        public static final String PUSH_MESSAGE = "com.brarenex.clt.supplier.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.brarenex.clt.supplier.permission.C2D_MESSAGE";
    }

}
