/*
 * Runs a countdown on a TextView used as a code-request button. Each tick disables it and shows
 * the whole seconds left, and finishing re-enables it with the request label.
 */
package com.brarenex.clt.supplier.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownTimerUtils extends CountDownTimer {

    private TextView mButton;

    public CountDownTimerUtils(TextView mButton, long milliseconds, long countDown) {
        super(milliseconds,countDown);
        this.mButton = mButton;
    }

    @Override
    public void onTick(long l) {
        mButton.setClickable(false);
        // Integer division truncates, so 59,500 ms shows "59 s".
        mButton.setText(l / 1000 + " s");
    }

    @Override
    public void onFinish() {
        cancel();
        mButton.setText("获取验证码");
        mButton.setClickable(true);
    }
}
