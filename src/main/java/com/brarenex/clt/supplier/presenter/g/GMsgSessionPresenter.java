/*
 * Reacts to instant-messaging login status changes for a session view. The caller has to register
 * the observer returned by getStatusObserver with the SDK, because the presenter does not register
 * it itself. For codes where wontAutoLogin is true, kickOut clears the saved token, logs out and
 * tells the view which client type caused the kick; the other handled codes only show a status
 * message. The view is kept in mViewInfo, set in the constructor, rather than in the base mView.
 */
package com.brarenex.clt.supplier.presenter.g;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.viewinterface.g.IGMsgSessionInterface;
import com.brarenex.clt.supplier.wy.config.preference.Preferences;
import com.brarenex.clt.supplier.wy.login.LogoutHelper;

/**
 * 消息会话
 */
public class GMsgSessionPresenter extends BasePresenter<IGMsgSessionInterface> {
    private IGMsgSessionInterface mViewInfo;

    public GMsgSessionPresenter(IGMsgSessionInterface mView) {
        this.mViewInfo = mView;
    }

    /**
     * 用户状态变化监听
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Codes that the SDK will not recover from by logging in again lead to kickOut; the
            // rest are only reported.
            if (code.wontAutoLogin()) {
                kickOut(code);
            } else {
                // A code that is neither listed here nor sent to kickOut shows nothing.
                if (code == StatusCode.NET_BROKEN) {
                    mViewInfo.loadError("当前网络不可用");
                } else if (code == StatusCode.UNLOGIN) {
                    mViewInfo.loadError("未登录");
                } else if (code == StatusCode.CONNECTING) {
                    mViewInfo.loadError("连接中...");
                } else if (code == StatusCode.LOGINING) {
                    mViewInfo.loadError("登录中...");
                }
            }
        }
    };

    public Observer<StatusCode> getStatusObserver() {
        return userStatusObserver;
    }

    private void kickOut(StatusCode code) {
        // The stored token is blanked on every kick, not only on a password error.
        Preferences.saveUserToken("");

        if (code == StatusCode.PWD_ERROR) {
            LogUtil.e("Auth", "user password error");
            mViewInfo.loadError("帐号或密码错误");
        } else {
            LogUtil.i("Auth", "Kicked!");
        }
        // The logout runs before the kicked client type is read in onParseIntent.
        onLogout();
    }

    private void onLogout() {
        // 清理缓存&注销监听&清除状态
        LogoutHelper.logout();
        onParseIntent();
    }

    private void onParseIntent() {
        // Type 4 or 64 gives the desktop label, 16 the web label and 32 the server label; any
        // other value gives the mobile label, which is passed to onKickOut.
        int type = NIMClient.getService(AuthService.class).getKickedClientType();
        String client;
        switch (type) {
            case 4:
            case 64:
                client = "电脑端";
                break;
            case 16:
                client = "网页端";
                break;
            case 32:
                client = "服务端";
                break;
            default:
                client = "移动端";
                break;
        }
        mViewInfo.onKickOut(client);
    }
}
