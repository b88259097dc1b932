package com.brarenex.clt.supplier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.brarenex.clt.supplier.viewinterface.IWheelView;

/**
 * 滚轮选择控件的基类：a ListView whose rows come from a wheel.WheelAdapter (see IWheelView for
 * what a wheel offers: data, the number of rows shown, looping, linked wheels). Nothing in the app
 * builds a wheel yet; IWheelView.join names this type for the wheel to update.
 */
public abstract class WheelView<T> extends ListView implements IWheelView<T> {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
