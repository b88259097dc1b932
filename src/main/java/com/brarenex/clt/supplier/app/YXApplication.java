package com.brarenex.clt.supplier.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application. getAppContext() is the context that SPUtils, the image loader and the other
 * app-wide helpers use; it is set first thing in onCreate.
 */
public class YXApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        initImageLoader();
        // ---- start-up of the network (OkGo), X5 web view, IM and share libraries goes here ----
    }

    /**
     * Universal Image Loader with its default configuration.
     */
    private void initImageLoader() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
