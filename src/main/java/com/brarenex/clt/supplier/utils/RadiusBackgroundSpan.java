package com.brarenex.clt.supplier.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.Log;

/**
 * 圆角气泡背景
 */

public class RadiusBackgroundSpan extends ReplacementSpan {
    private int mColor; // 背景颜色
    private int mTextColor; // 文字颜色
    private int mSize; // 背景宽度
    private int mRadius; // 圆角大小

    public RadiusBackgroundSpan(int textColor, int color, int radius) {
        super();
        this.mColor = color; // 矩形背景颜色
        this.mRadius = radius; // 圆角大小
        this.mTextColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Pads one radius on each side, e.g. 40 px of text with radius 6 gives 52. fm is left
        // untouched, so the line height does not change.
        mSize = (int) (paint.measureText(text, start, end) + 2 * mRadius); // 矩形宽度为文字宽度加上两边圆角宽度
        return mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int color1 = mTextColor;

        paint.setColor(mColor);
        paint.setAntiAlias(true); // 设置画笔的抗锯齿效果
        Log.i("pyt",""+y);
        float rectBottom = y;
        // ascent is negative. The box runs from 2 px above the ascent to 2 px below the descent,
        // e.g. y 100, ascent -28, descent 7 gives 70 to 109.
        float rectTop = rectBottom + paint.ascent() -2;
        float rectLeft = x;
        // Uses the width from the latest getSize call, so one instance serves one text range at a
        // time.
        float rectRight = x + mSize;
        RectF rect = new RectF(rectLeft, rectTop, rectRight, rectBottom + paint.descent() + 2);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint); // 绘制圆角矩形
        paint.setColor(color1);
        canvas.drawText(text, start, end, x + mRadius, y, paint); // 绘制文字
    }

}
