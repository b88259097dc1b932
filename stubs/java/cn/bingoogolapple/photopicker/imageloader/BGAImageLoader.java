// Stand-in for BGAPhotoPicker 1.2.8's imageloader.BGAImageLoader: the image loading the photo picker
// hands to a real loader (BGAUILImageLoader): showing a picture in an ImageView, downloading one as a
// Bitmap, and pausing loads while a list flings.
package cn.bingoogolapple.photopicker.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract class BGAImageLoader {

    public abstract void display(ImageView imageView, String path, int width, int height);

    public abstract void download(String path, DownloadDelegate delegate);

    public abstract void pause();

    public abstract void resume();

    /** Local file paths become file:// URIs; URLs and other URIs are kept. */
    protected String getPath(String path) {
        if (path == null) {
            return "";
        }
        if (path.startsWith("http") || path.startsWith("file") || path.startsWith("content")
                || path.startsWith("drawable") || path.startsWith("assets")) {
            return path;
        }
        return "file://" + path;
    }

    public interface DownloadDelegate {
        void onSuccess(String url, Bitmap bitmap);

        void onFailed(String url);
    }
}
