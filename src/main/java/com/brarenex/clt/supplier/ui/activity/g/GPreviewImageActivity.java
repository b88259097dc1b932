/*
 * Shows the image from the intent extra "path" full screen in a zoomable PhotoView, loaded through
 * Universal Image Loader's shared instance. A single tap anywhere on the image closes the screen.
 * On KitKat and later the status bar is made translucent before the layout is set, so the image
 * can extend under it.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 功能描述: 图片查看器
 */
public class GPreviewImageActivity extends BaseActivity {

    private PhotoView photoView;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        baseContext = this;
        setContentView(R.layout.activity_g_preview_image_save);
        ActivityManager.addActivity(this, "GPreviewImageActivity");
    }

    private void initStatusBar() {
        // FLAG_TRANSLUCENT_STATUS only exists from KitKat, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags
            // unchanged, then writes the parameters back for them to take effect.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GPreviewImageActivity");
    }

    @Override protected void initView() {
        photoView = findView(R.id.pv_image);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            // A tap anywhere on the photo closes the viewer, so no close button is needed.
            @Override public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    public void showLoading(String msg) {
        LoadDialog.show(this, msg, true, true);
    }

    public void dismissLoading() {
        LoadDialog.dismiss(this);
    }

    private String getImagePath() {
        Bundle mBundle = getIntent().getExtras();
        return mBundle.getString("path");
    }

    private String getPId() {
        Bundle mBundle = getIntent().getExtras();
        return mBundle.getString("PId");
    }

    @Override protected void initData() {
        // The "path" extra is passed unchanged to the image loader.
        ImageLoader.getInstance().displayImage(getImagePath(), photoView);
    }

    @Override protected void initListener() {

    }

}
