/*
 * Shows a fixed layout after a QR scan and registers itself with ActivityManager while it is
 * alive. The back row is the only control wired up; it returns result code 10000 to the caller.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;

/**
 * 扫码结果
 */
public class GPhotoScanQRCodeResultActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_scan_qrcode_result);
        ActivityManager.addActivity(this, "GPhotoScanQRCodeResultActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GPhotoScanQRCodeResultActivity");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The caller receives 10000 as the resultCode in onActivityResult, not RESULT_OK.
            setResult(10000);
            finish();
        }
    }
}
