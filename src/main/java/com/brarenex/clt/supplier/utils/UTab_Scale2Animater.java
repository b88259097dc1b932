/*
 * Implements UTabAnimatable with scale-only feedback on a tab view. Pressing shrinks it, and
 * touching out or deselecting returns it to normal size. Selecting plays a grow-and-back pulse.
 * The short transitions take half of the 300 ms duration through view.animate(), and page-scroll
 * animation is turned off.
 */
package com.brarenex.clt.supplier.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.brarenex.clt.supplier.viewinterface.UTabAnimatable;

/**
 * 底部Tab图标缩放动画：选中时图标放大再弹回，按下时略微缩小
 */
public class UTab_Scale2Animater implements UTabAnimatable {

    /** 选中时放大的倍数 **/
    private static final float SELECT_SCALE = 1.2f;
    /** 按下时缩小的倍数 **/
    private static final float PRESS_SCALE = 0.9f;
    private static final long DURATION = 300;

    @Override
    public void onTouchOut(View view, boolean toLeft) {
        // Restores full size when the finger leaves. The direction is ignored.
        scaleTo(view, 1f, DURATION / 2);
    }

    /**
     * A selected tab pulses 1 → 1.2 → 1; an unselected one goes back to its normal size.
     */
    @Override
    public void onSelectChanged(View view, boolean isSelected) {
        if (view == null) {
            return;
        }
        if (!isSelected) {
            scaleTo(view, 1f, DURATION / 2);
            return;
        }
        // X and Y run together so the icon keeps its aspect ratio. Each pulse starts from an
        // explicit 1, so a view still pressed to 0.9 jumps to 1 before growing.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1f, SELECT_SCALE, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, SELECT_SCALE, 1f));
        set.setDuration(DURATION);
        set.start();
    }

    @Override
    public void onPressDown(View view, boolean isSelected) {
        scaleTo(view, PRESS_SCALE, DURATION / 2);
    }

    @Override
    public boolean isNeedPageAnimate() {
        return false;
    }

    @Override
    public void onPageAnimate(View title, float position) {
    }

    private void scaleTo(View view, float scale, long duration) {
        if (view == null) {
            return;
        }
        // A new ViewPropertyAnimator scale replaces one already running on the view, so quick
        // press and release don't stack.
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
    }
}
