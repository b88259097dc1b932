package com.brarenex.clt.supplier.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击
 * <p>
 * Passes a click on to onMultiClick only when at least MIN_CLICK_DELAY_TIME ms have passed since
 * the last click this listener passed on; quicker clicks are dropped. The first click always
 * passes.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
