// Stand-in for NetEase NIM UIKit's UserInfoHelper: the name to show for an account.
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserInfoHelper {

    /**
     * selfName for the signed-in account, otherwise the profile's nickname, or the account itself
     * when no nickname is known.
     */
    public static String getUserDisplayNameEx(String account, String selfName) {
        if (account != null && account.equals(NIMClient.getCurrentAccount())) {
            return selfName;
        }
        NimUserInfo info = NimUserInfoCache.getInstance().getUserInfo(account);
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return account;
    }
}
