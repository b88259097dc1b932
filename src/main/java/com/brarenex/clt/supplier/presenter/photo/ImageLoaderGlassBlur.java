/*
 * Base for Universal Image Loader listeners that gives empty bodies to the start, failure and
 * cancel callbacks, so a subclass only has to implement onLoadingComplete.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class ImageLoaderGlassBlur implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
}
