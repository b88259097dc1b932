package com.brarenex.clt.supplier.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.brarenex.clt.supplier.bean.Contact;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照 / 从相册选取图片
 * <p>
 * takePhoto starts the camera with request code 10001, selectPhoto the album with 10002; the
 * activity hands its onActivityResult to attachToActivityForResult, and a picture taken or picked
 * (RESULT_OK) is given to the listener as a file under Contact.CLT_TAKE_PHOTO_PATH. From Android 7
 * on the camera writes through the FileProvider whose authority is the package name +
 * ".fileprovider".
 */
public class LQRPhotoSelectUtils {

    public static final int REQ_TAKE_PHOTO = 10001;
    public static final int REQ_SELECT_PHOTO = 10002;

    private Activity mActivity;
    private PhotoSelectListener mListener;
    /**
     * Every caller passes false: the picture is handed on as it is, without a crop step.
     */
    private boolean mShouldCrop;
    private File mOutputFile;
    private Uri mOutputUri;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        mActivity = activity;
        mListener = listener;
        mShouldCrop = shouldCrop;
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        mOutputFile = newPhotoFile();
        if (mOutputFile == null) {
            ToastManager.showShortText(mActivity, "无法创建图片文件");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mOutputUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mOutputFile);
        } else {
            mOutputUri = Uri.fromFile(mOutputFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(intent, REQ_TAKE_PHOTO);
    }

    /**
     * 从相册选取
     */
    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startForResult(intent, REQ_SELECT_PHOTO);
    }

    /**
     * Results of other request codes, and cancelled ones, are ignored.
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_TAKE_PHOTO:
                if (mOutputFile != null && mOutputFile.length() > 0 && mListener != null) {
                    mListener.onFinish(mOutputFile, mOutputUri);
                }
                break;
            case REQ_SELECT_PHOTO:
                if (data == null || data.getData() == null) {
                    return;
                }
                Uri picked = data.getData();
                File file = copyToPhotoFile(picked);
                if (file == null) {
                    ToastManager.showShortText(mActivity, "读取图片失败");
                    return;
                }
                if (mListener != null) {
                    mListener.onFinish(file, picked);
                }
                break;
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            ToastManager.showShortText(mActivity, requestCode == REQ_TAKE_PHOTO ? "没有可用的相机" : "没有可用的相册");
            return;
        }
        mActivity.startActivityForResult(intent, requestCode);
    }

    private File newPhotoFile() {
        File dir = new File(Contact.CLT_TAKE_PHOTO_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            LogManager.e("TAG", "创建目录失败：" + dir.getAbsolutePath());
            return null;
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The picked picture may live behind a content:// address with no readable path, so it is
     * copied into a file of our own.
     */
    private File copyToPhotoFile(Uri uri) {
        File file = newPhotoFile();
        if (file == null) {
            return null;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mActivity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            LogManager.e("TAG", "读取图片失败：" + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
