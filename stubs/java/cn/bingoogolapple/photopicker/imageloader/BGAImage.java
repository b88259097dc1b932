// Stand-in for BGAPhotoPicker 1.2.8's imageloader.BGAImage: the photo picker's single entry point to
// the chosen BGAImageLoader (BGAUILImageLoader unless the app sets another).
package cn.bingoogolapple.photopicker.imageloader;

import android.widget.ImageView;

public class BGAImage {
    private static BGAImageLoader sImageLoader;

    private BGAImage() {
    }

    public static void setImageLoader(BGAImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    private static BGAImageLoader getImageLoader() {
        if (sImageLoader == null) {
            sImageLoader = new BGAUILImageLoader();
        }
        return sImageLoader;
    }

    public static void display(ImageView imageView, String path, int width, int height) {
        getImageLoader().display(imageView, path, width, height);
    }

    public static void download(String path, BGAImageLoader.DownloadDelegate delegate) {
        getImageLoader().download(path, delegate);
    }

    public static void pause() {
        getImageLoader().pause();
    }

    public static void resume() {
        getImageLoader().resume();
    }
}
