// Stand-in for BGAPhotoPicker 1.2.8's util.BGAPhotoPickerUtil: MD5 names for saved pictures and
// toasts shown with the application context (showSafe from any thread).
package cn.bingoogolapple.photopicker.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BGAPhotoPickerUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Application sApp;

    private BGAPhotoPickerUtil() {
    }

    /** The running Application, read from the framework since callers pass no Context. */
    public static Application getApp() {
        if (sApp == null) {
            try {
                sApp = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application context", e);
            }
        }
        return sApp;
    }

    /** Lower-case hex MD5 of the strings joined together. */
    public static String md5(String... strings) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            for (String s : strings) {
                digest.update(s.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Shows the string resource as a short toast; call on the main thread. */
    public static void show(int resId) {
        show(getApp().getString(resId));
    }

    public static void show(CharSequence text) {
        Toast.makeText(getApp(), text, Toast.LENGTH_SHORT).show();
    }

    /** Shows a short toast from any thread. */
    public static void showSafe(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }
}
