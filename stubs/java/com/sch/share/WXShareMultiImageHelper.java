// Stand-in for WXShareMultiImageHelper (com.sch.share; the app used a modified copy with a Callback
// that starts the share itself): shares several pictures to WeChat friends (shareToSession) or moments
// (shareToTimeline) by saving the bitmaps as JPEG files in a temporary folder and handing an intent
// for WeChat's share screen to the Callback. Without WeChat installed it only toasts that. The app's
// accessibility service is what fills WeChat's screen in; isServiceEnabled tells whether it is on.
package com.sch.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class WXShareMultiImageHelper {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String SESSION_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static Callback sCallback;

    private WXShareMultiImageHelper() {
    }

    /** Receives the share intent to start. */
    public static void setCallback(Callback callback) {
        sCallback = callback;
    }

    public static void shareToSession(Activity activity, List<Bitmap> images, String text) {
        share(activity, images, text, SESSION_UI);
    }

    public static void shareToTimeline(Activity activity, List<Bitmap> images, String text) {
        share(activity, images, text, TIMELINE_UI);
    }

    /** Deletes the pictures saved for earlier shares. */
    public static void clearTmpFile(Context context) {
        File[] files = tmpDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Whether an accessibility service of this app is switched on in the system settings. */
    public static boolean isServiceEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(context.getPackageName() + "/");
    }

    private static File tmpDir(Context context) {
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(cache, "wx_share_tmp");
    }

    private static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void share(Activity activity, List<Bitmap> images, String text, String screen) {
        if (!isWeChatInstalled(activity)) {
            Toast.makeText(activity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = tmpDir(activity);
        dir.mkdirs();
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (Bitmap image : images) {
                if (image == null) {
                    continue;
                }
                File file = new File(dir, System.currentTimeMillis() + "_" + uris.size() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                uris.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file)
                        : Uri.fromFile(file));
            }
        } catch (IOException e) {
            Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, screen));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra("Kdescription", text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (sCallback != null) {
            sCallback.onCallback(intent);
        }
    }

    public interface Callback {
        void onCallback(Intent intent);
    }
}
