/*
 * Opens a one-to-one chat screen with the given IM account through the NIM UIKit.
 */
package com.brarenex.clt.supplier.wy.session;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * 网易云信会话入口
 */
public class SessionHelper {

    /**
     * 打开单聊界面
     *
     * @param account 对方的云信帐号（uuid）
     */
    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }
}
