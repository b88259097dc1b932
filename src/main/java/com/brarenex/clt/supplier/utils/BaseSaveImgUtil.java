/*
 * Saves an image from a URL into the Contact.CLT_IMG_PATH folder, named by the md5 of the URL plus
 * ".png", and passes the decoded bitmap to a BGASavePhotoTask that writes it. mSavePhotoTask also
 * serves as a busy flag: while it is non-null, further save calls return at once. It is reset when
 * the task finishes or is cancelled, or when the download fails. savePic gets the bitmap through
 * BGAImage, while saveParameterPic first downloads the file with OkGo and then decodes it. Both
 * skip the download when the image already exists locally and only report its folder.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader;
import cn.bingoogolapple.photopicker.util.BGAAsyncTask;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;
import cn.bingoogolapple.photopicker.util.BGASavePhotoTask;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Contact;

import java.io.File;

public class BaseSaveImgUtil implements BGAAsyncTask.Callback<Void>{
    private Context mContext;
    private File mSavePhotoDir;
    private BGASavePhotoTask mSavePhotoTask;
    private String mImgUrl="";

    /**
     * The folder is created up front so that both the OkGo file callback and the save task can
     * write into it.
     */
    public BaseSaveImgUtil(Context context){
        mContext = context;

        mSavePhotoDir = new File(Contact.CLT_IMG_PATH);
        if(mSavePhotoDir != null && !mSavePhotoDir.exists()){
            mSavePhotoDir.mkdirs();
        }
    }

    /**
     * Only one save runs at a time; a URL given while another save is in progress is stored in
     * mImgUrl but not saved.
     */
    public void onSaveAction(String ImgUrl){
        mImgUrl = ImgUrl;
        savePic();
    }

    private synchronized void savePic(){
        if(mSavePhotoTask != null){
            return;
        }

        if(mImgUrl.startsWith("file")){
            File imgFile = new File(mImgUrl.replace("file://",""));
            if(imgFile.exists()){
                BGAPhotoPickerUtil.showSafe(mContext.getString(R.string.bga_pp_save_img_success_folder, imgFile.getParentFile().getAbsolutePath()));
                return;
            }
        }

        // The same URL always gives the same name, so an earlier save counts as a hit and nothing
        // is downloaded.
        File file = new File(mSavePhotoDir, BGAPhotoPickerUtil.md5(mImgUrl) + ".png");
        if (file.exists()) {
            BGAPhotoPickerUtil.showSafe(mContext.getString(R.string.bga_pp_save_img_success_folder, mSavePhotoDir.getAbsolutePath()));
            return;
        }

        // The task is created before the download starts, so the busy flag is already set while
        // the download runs.
        mSavePhotoTask = new BGASavePhotoTask(BaseSaveImgUtil.this,mContext,file);
        BGAImage.download(mImgUrl,new BGAImageLoader.DownloadDelegate(){
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                // The null check covers the case where the task was reset before the bitmap
                // arrived.
                if(mSavePhotoTask != null){
                    mSavePhotoTask.setBitmapAndPerform(bitmap);
                }
            }

            @Override
            public void onFailed(String url) {
                mSavePhotoTask = null;
                BGAPhotoPickerUtil.show(R.string.bga_pp_save_img_failure);
            }
        });
    }

    public void onSaveParameterAction(String ImgUrl){
        mImgUrl = ImgUrl;
        saveParameterPic();
    }

    private synchronized void saveParameterPic(){
        if(mSavePhotoTask != null){
            return;
        }

        if(mImgUrl.startsWith("file")){
            File imgFile = new File(mImgUrl.replace("file://",""));
            if(imgFile.exists()){
                BGAPhotoPickerUtil.showSafe(mContext.getString(R.string.bga_pp_save_img_success_folder, imgFile.getParentFile().getAbsolutePath()));
                return;
            }
        }

        File file = new File(mSavePhotoDir, BGAPhotoPickerUtil.md5(mImgUrl) + ".png");
        if (file.exists()) {
            BGAPhotoPickerUtil.showSafe(mContext.getString(R.string.bga_pp_save_img_success_folder, mSavePhotoDir.getAbsolutePath()));
            return;
        }

        mSavePhotoTask = new BGASavePhotoTask(BaseSaveImgUtil.this,mContext,file);
        // This is the same name as file above, so OkGo writes the download straight to the target
        // path.
        String dfileId = BGAPhotoPickerUtil.md5(mImgUrl) + ".png";
        OkGo.<File>get(mImgUrl)
                .tag(BaseSaveImgUtil.this)
                .execute(new FileCallback(Contact.CLT_IMG_PATH,dfileId){
                    @Override
                    public void onSuccess(Response<File> response) {
                        // decodeFile returns null when the downloaded data cannot be decoded, and the
                        // file is then removed. Otherwise the bitmap goes to the task, which writes to
                        // that same path.
                        Bitmap bitmap = BitmapFactory.decodeFile(new File(Contact.CLT_IMG_PATH,dfileId).getAbsolutePath());
                        if(bitmap == null){
                            new File(Contact.CLT_IMG_PATH,dfileId).delete();
                            mSavePhotoTask = null;
                            BGAPhotoPickerUtil.show(R.string.bga_pp_save_img_failure);
                            return;
                        }
                        if(mSavePhotoTask != null){
                            mSavePhotoTask.setBitmapAndPerform(bitmap);
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        mSavePhotoTask = null;
                        BGAPhotoPickerUtil.show(R.string.bga_pp_save_img_failure);
                    }
                });
    }

    @Override
    public void onPostExecute(Void aVoid) {
        mSavePhotoTask = null;
    }

    @Override
    public void onTaskCancelled() {
        mSavePhotoTask = null;
    }
}
