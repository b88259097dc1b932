/*
 * Blurs the part of one view's image that lies behind another view and sets it as that view's
 * background. blur draws the source view into a bitmap and copies the overlapping region into a
 * smaller bitmap shrunk by scaleFactor. boxBlur then runs three row-then-column sliding averages
 * over its pixels. blurLine works on one flat pixel array; index maps a line and position to an
 * offset, and clamp repeats edge pixels.
 */
package com.brarenex.clt.supplier.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

//*********************************************毛玻璃（高斯模糊）效果*******************************************//
public class Fglass {

    /**
     * 把 fromView 上与 toView 重叠的那部分图像模糊后设为 toView 的背景
     *
     * @param fromView    显示原图的控件
     * @param toView      要显示模糊背景的控件（位置按窗口坐标对齐）
     * @param radius      模糊半径（按缩小后的图片计算）
     * @param scaleFactor 先把图像缩小的倍数，越大越模糊也越快
     */
    public static void blur(ImageView fromView, TextView toView, float radius, float scaleFactor) {
        Drawable drawable = fromView.getDrawable();
        int width = toView.getMeasuredWidth();
        int height = toView.getMeasuredHeight();
        // Views not yet measured or laid out have zero size, so nothing is drawn until layout has
        // happened.
        if (drawable == null || width <= 0 || height <= 0 || fromView.getWidth() <= 0 || fromView.getHeight() <= 0) {
            return;
        }
        // A factor below 1 would enlarge the bitmap, so it is raised to 1.
        if (scaleFactor < 1) {
            scaleFactor = 1;
        }
        // fromView 按屏幕上显示的样子画出来（含 scaleType）
        Bitmap source = Bitmap.createBitmap(fromView.getWidth(), fromView.getHeight(), Bitmap.Config.ARGB_8888);
        fromView.draw(new Canvas(source));

        // The overlay is toView's size divided by the factor, at least 1 pixel; e.g. 300x120 with
        // factor 8 gives 37x15.
        Bitmap overlay = Bitmap.createBitmap(Math.max(1, (int) (width / scaleFactor)),
                Math.max(1, (int) (height / scaleFactor)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // The scale is applied before the translate, so the offset below is in full-size pixels
        // and shrinks with the drawing.
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        int[] fromLocation = new int[2];
        int[] toLocation = new int[2];
        fromView.getLocationInWindow(fromLocation);
        toView.getLocationInWindow(toLocation);
        // Shifts by fromView's position relative to toView in window coordinates. For example,
        // fromView at (0,200) and toView at (0,500) move the source up by 300, so the part behind
        // toView lands at the origin.
        canvas.translate(fromLocation[0] - toLocation[0], fromLocation[1] - toLocation[1]);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);
        // The full-size copy is no longer needed once it has been drawn into the overlay.
        source.recycle();

        // The radius is cut to an int and applies to the small bitmap, so the visible blur spans
        // about radius times scaleFactor.
        boxBlur(overlay, (int) radius);
        toView.setBackground(new BitmapDrawable(toView.getResources(), overlay));
    }

    /**
     * 三次盒式模糊，近似高斯模糊
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        // A radius of zero or less leaves the bitmap unblurred.
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows from pixels into temp, then columns back into pixels, so the result
        // ends up in pixels.
        for (int pass = 0; pass < 3; pass++) {
            blurLine(pixels, temp, w, h, radius, true);
            blurLine(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * 沿行（horizontal）或沿列方向做一次滑动平均，边缘取边界像素
     */
    private static void blurLine(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        // For rows there are h lines of length w; for columns, w lines of length h.
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // The first window sum covers positions -radius..radius, and positions below 0 read
            // the first pixel.
            for (int i = -radius; i <= radius; i++) {
                int c = in[index(line, clamp(i, length), w, horizontal)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel is averaged on its own with integer division, e.g. radius 2 gives a
                // window of 5, and a red sum of 503 becomes 100.
                out[index(line, i, w, horizontal)] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                // The sum then slides one step: the pixel leaving at i - radius is subtracted and
                // the one entering at i + radius + 1 is added, so each output costs the same work
                // whatever the radius.
                int cOut = in[index(line, clamp(i - radius, length), w, horizontal)];
                int cIn = in[index(line, clamp(i + radius + 1, length), w, horizontal)];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Positions outside the line map to 0 or length - 1, repeating the edge pixel.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Row mode walks along a row of width w; column mode steps by w to walk down a column.
        return horizontal ? line * w + i : i * w + line;
    }
}
