// Stand-in for BGAPhotoPicker 1.2.8's imageloader.BGAUILImageLoader: BGAImageLoader on Universal
// Image Loader 1.9.5 (initialised with its default configuration if the app has not done so).
package cn.bingoogolapple.photopicker.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

public class BGAUILImageLoader extends BGAImageLoader {
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private ImageLoader loader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(BGAPhotoPickerUtil.getApp()));
        }
        return imageLoader;
    }

    @Override
    public void display(ImageView imageView, String path, int width, int height) {
        loader().displayImage(getPath(path), new ImageViewAware(imageView), mOptions,
                new ImageSize(width, height), null, null);
    }

    @Override
    public void download(final String path, final DownloadDelegate delegate) {
        loader().loadImage(getPath(path), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (delegate != null) {
                    delegate.onSuccess(path, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (delegate != null) {
                    delegate.onFailed(path);
                }
            }
        });
    }

    @Override
    public void pause() {
        loader().pause();
    }

    @Override
    public void resume() {
        loader().resume();
    }
}
