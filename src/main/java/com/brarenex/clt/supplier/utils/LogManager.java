package com.brarenex.clt.supplier.utils;

import android.util.Log;

import com.brarenex.clt.supplier.BuildConfig;

/**
 * 日志管理
 * <p>
 * Writes to logcat only when BuildConfig.ENABLE_LOG is true; otherwise every call does nothing.
 */
public class LogManager {

    /**
     * logcat cuts a single entry at about 4000 characters; w2length writes longer text in pieces
     * of this size.
     */
    private static final int MAX_LENGTH = 3000;

    public static void d(String tag, String msg) {
        if (BuildConfig.ENABLE_LOG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.ENABLE_LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (BuildConfig.ENABLE_LOG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.ENABLE_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Like w, for long text such as whole responses.
     */
    public static void w2length(String tag, String msg) {
        if (!BuildConfig.ENABLE_LOG) {
            return;
        }
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            Log.w(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }
}
