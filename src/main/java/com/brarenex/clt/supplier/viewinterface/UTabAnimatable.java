/*
 * Declares animation hooks for a tab title View: press down, selection change, and touch leaving
 * toward the left or right. A boolean query, isNeedPageAnimate, sits beside onPageAnimate, which
 * receives the title and a float page position.
 */
package com.brarenex.clt.supplier.viewinterface;

import android.view.View;

public interface UTabAnimatable {

    void onTouchOut(View view, boolean toLeft);

    void onSelectChanged(View view, boolean isSelected);

    void onPressDown(View view, boolean isSelected);

    boolean isNeedPageAnimate();

    void onPageAnimate(View title, float position);
}
