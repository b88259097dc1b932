/*
 * Exposes Android actions to page JavaScript through @JavascriptInterface methods: a
 * dial-confirmation dialog, a token read and an attachment download, each using the Context given
 * to the constructor. A static helper decides whether a link leaves the current page's host and,
 * when it does, hands it to another app through ACTION_VIEW.
 */
package com.brarenex.clt.supplier.utils.javascript;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.DownLoadAttachmentFileUtils;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ToastManager;

/**
 * 类说明：向Js提供Android方法的类
 *
 */

public class AndroidToJavascript {

    /**
     * Used for dialogs, permission checks, starting activities and downloads; callPhoneAction
     * returns early when it is null.
     */
    private Context mContext;

    public AndroidToJavascript(Context Mcontext) {
        mContext = Mcontext;
    }

    /**
     * 页面内的链接：与 pageUrl 不同站点的交给浏览器打开，不能调用 onCall。返回 true 表示已交给浏览器，
     * false 表示本站页面，留在当前WebView。
     */
    public static boolean openOtherSiteInBrowser(Context context, String url, String pageUrl) {
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) {
            return false;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

    /**
     * 注解方式，向js提供Android方法
     */
    //拨打电话
    @JavascriptInterface
    public void callPhoneAction(final String phoneNumber) {
        if (mContext == null) return;
        // JavaScript calls arrive on the WebView's bridge thread, which has no Looper: the dialog
        // is built and shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
        new AlertDialogNew(mContext).builder().setMsg(phoneNumber).setPositiveButton("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw number follows "tel:". The intent is started only when CALL_PHONE is
                // granted; otherwise the tap does nothing and no permission is requested.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                //没有拨号权限时不拨打
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mContext.startActivity(intent);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
            }
        });
    }

    //获取Token
    @JavascriptInterface
    public String jsGetToken() {
        // Returns the stored token, or "" when none is saved; the cast expects a String value.
        return (String) SPUtils.get(Contact.TOKEN, "");
    }

    //下载附件
    @JavascriptInterface
    public void downLoadFile(String url, String filename) {
        // Checked on the bridge thread, and only the toast is posted to the main thread. When
        // permission is denied, the download is skipped without a permission request.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastManager.showShortText(mContext, "请打开文件读写权限！");
                }
            });
            return;
        }
        DownLoadAttachmentFileUtils.downLoadAttachmentFile(mContext, url, filename);
    }
}
