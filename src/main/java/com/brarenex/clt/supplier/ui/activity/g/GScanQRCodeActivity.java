/*
 * Takes a QR code from a camera photo, an album photo or typed text, and hands the text to
 * GScanQRCodePresenter. The presenter answers through the IGScanQRCodeViewInfo callbacks. Photo
 * results arrive in onActivityResult and go through LQRPhotoSelectUtils to onFinish, where
 * decodeQRCode reads them with zxing. scannedCode remembers the last submitted text, so
 * showErrorDialog can tell an unknown code apart from an error message. The success dialogs cannot
 * be cancelled, and their button closes the screen.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.presenter.g.GScanQRCodePresenter;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoScanQRCodeResultActivity;
import com.brarenex.clt.supplier.ui.activity.user.UserLoginScanQRCodeActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.viewinterface.g.IGScanQRCodeViewInfo;

import java.io.File;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * @function: 扫一扫
 * <p>
 * The code is read from a photo (taken or picked, decoded with zxing), or typed or pasted;
 * GScanQRCodePresenter decides what it is: a PC login code opens
 * UserLoginScanQRCodeActivity (extra "login"), a code of no known kind the result screen. Both are
 * started for a result: 10000 (their back button) comes back here to scan again, anything else
 * closes this screen too.
 */
public class GScanQRCodeActivity extends MvpActivity<GScanQRCodePresenter> implements IGScanQRCodeViewInfo {

    /**
     * Used both as the request code for the screens launched from here and as the result code they
     * return from their back button; onActivityResult compares against it both ways.
     */
    private static final int REQUEST_SCAN_RESULT = 10000;

    private EditText codeEdit;
    private LQRPhotoSelectUtils photoSelectUtils;
    /** 最近一次识别的二维码内容 **/
    private String scannedCode = null;

    @Override
    public BasePresenter initPresenter() {
        return new GScanQRCodePresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_scan_qrcode);
        ActivityManager.addActivity(this, "GScanQRCodeActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stopOkGoRequest();
        ActivityManager.removeActivity("GScanQRCodeActivity");
    }

    @Override
    protected void initView() {
        codeEdit = findView(R.id.et_qrcode);
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                // A null result means the image could not be read or held no QR code; the screen
                // stays open for another try.
                String code = decodeQRCode(outputFile.getAbsolutePath());
                if (code == null) {
                    showShortToast("未识别到二维码，请重试");
                    return;
                }
                onScanQRCodeSuccess(code);
            }
        }, false);
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_scan_camera).setOnClickListener(new CameraClickListener());
        findView(R.id.tv_scan_album).setOnClickListener(new AlbumClickListener());
        findView(R.id.tv_qrcode_confirm).setOnClickListener(new ConfirmClickListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login and result screens use this request code. Every other result goes to
        // photoSelectUtils, which handles camera and album returns and then calls onFinish.
        if (requestCode == REQUEST_SCAN_RESULT) {
            // RESULT_OK (-1) or RESULT_CANCELED (0) differ from 10000, so the screen closes. A
            // result of 10000 keeps it open for another scan.
            if (resultCode != REQUEST_SCAN_RESULT) {
                finish();
            }
            return;
        }
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * 扫描二维码成功
     */
    public void onScanQRCodeSuccess(String result) {
        // Set before the request is sent, so showErrorDialog can compare the presenter's reply
        // with it.
        scannedCode = result;
        presenter.getScanQrcodeResultAction(result);
    }

    /**
     * 解析图片中的二维码，没有时返回null
     */
    private String decodeQRCode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // inJustDecodeBounds made the first decode read only the size. The sample size doubles
        // until both scaled sides are at most 1200. Example: for 4000x3000, 2 gives 2000x1500,
        // which is still too big, and 4 gives 1000x750, so 4 is used. If the size cannot be read,
        // the loop stops at 1 and the full decode below returns null.
        int sampleSize = 1;
        while (options.outWidth / sampleSize > 1200 || options.outHeight / sampleSize > 1200) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The hints limit zxing to QR codes, ask for a slower but more thorough search, and read
        // the text as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    public void showPCLogin(String code) {
        Bundle bundle = new Bundle();
        bundle.putString("login", code);
        // UserLoginScanQRCodeActivity reads the code from the "login" extra.
        navigateForResult(getContext(), UserLoginScanQRCodeActivity.class, bundle, REQUEST_SCAN_RESULT);
    }

    /**
     * The scanned code itself (no kind the app knows) opens the result screen; any other text is
     * an error message.
     */
    @Override
    public void showErrorDialog(String code) {
        // Only a reply equal to the last submitted code opens the result screen; any other text,
        // null included, is shown as a message.
        if (code != null && code.equals(scannedCode)) {
            Bundle bundle = new Bundle();
            bundle.putString("result", code);
            navigateForResult(getContext(), GPhotoScanQRCodeResultActivity.class, bundle, REQUEST_SCAN_RESULT);
            return;
        }
        // This dialog has no action, so the screen stays open for another scan.
        new AlertDialogNew(getContext()).builder()
                .setTitle("提示")
                .setMsg(code)
                .setPositiveButton("确定", null)
                .show();
    }

    @Override
    public void showDialog(String content) {
        // The loading dialog stays until the presenter calls hideLoading.
        LoadDialog.show(getContext(), content, false, false);
    }

    @Override
    public void showScanQrcodeSuccess(String title) {
        showFinishDialog(title);
    }

    @Override
    public void showSwapCardSuccess(String title) {
        showFinishDialog(title);
    }

    /**
     * Because it cannot be cancelled, only "确定" dismisses it, and that also finishes this screen.
     */
    private void showFinishDialog(String msg) {
        new AlertDialogNew(getContext()).builder()
                .setTitle("提示")
                .setMsg(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    /**
     * 拍照识别（相机权限已在首页申请）
     */
    public class CameraClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            photoSelectUtils.takePhoto();
        }
    }

    public class AlbumClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            photoSelectUtils.selectPhoto();
        }
    }

    public class ConfirmClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Trimmed, so input made only of spaces counts as empty and is never sent.
            String code = codeEdit.getText().toString().trim();
            if (code.isEmpty()) {
                showShortToast("请输入二维码内容");
                return;
            }
            onScanQRCodeSuccess(code);
        }
    }
}
