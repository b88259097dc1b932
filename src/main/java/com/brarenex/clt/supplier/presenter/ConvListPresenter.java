/*
 * Reacts to IM connection status changes for the conversation list. The view registers the
 * observer returned by getStatusObserver. Statuses that stop auto-login clear the saved token, log
 * out and tell the view which kind of client caused the kick-out. Network, unlogged, connecting
 * and logging-in statuses only show a message, and other statuses are ignored.
 */
package com.brarenex.clt.supplier.presenter;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.viewinterface.IConvListViewInfo;
import com.brarenex.clt.supplier.wy.config.preference.Preferences;
import com.brarenex.clt.supplier.wy.login.LogoutHelper;

public class ConvListPresenter extends BasePresenter<IConvListViewInfo> {
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // wontAutoLogin marks states the SDK will not recover from by itself, so the session
            // is torn down here.
            if (code.wontAutoLogin()) {
                kickOut(code);
            } else {
                if (code == StatusCode.NET_BROKEN) {
                    mView.showMessage("当前网络不可用");
                } else if (code == StatusCode.UNLOGIN) {
                    mView.showMessage("未登录");
                } else if (code == StatusCode.CONNECTING) {
                    mView.showMessage("连接中...");
                } else if (code == StatusCode.LOGINING) {
                    mView.showMessage("登录中...");
                }
            }
        }
    };

    public Observer<StatusCode> getStatusObserver() {
        return userStatusObserver;
    }

    private void kickOut(StatusCode code) {
        // Stores an empty token so a later auto-login has nothing to reuse.
        Preferences.saveUserToken("");

        if (code == StatusCode.PWD_ERROR) {
            LogUtil.e("Auth", "user password error");
            mView.showMessage("帐号或密码错误");
        } else {
            LogUtil.i("Auth", "Kicked!");
        }
        onLogout();
    }

    private void onLogout() {
        // Logs out first, then reads the kicked client type and informs the view.
        LogoutHelper.logout();
        onParseIntent();
    }

    private void onParseIntent() {
        String type = "";
        // Maps the client type that caused the kick-out to a label. Types 4 and 64 both give the
        // desktop label, 16 gives web and 32 gives server. Any other value, such as 0, gives the
        // mobile label.
        int clientType = NIMClient.getService(AuthService.class).getKickedClientType();
        switch (clientType) {
            case 4:
                type = "电脑端";
                break;
            case 16:
                type = "网页端";
                break;
            case 32:
                type = "服务端";
                break;
            case 64:
                type = "电脑端";
                break;
            default:
                type = "移动端";
                break;
        }
        mView.onKickOut(type);
    }
}
