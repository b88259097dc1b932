/*
 * An EditText that can shake sideways to flag bad input. The shake is a one-off animation started
 * on demand and changes neither the text nor the layout.
 */
package com.brarenex.clt.supplier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 描述：输入框，输入有误时可左右晃动提示
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 晃动动画：1 秒内左右晃动 5 次
     */
    public void setShakeAnimation() {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        // CycleInterpolator(5) maps time onto a sine of 5 full cycles, so the 0-to-10 px move
        // swings between -10 and +10 px, 200 ms per cycle, and ends back at 0.
        translateAnimation.setInterpolator(new CycleInterpolator(5));
        translateAnimation.setDuration(1000);
        startAnimation(translateAnimation);
    }
}
