// Stand-in for Umeng Share 6.9's ShareAction (not served by Maven Central). Umeng's share SDK and
// the platforms' apps are not present here, so no share can reach a target: share() reports
// onStart and then onError with the reason (the target app is not installed, or, if it is, that
// this build has no share SDK to hand the content to), as the real SDK does without the target
// app. open() shows the share board as a plain list dialog; a tap goes to the registered
// ShareBoardlistener, or, without one, shares to the tapped platform.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private Object media;
    private String text;
    private UMShareListener callback;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    /**
     * The icon and grayIcon arguments are ignored, so the dialog shows only the word, while the
     * SDK's board draws the named drawables.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform button = new SnsPlatform();
        button.mShowWord = showWord;
        button.mKeyword = keyword;
        buttons.add(button);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void open() {
        open(null);
    }

    public void open(ShareBoardConfig config) {
        final List<SnsPlatform> entries = new ArrayList<>();
        for (SHARE_MEDIA media : displayList) {
            SnsPlatform entry = new SnsPlatform();
            entry.mPlatform = media;
            entry.mKeyword = media.name();
            entry.mShowWord = label(media);
            entries.add(entry);
        }
        entries.addAll(buttons);
        String[] words = new String[entries.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = entries.get(i).mShowWord;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(words, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform entry = entries.get(which);
                        if (boardListener != null) {
                            boardListener.onclick(entry, entry.mPlatform);
                        } else if (entry.mPlatform != null) {
                            setPlatform(entry.mPlatform);
                            share();
                        }
                    }
                });
        // Of the config, only the title, the cancel button, the bottom placement and the
        // background colour are read.
        if (config != null && config.getTitleText() != null) {
            builder.setTitle(config.getTitleText());
        }
        if (config != null && config.isCancelButtonVisible()) {
            builder.setNegativeButton("取消", null);
        }
        AlertDialog dialog = builder.create();
        if (config != null && dialog.getWindow() != null) {
            if (config.isAtBottom()) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            if (config.getShareboardBackgroundColor() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(config.getShareboardBackgroundColor()));
            }
        }
        dialog.show();
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        // Without a callback nothing happens here at all, while the SDK would still start the
        // share.
        if (listener == null) {
            return;
        }
        final String reason = failureReason(target);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                listener.onError(target, new Throwable(reason));
            }
        });
    }

    private String failureReason(SHARE_MEDIA target) {
        if (target == null) {
            return "没有选择分享平台";
        }
        String pkg = packageOf(target);
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "没有安装应用：" + label(target) + " (" + pkg + ")";
        }
        return "此版本没有友盟分享 SDK，无法分享到" + label(target) + " (" + describe() + ")";
    }

    private String describe() {
        return media != null ? media.toString() : String.valueOf(text);
    }

    private static String packageOf(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            default:
                return "com.sina.weibo";
        }
    }

    private static String label(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            default:
                return "新浪微博";
        }
    }
}
