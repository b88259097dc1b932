// Stand-in for NetEase NIM UIKit's NimUserInfoCache: user profiles by account. There is no
// profile server here (NetEase's cloud can't run), so a profile fetched "from remote" carries
// the account only, with no nickname or avatar; it is then cached. Callbacks run on the main
// thread.
package com.netease.nim.uikit.impl.cache;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NimUserInfoCache {
    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    private final Map<String, NimUserInfo> cache = new ConcurrentHashMap<>();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    public NimUserInfo getUserInfo(String account) {
        return account == null ? null : cache.get(account);
    }

    /**
     * callback may be null.
     */
    public void getUserInfoFromRemote(final String account, final RequestCallback<NimUserInfo> callback) {
        // The profile is built and cached at once on the calling thread, so getUserInfo returns it
        // even before the callback runs; the real cache is filled only when the server's answer
        // arrives.
        final NimUserInfo info = fetch(account);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (info == null) {
                        callback.onFailed(414);
                    } else {
                        callback.onSuccess(info);
                    }
                }
            });
        }
    }

    public void getUserInfoFromRemote(List<String> accounts, final RequestCallback<List<NimUserInfo>> callback) {
        final List<NimUserInfo> infos = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = fetch(account);
            if (info != null) {
                infos.add(info);
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(infos);
                }
            });
        }
    }

    private NimUserInfo fetch(final String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        NimUserInfo info = cache.get(account);
        if (info == null) {
            info = new NimUserInfo() {
                @Override
                public String getAccount() {
                    return account;
                }

                @Override
                public String getName() {
                    return null;
                }

                @Override
                public String getAvatar() {
                    return null;
                }
            };
            cache.put(account, info);
        }
        return info;
    }
}
