/*
 * Holds the WeChat app id as a single compile-time constant.
 */
package com.brarenex.clt.supplier.payment.wechat;

public class AppIdConfig {
    public static final String wxAppId = "YOUR_WECHAT_APP_ID";
}
