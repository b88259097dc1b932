// Stand-in for NetEase NIM UIKit's NimUIKit entry points: the contact selector, the chat screens
// (both tiny stand-in activities, see ContactSelectActivity and P2PMessageActivity) and the user
// profile provider (NimUserInfoCache). Needs no init.
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class NimUIKit {

    private static final IUserInfoProvider USER_INFO_PROVIDER = new IUserInfoProvider() {
        @Override
        public NimUserInfo getUserInfo(String account) {
            return NimUserInfoCache.getInstance().getUserInfo(account);
        }

        @Override
        public void getUserInfoAsync(List<String> accounts, final SimpleCallback<List<NimUserInfo>> callback) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(accounts, new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> param) {
                    callback.onResult(true, param, 200);
                }

                @Override
                public void onFailed(int code) {
                    callback.onResult(false, null, code);
                }

                @Override
                public void onException(Throwable exception) {
                    callback.onResult(false, null, 1000);
                }
            });
        }
    };

    public static IUserInfoProvider getUserInfoProvider() {
        return USER_INFO_PROVIDER;
    }

    /**
     * Opens the selector; the picked accounts come back to onActivityResult under
     * ContactSelectActivity.RESULT_DATA with this request code.
     */
    public static void startContactSelector(Context context, ContactSelectActivity.Option option, int requestCode) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(ContactSelectActivity.EXTRA_DATA, option);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startP2PSession(Context context, String account) {
        startChatting(context, P2PMessageActivity.class, account);
    }

    public static void startTeamSession(Context context, String teamId) {
        startChatting(context, TeamMessageActivity.class, teamId);
    }

    private static void startChatting(Context context, Class<?> screen, String sessionId) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(P2PMessageActivity.EXTRA_ACCOUNT, sessionId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
