/*
 * Checks phone number strings against two anchored patterns; isTelValid accepts either a landline
 * or a mobile number, and a null string returns false before any pattern is run.
 */
package com.brarenex.clt.supplier.utils;

import java.util.regex.Pattern;

//*********************************************格式校验*******************************************//
public class RegexUtils {
    /**
     * 手机号：1 开头、第二位 3-9 的 11 位数字
     */
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";
    /**
     * 座机号：可带 3-4 位区号（0 开头，可用"-"连接），号码 7-8 位，可带"-"分机号
     */
    private static final String REGEX_TEL = "^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$";

    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }

    /**
     * 座机或手机号
     */
    public static boolean isTelValid(String tel) {
        // For example "010-12345678-123" fits REGEX_TEL as area code, eight-digit number and
        // extension, while an 11-digit mobile number is accepted through isMobile.
        return tel != null && (Pattern.matches(REGEX_TEL, tel) || isMobile(tel));
    }
}
