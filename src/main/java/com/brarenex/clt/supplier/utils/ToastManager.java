/*
 * Shows one custom toast at a time: every method cancels the toast held in the shared static field
 * before creating and showing a new one. The resource-id variants resolve their text through the
 * context and log any exception instead of throwing it. The showTextDuration variants show the
 * toast on the Activity's UI thread and cancel it after the given number of milliseconds.
 */
package com.brarenex.clt.supplier.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.brarenex.clt.supplier.widget.CustomToast;

/**
 * 自定义的TOast
 */
public class ToastManager {
    protected static final String TAG = "ToastManager";
    /**
     * Holds the last toast shown so the next call can cancel it; every call replaces it.
     */
    public static CustomToast toast = null;

    /**
     * A null context returns silently without touching the current toast.
     */
    public static void makeToast(Context context, String text) {
        if(context ==null)
            return;
        if (toast != null) {
            toast.cancel();
        }
        toast = new CustomToast(context, text
                , Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showShortText(Context context, int res) {
        if(context ==null)
            return;
        // context.getString throws for an unknown resource id; that failure, like any other here,
        // is only logged.
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = new CustomToast(context, context.getString(res)
                    , Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception exception) {
            LogManager.e(TAG, exception.getMessage());
        }
    }

    /**
     * text must not be null, since toString is called on it.
     */
    public static void showShortText(Context context, CharSequence text) {
        if(context ==null)
            return;
        if (toast != null) {
            toast.cancel();
        }
        toast = new CustomToast(context, text.toString()
                , Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongText(Context context, int res) {
        if(context ==null)
            return;
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = new CustomToast(context, context.getString(res)
                    , Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception exception) {
            LogManager.e(TAG, exception.getMessage());
        }
    }

    public static void showLongText(Context context, CharSequence text) {
        if(context ==null)
            return;
        if (toast != null) {
            toast.cancel();
        }
        toast = new CustomToast(context, text.toString()
                , Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 显示任意時長的Toast
     * 通过匿名内部类实现持续show UI
     *
     * @param context  上下文
     * @param res      内容资源id
     * @param duration 持续时长
     */
    public static void showTextDuration(final Context context, int res, final int duration) {
        if(context ==null)
            return;
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = new CustomToast(context, context.getString(res)
                    , duration);
            // The Activity cast below requires an Activity context; any other context throws
            // ClassCastException, which this overload catches and logs.
            final CustomToast shown = toast;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                    // duration is used in milliseconds for the delay, e.g. 3000 hides the toast
                    // after three seconds.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cancels the toast created by this call when the delay ends.
                            shown.cancel();
                        }
                    }, duration);
                }
            });
        } catch (Exception exception) {
            LogManager.e(TAG, exception.getMessage());
        }
    }

    public static void showTextDuration(final Context context, CharSequence charSequence,
                                        final int duration) {
        if(context ==null)
            return;
        if (toast != null) {
            toast.cancel();
        }
        toast = new CustomToast(context, charSequence.toString()
                , duration);
        // Unlike the resource-id overload, nothing here catches a failed Activity cast, so a
        // non-Activity context throws to the caller.
        final CustomToast shown = toast;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shown.cancel();
                    }
                }, duration);
            }
        });
    }


}
