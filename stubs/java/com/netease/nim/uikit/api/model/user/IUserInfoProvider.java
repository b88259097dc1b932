// Stand-in for NetEase NIM UIKit's IUserInfoProvider: user profiles for the UI, from
// NimUserInfoCache.
package com.netease.nim.uikit.api.model.user;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface IUserInfoProvider {
    /**
     * The cached profile, or null when it has not been fetched yet.
     */
    NimUserInfo getUserInfo(String account);

    void getUserInfoAsync(List<String> accounts, SimpleCallback<List<NimUserInfo>> callback);
}
