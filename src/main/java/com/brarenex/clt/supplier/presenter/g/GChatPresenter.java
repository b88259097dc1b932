/*
 * Starts a chat with another IM account through WYManager. onChat refuses the user's own account.
 * If the NIM client is not logged in, it first logs in with the stored uuid and IM token; it then
 * adds the target as a friend. A successful add hands the target id to the delegate. onDestroy
 * clears the delegate and the manager, and the listeners check them for null before use.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.brarenex.clt.supplier.app.YXApplication;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.WYManager;
import com.brarenex.clt.supplier.wy.DemoCache;

/**
 * 发起聊天
 */
public class GChatPresenter {
    private OnChatDelegate delegate = null;
    private WYManager wyManager ;

    public GChatPresenter(OnChatDelegate delegate) {
        this.delegate = delegate;
        wyManager = new WYManager();
    }

    public interface OnChatDelegate extends DataView {
        void showChatResult(String toUuid);
    }


    //聊天
     public void onChat(final String toUuid) {
        if (delegate == null) {
            return;
        }
        // An empty or null target skips this check and goes on to the add step.
        if (!TextUtils.isEmpty(toUuid) && toUuid.equals(DemoCache.getAccount())) {
            delegate.loadError("不能和自己聊天");
            return;
        }
        // Both values fall back to "" when nothing is stored.
        String uuid = (String) SPUtils.get(Contact.UUID, "");
        String imToken = (String) SPUtils.get(Contact.IM_TOKEN, "");
        //未处于已登录状态时先登录云信
        if(NIMClient.getStatus().getValue() != StatusCode.LOGINED.getValue()){
            // In this branch, the friend add waits for onLoginSuccess.
            wyManager.onLoginJMessage(uuid,imToken);
            wyManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
                @Override
                public void onLoginSuccess() {
                    // onDestroy may have cleared the manager before the login completes.
                    if (wyManager != null) {
                        wyManager.doAddFriend(YXApplication.getAppContext(), toUuid, true);
                    }
                }

                @Override
                public void onLoginFail(String msg) {
                    if(delegate != null) {
                        delegate.loadError("发起会话失败，请稍后重试！");
                    }
                }
            });
        }else {
            wyManager.doAddFriend(YXApplication.getAppContext(), toUuid, true);
        }

        // One listener serves both branches, since each ends in doAddFriend.
        wyManager.setOnAddFriendListener(new WYManager.AddFriendListener() {
            @Override
            public void onAddFriendSuccess() {
                if(delegate != null) {
                    delegate.showChatResult(toUuid);
                }
            }

            @Override
            public void onAddFriendFail(String errorCode) {
                if(delegate != null) {
                    delegate.loadError("发起会话失败，请稍后重试！");
                }
            }
        });
    }



    /**
     * 释放代理
     */
    public void onDestroy() {
        // After this, onChat returns at once and pending listeners skip their delegate calls.
        delegate = null;
        wyManager = null;
    }


}
