/*
 * Downloads a server-built zip of product images, unpacks it into a fresh folder and hands the
 * extracted files to a listener. getImgFileByUrl first clears both share directories, then posts
 * the product ids with a random zip name and saves the response into dir_path. On success it calls
 * unZipFile, which lists the folder through getImgsByUnZipFile after a delay and reports
 * onFilesSuccess. Download or unzip failures report onFilesFail instead. getShareIntent then turns
 * such a file list into a multi-image send Intent.
 */
package com.brarenex.clt.supplier.utils;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.request.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShareImgManager {
    /**
     * Static paths shared by the download, the timeline copies and deleteShareFiles.
     */
    private static String dir_path = Contact.CLT_SHARE_IMGS_PATH;
    private static String copy_sharePath = Contact.CLT_TEMP_IMGS_PATH;
    private Context mContext;
    /**
     * Optional; the download, unzip and listing callbacks check it for null before use.
     */
    private IDownloadShareImgFileInterface mInterface = null;

    public interface IDownloadShareImgFileInterface {
        void onFilesSuccess(List<File> list);

        void onFilesFail(String msg);
    }

    public ShareImgManager(Context context) {
        mContext = context;
    }

    public void setShareImgFileInterface(IDownloadShareImgFileInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * 根据图片批量压缩包下载 图片
     *
     * @param productIds 产品ID
     */
    public void getImgFileByUrl(String productIds) {
        // Removes zips and folders left by earlier shares before the new download is written.
        deleteShareFiles();
        // One random UUID names both the zip and its unzip folder, e.g. dir_path + "<uuid>.zip" is
        // extracted into dir_path + "<uuid>".
        String zip_file_name = "" + UUID.randomUUID();
        ContentValues values = new ContentValues();
        values.put("productIds", productIds);
        // The server is told which file name to produce; FileCallback saves the response under
        // that same name in dir_path.
        values.put("zipFileName", zip_file_name + ".zip");
        ((PostRequest) OkGo
                .post(new RequestBuilder().buildUrl(SupplierApiUrls.shareMultiImgUrl, values))
                .tag(this)
        ).execute(new FileCallback(dir_path, zip_file_name + ".zip") {
            @Override
            public void onSuccess(Response<File> response) {
                unZipFile(response.body().getAbsolutePath(), dir_path + zip_file_name);
            }

            @Override
            public void onError(Response<File> response) {
                if (mInterface != null) {
                    mInterface.onFilesFail("分享失败，请稍候重试！");
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or error alike, so the loading dialog closes when the
                // download ends, even though unzipping may still be running.
                LoadDialog.dismiss(mContext);
            }
        });
    }

    /**
     * zipPath : 下载的压缩文件路径
     * unzip_path : 解压路径
     */
    public void unZipFile(String zipPath, final String unzip_path) {
        // The unzip library reports completion through onFinish(boolean); progress and start
        // events are ignored.
        com.leo618.zip.ZipManager.unzip(zipPath, unzip_path, new com.leo618.zip.IZipCallback() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(boolean b) {
                if (b) {
                    Handler mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            getImgsByUnZipFile(unzip_path);
                        }
                    };
                    // The extracted folder is read 1500 ms after the unzip reports success, not
                    // immediately.
                    mHandler.sendEmptyMessageDelayed(0, 1500);
                } else {
                    if (mInterface != null) {
                        mInterface.onFilesFail("分享失败，请稍候重试！");
                    }
                }
            }
        });
    }

    /**
     * 获取解压缩目录下的文件,并转换成List<File>,结果返回
     */
    private void getImgsByUnZipFile(String filePath) {
        // Always reports success, possibly with an empty list, as long as mInterface is set.
        List<File> list = new ArrayList<>();
        File file = new File(filePath);
        if (!file.exists()) {
            // Creates a missing folder so the listing is empty rather than absent. If listFiles
            // still returns null, the loop throws, the exception is logged, and the empty list is
            // delivered anyway.
            file.mkdir();
        }
        try {
            File[] files = file.listFiles();
            // Files are added in whatever order File.listFiles returns them, which is not sorted.
            for (File file2 : files) {
                list.add(file2);
            }
        } catch (Exception e) {
            LogManager.w("TAG","getImgsByUnZipFile error : "+e.getMessage());
        }
        if (mInterface != null) {
            mInterface.onFilesSuccess(list);
        }
    }

    /**
     * 跳转微信 分享多张图片
     */
    public Intent getShareIntent(com.umeng.socialize.bean.SHARE_MEDIA cType, String title, List<File> list) {
        // For WEIXIN, all images are attached to one send. Any other cType uses the timeline
        // component, adds title as the "Kdescription" extra and attaches only the first image, so
        // an empty list fails on get(0) in that branch.
        Intent intent = new Intent();
        ComponentName comp;
        if (cType == com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN) {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.putExtra("Kdescription", title);
        }
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (File f : list) {
            imageUris.add(Uri.fromFile(f));
        }
        if (cType == com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        } else {
            ArrayList<Uri> imageUris2 = new ArrayList<>();
            imageUris2.add(imageUris.get(0));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris2);
            // Every image except index 0 is copied to copy_sharePath under a random .jpg name. The
            // loop runs from the last index down to 1.
            for (int i = list.size() - 1; i >= 0; i--) {
                File f = list.get(i);
                if (i != 0) {
                    File dir = new File(copy_sharePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(copy_sharePath + UUID.randomUUID() + ".jpg");
                    if (FileUtil.copyFile(f, file)) {
                        LogManager.w("TAG", "重新写入文件成功！");
                    }
                    // The media-scanner broadcast is sent even when the copy failed; copyFile's
                    // result only controls the log line.
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            }
        }
        // With several images on WEIXIN_CIRCLE, a message is sent through onFilesFail 1500 ms
        // later, telling the user to add the remaining images with the + button. This call does
        // not check mInterface for null.
        if (list.size() > 1 && cType == com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE) {
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mInterface.onFilesFail("剩余图片请点+号添加");
                }
            };
            mHandler.sendEmptyMessageDelayed(0, 1500);
        }
        return intent;
    }

    /**
     * Clears both the download directory and the timeline copy directory, using two separate
     * FileUtil helpers.
     */
    public void deleteShareFiles() {
        FileUtil.deleteAllFiles(dir_path);
        FileUtil.deleteAllFile(copy_sharePath);
    }
}
