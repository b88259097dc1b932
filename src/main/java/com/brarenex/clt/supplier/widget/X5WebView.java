/*
 * A Tencent X5 WebView that layouts can declare through its two constructors; all of its behaviour
 * comes from the SDK's WebView.
 */
package com.brarenex.clt.supplier.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * X5内核的WebView，在布局中使用。X5内核不能启动时，SDK自动使用系统WebView。
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
