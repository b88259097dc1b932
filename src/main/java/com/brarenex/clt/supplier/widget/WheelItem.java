/*
 * One row of a wheel list: a FrameLayout holding a single centred, single-line TextView, fixed at
 * 45 dp high. setText is the only way to change what it shows.
 */
package com.brarenex.clt.supplier.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 滚轮 (WheelView) 的一行：居中的一行文字，固定 45dp 高
 */
public class WheelItem extends FrameLayout {

    private TextView mText;

    public WheelItem(Context context) {
        super(context);
        // 45 dp in pixels for this screen, e.g. 90 px at density 2.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                context.getResources().getDisplayMetrics());
        // AbsListView.LayoutParams are used because the row is placed in a list view, which
        // expects that type.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        mText = new TextView(context);
        mText.setTextSize(16);
        mText.setTextColor(Color.parseColor("#333333"));
        mText.setGravity(Gravity.CENTER);
        mText.setSingleLine(true);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
