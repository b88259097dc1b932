// Stand-in for BGAPhotoPicker 1.2.8's util.BGASavePhotoTask: writes a Bitmap to the given file in the
// background (PNG for a .png name, else JPEG), has the media scanner pick it up, toasts where it was
// saved (or that saving failed) and then tells the Callback.
package cn.bingoogolapple.photopicker.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BGASavePhotoTask extends BGAAsyncTask<Void, Void> {
    private final Context mContext;
    private final File mNewFile;
    private Bitmap mBitmap;

    public BGASavePhotoTask(Callback<Void> callback, Context context, File newFile) {
        super(callback);
        mContext = context.getApplicationContext();
        mNewFile = newFile;
    }

    public void setBitmapAndPerform(Bitmap bitmap) {
        mBitmap = bitmap;
        execute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (mBitmap == null) {
            showFailure();
            return null;
        }
        Bitmap.CompressFormat format = mNewFile.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        File dir = mNewFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(mNewFile)) {
            if (!mBitmap.compress(format, 100, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            mNewFile.delete();
            showFailure();
            return null;
        }
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mNewFile)));
        BGAPhotoPickerUtil.showSafe(mContext.getString(string("bga_pp_save_img_success_folder"),
                dir != null ? dir.getAbsolutePath() : mNewFile.getAbsolutePath()));
        return null;
    }

    private void showFailure() {
        BGAPhotoPickerUtil.showSafe(mContext.getString(string("bga_pp_save_img_failure")));
    }

    /** The app's bga_pp_* string, looked up by name as this stand-in has no R class of its own. */
    private int string(String name) {
        return mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
    }
}
