// Stand-in for Umeng Share 6.9's UMImage (not served by Maven Central): an image to share, given
// as a URL or file path, a drawable resource or a Bitmap, with an optional thumbnail. It only
// holds the image; nothing is uploaded, as no share target exists here.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Context context;
    private String url;
    private int resId;
    private Bitmap bitmap;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        if (url != null) {
            return "UMImage[" + url + "]";
        }
        if (bitmap != null) {
            return "UMImage[bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]";
        }
        return "UMImage[res 0x" + Integer.toHexString(resId) + "]";
    }
}
