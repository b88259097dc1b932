package com.brarenex.clt.supplier.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.brarenex.clt.supplier.bean.Contact;

import java.io.File;

/**
 * 拍照 / 从相册选取一张图片
 * <p>
 * takePhoto and selectPhoto do not start anything: they hand the Intent to start to their
 * listener, so the caller (a fragment) starts it with its own request code. The result goes back
 * through attachToActivityForResult, which tells the PhotoSelectListener the chosen file. There is
 * no crop step in this variant (the caller starts every activity itself): shouldCrop is taken for
 * the same constructor as LQRPhotoSelectUtils and not used.
 */
public class LQRPhotoSelectUtilsNew {

    private Context mContext;
    private PhotoSelectListener mListener;

    /**
     * True after takePhoto, false after selectPhoto: tells attachToActivityForResult which result
     * comes back.
     */
    private boolean mTakingPhoto = false;
    /**
     * 拍照的输出文件
     */
    private File mOutputFile;

    public LQRPhotoSelectUtilsNew(Context context, PhotoSelectListener listener, boolean shouldCrop) {
        mContext = context;
        mListener = listener;
    }

    /**
     * 拍照: the camera writes to a new file under Contact.CLT_TAKE_PHOTO_PATH (through the app's
     * FileProvider from Android 7.0 on).
     */
    public void takePhoto(TakePhotoListener listener) {
        File dir = new File(Contact.CLT_TAKE_PHOTO_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mOutputFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mOutputFile);
        } else {
            uri = Uri.fromFile(mOutputFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mTakingPhoto = true;
        if (listener != null) {
            listener.onIntentAction(intent);
        }
    }

    /**
     * 从相册选取
     */
    public void selectPhoto(SelectPhotoListener listener) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mTakingPhoto = false;
        if (listener != null) {
            listener.onIntentAction(intent);
        }
    }

    /**
     * Hands the result of the intent started last to the listener. A cancelled pick, or a gallery
     * answer without a readable file, reports nothing.
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || mListener == null) {
            return;
        }
        if (mTakingPhoto) {
            if (mOutputFile != null) {
                mListener.onFinish(mOutputFile, Uri.fromFile(mOutputFile));
            }
            return;
        }
        Uri uri = data == null ? null : data.getData();
        String path = UriPathUtils.getRealFilePath(mContext, uri);
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        mListener.onFinish(file, Uri.fromFile(file));
    }

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    public interface TakePhotoListener {
        void onIntentAction(Intent intent);
    }

    public interface SelectPhotoListener {
        void onIntentAction(Intent intent);
    }
}
