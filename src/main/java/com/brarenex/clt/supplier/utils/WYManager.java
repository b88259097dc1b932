/*
 * Wraps two NetEase IM requests, login and adding a friend, and hands their asynchronous results
 * to two optional listeners. A successful login also stores the account in DemoCache. doAddFriend
 * chooses between a direct add and a verification request. Each request ends in one of three
 * callbacks: success, a failure code or an exception, and both kinds of failure reach the listener
 * as a single string.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.brarenex.clt.supplier.wy.DemoCache;

/**
 * 网易云信：登录、添加好友
 */
public class WYManager {
    /**
     * Results arrive later on the main thread, so the callers may set these listeners after
     * starting the login or the friend request.
     */
    private LoginWYListener loginListener;
    /**
     * Each setter call replaces the listener, so any request still pending reports to the listener
     * set last.
     */
    private AddFriendListener addFriendListener;

    public interface LoginWYListener {
        void onLoginSuccess();

        /**
         * @param error 云信错误码，或异常信息
         */
        void onLoginFail(String error);
    }

    public interface AddFriendListener {
        void onAddFriendSuccess();

        void onAddFriendFail(String error);
    }

    public void setOnLoginJMessageListener(LoginWYListener listener) {
        loginListener = listener;
    }

    public void setOnAddFriendListener(AddFriendListener listener) {
        addFriendListener = listener;
    }

    /**
     * 登录网易云信
     *
     * @param account 云信帐号（uuid）
     * @param token   云信token（imToken）
     */
    public void onLoginJMessage(String account, String token) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        LogManager.w("TAG", "网易云登录成功>>>>>>>>>>>>>" + param.getAccount());
                        // The account is cached before the listener runs, so the listener can
                        // already read it through DemoCache.getAccount().
                        DemoCache.setAccount(param.getAccount());
                        if (loginListener != null) {
                            loginListener.onLoginSuccess();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (loginListener != null) {
                            // A refusal comes as an int code and is passed on as its decimal text.
                            loginListener.onLoginFail(String.valueOf(code));
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (loginListener != null) {
                            // String.valueOf gives the exception's toString, its class name plus
                            // message, so the listener can tell this case from a code only by the
                            // text.
                            loginListener.onLoginFail(String.valueOf(exception));
                        }
                    }
                });
    }

    /**
     * 添加好友
     *
     * @param account     对方的云信帐号
     * @param addDirectly true 直接加为好友，false 发送好友验证请求
     */
    public void doAddFriend(Context context, String account, boolean addDirectly) {
        // context is not needed here: the callers show their own messages.
        VerifyType verifyType = addDirectly ? VerifyType.DIRECT_ADD : VerifyType.VERIFY_REQUEST;
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, verifyType, ""))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if (addFriendListener != null) {
                            addFriendListener.onAddFriendSuccess();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Unlike login, a failed friend request is also logged with its code
                        // before the listener hears of it.
                        LogManager.w("TAG", "添加好友失败>>>>>>>>>>>>>" + code);
                        if (addFriendListener != null) {
                            addFriendListener.onAddFriendFail(String.valueOf(code));
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (addFriendListener != null) {
                            addFriendListener.onAddFriendFail(String.valueOf(exception));
                        }
                    }
                });
    }
}
