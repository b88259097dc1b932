package com.brarenex.clt.supplier.wy.config.preference;

import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.utils.SPUtils;

/**
 * 网易云信登录信息存储
 */
public class Preferences {

    /**
     * The IM token is kept under Contact.IM_TOKEN, the key the IM logins read, so an empty token
     * stops the next login until the app's own login stores a new one.
     */
    public static void saveUserToken(String token) {
        SPUtils.put(Contact.IM_TOKEN, token);
    }
}
