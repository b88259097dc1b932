/*
 * Shows the image from the intent extra "path" with a back button and a delete button. Delete asks
 * for confirmation in an AlertDialogNew. Confirming sends the launching intent back with result
 * code 5000 and the extra "isDelete" set to true, then closes. Cancel leaves the screen open. Back
 * closes without setting a result, so the caller receives the default cancelled result.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;

import uk.co.senab.photoview.PhotoView;

/**
 * 功能描述: 图片查看器
 */
public class GPreviewImageDeleteActivity extends BaseActivity {

    private PhotoView photoView;
    private Context context;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the confirmation dialog is built on this activity's context.
        context = this;
        setContentView(R.layout.activity_g_preview_image_delete);
        ActivityManager.addActivity(this, "GPreviewImageDeleteActivity");
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GPreviewImageDeleteActivity");
    }

    @Override protected void initView() {
        photoView = findView(R.id.pv_image);

    }

    private String getPath() {
        Bundle mBundle = getIntent().getExtras();
        return mBundle.getString("path");
    }

    @Override protected void initListener() {
        findView(R.id.ic_title_back).setOnClickListener(new BackClickListener());
        findView(R.id.iv_delete).setOnClickListener(new DeleteClickListener());
    }

    public class DeleteClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            new AlertDialogNew(context).builder()
                    .setMsg("要删除这张图片吗？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isDelete", true);
                            // Reusing the launching intent means its original extras, such as
                            // "path", return to the caller together with isDelete.
                            Intent backIntent = getIntent();
                            backIntent.putExtras(bundle);
                            // The caller tells this outcome apart by result code 5000 and the
                            // isDelete extra.
                            setResult(5000, backIntent);
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        // Cancel only dismisses the dialog and leaves the viewer open.
                        @Override public void onClick(View v) {

                        }
                    }).show();
        }
    }

    @Override protected void initData() {
        ImageLoader.getInstance().displayImage(getPath(), photoView);
    }

    public class BackClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            // Closing here sets no result, so the caller does not get result code 5000 and the
            // image is kept.
            finish();
        }
    }
}
