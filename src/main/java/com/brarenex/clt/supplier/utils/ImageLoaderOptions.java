package com.brarenex.clt.supplier.utils;

import android.graphics.Bitmap;

import com.brarenex.clt.supplier.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal Image Loader 的显示配置，作为 ImageLoader.displayImage(url, imageView, options) 的第三个参数。
 */
public class ImageLoaderOptions {
    private static DisplayImageOptions options;

    /**
     * One shared set of options: a placeholder while loading, another one for an empty URI or a
     * failed load; images are kept in the memory and disk caches (ImageLoaderCacheUtils reads the
     * disk cache).
     */
    public static DisplayImageOptions getDisplayImageOptionsoptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.image_loader_loading)
                    .showImageForEmptyUri(R.drawable.image_loader_fail)
                    .showImageOnFail(R.drawable.image_loader_fail)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return options;
    }
}
