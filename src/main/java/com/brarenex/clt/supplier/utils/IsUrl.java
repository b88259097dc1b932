/*
 * Checks whether text is an http or https address with a host, an optional port and an optional
 * path, query or fragment, ignoring case.
 */
package com.brarenex.clt.supplier.utils;

import java.util.regex.Pattern;

//*********************************************网址校验*******************************************//
public class IsUrl {
    /**
     * http:// 或 https:// 开头，后接主机名（域名、IP 或 localhost，可带端口）和可选的路径、参数
     */
    private static final Pattern URL_PATTERN = Pattern.compile(
            "^https?://([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)*[a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?(:\\d{1,5})?([/?#]\\S*)?$",
            Pattern.CASE_INSENSITIVE);

    public static boolean isUrl(String url) {
        return url != null && URL_PATTERN.matcher(url).matches();
    }
}
