/*
 * An ImageView that shows its image clipped to the largest circle that fits its bounds. The clip
 * path is rebuilt whenever the size changes and is applied around the normal draw.
 */
package com.brarenex.clt.supplier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 描述：圆形用户头像，图片按控件内切圆裁剪显示
 */
public class CustomUserIconView extends ImageView {
    private final Path mClipPath = new Path();

    public CustomUserIconView(Context context) {
        super(context);
    }

    public CustomUserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomUserIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        // Centred circle with half the shorter side as its radius: a 200 x 100 view gets centre
        // (100, 50) and radius 50, so the sides are cut off.
        mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so nothing drawn after this view is cut
        // by it.
        canvas.restoreToCount(save);
    }
}
