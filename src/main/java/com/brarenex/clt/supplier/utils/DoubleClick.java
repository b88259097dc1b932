package com.brarenex.clt.supplier.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;

/**
 * 双击事件
 * <p>
 * Gives a view separate single and double click callbacks. A second click within the double-tap
 * time is a double click; a click with no second one in that time is a single click, reported once
 * the time is up. The view's click listener is replaced.
 */
public class DoubleClick {

    public static void registerDoubleClickListener(View view, final IOnDoubleClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private final Handler handler = new Handler(Looper.getMainLooper());
            private View pendingView = null;
            private final Runnable singleClick = new Runnable() {
                @Override
                public void run() {
                    View clicked = pendingView;
                    pendingView = null;
                    listener.OnSingleClick(clicked);
                }
            };

            @Override
            public void onClick(View v) {
                if (pendingView != null) {
                    handler.removeCallbacks(singleClick);
                    pendingView = null;
                    listener.OnDoubleClick(v);
                } else {
                    pendingView = v;
                    handler.postDelayed(singleClick, ViewConfiguration.getDoubleTapTimeout());
                }
            }
        });
    }
}
