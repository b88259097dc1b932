/*
 * Shares a photo album's images and text to WeChat chats or Moments, then reports whether the
 * share went through. Picking a sheet item starts a chain: stale files are cleared and the album
 * text goes to the clipboard. Images then come from local synthesis (finished via
 * onSyntheticImgSuccess), from the image loader's disk cache, or from a server zip that is
 * downloaded and unpacked. Every image path ends in onShareImgs, which decodes the files to
 * bitmaps and hands them to the multi-image share helper. Success is judged afterwards by how many
 * bytes the device has uploaded since sharing began, and confirmed shares are recorded on the
 * server; mFileList, mSelectShareItem and the static isSdcardData carry state between these
 * asynchronous steps.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.ShareInfo;
import com.brarenex.clt.supplier.bean.SyntheticImg;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoEditorActivity;
import com.brarenex.clt.supplier.utils.ActionSheetDialogCustomShareImgs;
import com.brarenex.clt.supplier.utils.ClipboardManagerUtils;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.ImageLoaderCacheUtils;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ShareSyntheticImgUtils;
import com.brarenex.clt.supplier.utils.TaskCacheUtils;
import com.brarenex.clt.supplier.utils.mediascanner.SingleMediaScanner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GPhotoSharePresenter {
    /**
     * Folder for share images that are downloaded, unzipped or copied from the cache, emptied by
     * deleteShareFiles at the start of each share; file names are appended to it by plain string
     * concatenation.
     */
    private static String dir_path = Contact.CLT_SHARE_IMGS_PATH;
    /**
     * Folder that receives copies of every Moments image after the first in getShareIntent;
     * deleteShareFiles also empties it.
     */
    private static String copy_sharePath = Contact.CLT_TEMP_IMGS_PATH;
    /**
     * Static, so it is shared by all presenter instances: true means mFileList holds disk-cache
     * files that onShareImgs must copy into dir_path before sharing, and onShareImgs resets it
     * after reading it.
     */
    private static boolean isSdcardData;
    private Context mContext;
    private SharePhotoDelegate delegate = null;
    //分享类型，商家端、用户端等
    private String mShareType;
    //待分享的图片文件集合
    private List<File> mFileList;
    //待分享的相册
    private PhotoAlbum mSelectPhotoAlbum;
    //分享列表
    private ActionSheetDialogCustomShareImgs share;
    /**
     * Last chosen sheet item; its type ("WEIXIN", "WEIXIN_CIRCLE" or "CLT") picks the target in
     * onShareImgs and the shareTargetType sent by onRecordShare.
     */
    private ActionSheetDialogCustomShareImgs.ShareItem mSelectShareItem;
    //待合成图片的父容器
    private LinearLayout mIncludeLayout;
    //参与合成的数据集合
    private List<ShareInfo> mShareInfoList;
    /**
     * Handed to ShareSyntheticImgUtils; together with mIncludeLayout it must be set through
     * setBitmapCallback, otherwise local synthesis is skipped.
     */
    private ShareSyntheticImgUtils.IBitmapCallback mBitmapCallback;
    //本地合成图片工具类
    private ShareSyntheticImgUtils mSyntheticImgUtils;
    /**
     * -1 means no task; any other value makes getData attach cached image paths for this task.
     */
    private int taskId = -1;

    /**
     * 友盟分享监听器
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogManager.w("TAG", "分享成功");
            // The listener is attached only in onShareText, so this records text-only shares;
            // mSelectPhotoAlbum must still be set when the result arrives.
            onRecordShare(mShareType, mSelectPhotoAlbum.id + "");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogManager.w("TAG", "分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogManager.w("TAG", "分享取消");
        }
    };

    public GPhotoSharePresenter(Context context, SharePhotoDelegate delegate) {
        this.mContext = context;
        this.delegate = delegate;
    }

    /**
     * Both values are needed for local image synthesis; if either is null, onSyntheticImgAction
     * declines and the share falls back to cache or server images.
     */
    public void setBitmapCallback(LinearLayout includeLayout, ShareSyntheticImgUtils.IBitmapCallback callback) {
        this.mIncludeLayout = includeLayout;
        this.mBitmapCallback = callback;
    }

    /**
     * 本地合成图片成功回调
     */
    public void setBitmapResult(Bitmap bitmap, File file, SyntheticImg syntheticImg) {
        // Must not be called before onSyntheticImgAction has created mSyntheticImgUtils, because
        // this forwards the rendered bitmap to that instance.
        mSyntheticImgUtils.setBitmapResult(bitmap, file, syntheticImg);
    }

    /**
     * 更新分享信息
     */
    public void updateShareInfo(List<ShareInfo> list, PhotoAlbum album) {
        // Must be called before a share: getData reads mShareInfoList for images that need
        // synthesis, and almost every share step reads mSelectPhotoAlbum.
        this.mShareInfoList = list;
        this.mSelectPhotoAlbum = album;
    }

    /**
     * 图片合成成功回调
     */
    public void onSyntheticImgSuccess(List<File> files) {
        // Closes the dialog opened in getShareMultiZipAction, replaces mFileList with the
        // synthesized files and shares them as they are, since isSdcardData false means no copy
        // step.
        LoadDialog.dismiss(mContext);
        if (mFileList == null) {
            mFileList = new ArrayList<>();
        }
        if (mFileList.size() > 0) {
            mFileList.clear();
        }
        mFileList.addAll(files);
        isSdcardData = false;
        onShareImgs(mSelectShareItem);
    }

    public void setTaskId(String taskId) {
        // Null or empty keeps the previous id; any other text must parse as an int, e.g. "42"
        // gives 42, while non-numeric text throws NumberFormatException.
        if (taskId == null || taskId.isEmpty()) {
            return;
        }
        this.taskId = Integer.valueOf(taskId);
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * 设置分享类型
     */
    private void setShareType(String shareType) {
        this.mShareType = shareType;
    }

    /**
     * 分享zip方式
     */
    private void getShareMultiZipAction(ActionSheetDialogCustomShareImgs.ShareItem shareItem) {
        // Runs before the install check, so files from the last share are cleared even when the
        // share stops here.
        deleteShareFiles();
        if (!isWXAppInstalled()) {
            delegate.loadError("您未安装微信，不能使用一键分享功能！！！！");
            return;
        }
        String textMsg = mSelectPhotoAlbum.getMoodDsc();
        // The album text goes to the clipboard so the user can paste it, and the hint appears only
        // if the text is non-empty; getMoodDsc must not return null, since isEmpty is called on
        // it.
        copyMsg(textMsg);
        if (!textMsg.isEmpty()) {
            delegate.loadSuccess("请直接粘贴分享文字！");
        }
        if (delegate == null) {
            return;
        }
        // Cleared so files from an earlier share are not sent again; whichever path follows
        // refills it.
        if (mFileList != null) {
            mFileList.clear();
        }
        // An album without images is shared as text only, through the share SDK.
        if (mSelectPhotoAlbum.imgList.size() == 0) {
            onShareText(shareItem, textMsg);
            return;
        }
        // Local synthesis wins whenever the layout and callback are set; it finishes
        // asynchronously in onSyntheticImgSuccess, which dismisses this dialog.
        if (onSyntheticImgAction()) {
            LoadDialog.show(mContext, "分享中，请稍等...", false, false);
            return;
        }
        // isProduct returns false after it has already shared disk-cache images itself; true means
        // the server zip is still needed.
        boolean isProduct = isProduct(mSelectPhotoAlbum);
        if (!isProduct) {
            return;
        }
        getImgsByServer();
    }

    /**
     * 合成图片
     */
    private boolean onSyntheticImgAction() {
        // Returns false with no side effects if either input is missing. The utility is created
        // once and reused, and each call replaces its image list with a fresh getData result
        // before calling startThread.
        if (mIncludeLayout == null || mBitmapCallback == null) {
            LogManager.w("TAG", "本地合成图片参数错误。。。");
            return false;
        }
        if (mSyntheticImgUtils == null) {
            mSyntheticImgUtils = new ShareSyntheticImgUtils(mContext, mIncludeLayout);
            mSyntheticImgUtils.setBitmapCallback(mBitmapCallback);
        }
        mSyntheticImgUtils.setSyntheticImgs(getData());
        mSyntheticImgUtils.startThread();
        return true;
    }

    /**
     * 下载服务器生成的图片
     */
    public void getImgsByServer() {
        // One random UUID names both the zip and its unpack folder, e.g. name "abc" downloads to
        // dir_path + "abc.zip" and unpacks to dir_path + "abc", so repeated shares do not collide.
        final String zip_file_name = UUID.randomUUID() + "";
        ContentValues params = new ContentValues();
        params.put("albumId", mSelectPhotoAlbum.id);
        params.put("zipFileName", zip_file_name + ".zip");
        // "business" selects the album zip endpoint and any other type the account endpoint;
        // mShareType must be non-null, so showShareDialog has to run first.
        PostRequest<File> request = OkGo.post(mShareType.equals("business") ? new RequestBuilder().getUrl(SupplierApiUrls.shareMultiZipUrl, params) :
                new RequestBuilder().getUrl(SupplierApiUrls.shareMultiZipAccountUrl, params));
        // Tagging with this lets stopOkGoRequest and onDestroy cancel the download.
        request.tag(this);
        request.execute(new FileCallback(dir_path, zip_file_name + ".zip") {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                LoadDialog.show(mContext, "分享中，请稍等...", false, false);
            }

            @Override
            public void onSuccess(Response<File> response) {
                // onFinish dismisses the dialog right after this, while unpacking may still be
                // under way; the chain continues in getImgsByUnZipFile.
                unZipFile(response.body().getAbsolutePath(), dir_path + zip_file_name);
            }

            @Override
            public void onError(Response<File> response) {
                if (delegate != null) {
                    delegate.loadError("分享失败，请稍候重试！");
                }
            }

            @Override
            public void onFinish() {
                LoadDialog.dismiss(mContext);
            }
        });
    }

    /**
     * 判断是否合成
     */
    public boolean isProduct(PhotoAlbum album) {
        // For a non-product album the photos are looked up in the disk cache. Null means they are
        // not cached, so true is returned; otherwise the cached files are shared right here,
        // flagged for copying, and false stops the caller. A product album always returns true.
        if (!album.isProduct()) {
            List<File> files = ImageLoaderCacheUtils.getDiscCacheImages(album.getPhotos());
            if (files == null) {
                return true;
            }
            if (mFileList == null) {
                mFileList = new ArrayList<>();
            }
            mFileList.addAll(files);
            isSdcardData = true;
            onShareImgs(mSelectShareItem);
            return false;
        }
        isSdcardData = false;
        return true;
    }

    /**
     * 解压文件
     */
    private void unZipFile(String filePath, final String unzipPath) {
        com.leo618.zip.ZipManager.unzip(filePath, unzipPath, new com.leo618.zip.IZipCallback() {

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    // Listing starts 1.5 seconds after unzip reports success; new Handler() binds
                    // to the Looper of the thread running this callback, so that thread must have
                    // one.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            getImgsByUnZipFile(unzipPath);
                        }
                    }.sendEmptyMessageDelayed(0, 1500);
                } else {
                    if (delegate != null) {
                        delegate.loadError("分享失败，请稍候重试！");
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * 通过解压的文件中获取图片
     */
    private void getImgsByUnZipFile(String unzipPath) {
        // Any previous list is replaced by the unpacked files. The folder is created if missing,
        // so an absent folder yields no files; if listing throws, the error is logged and
        // onShareImgs still runs with whatever was collected.
        List<File> zipImgs = new ArrayList<>();
        if (mFileList == null) {
            mFileList = new ArrayList<>();
        }
        if (mFileList.size() > 0) {
            mFileList.clear();
        }
        File file = new File(unzipPath);
        if (!file.exists()) {
            file.mkdir();
        }
        try {
            File[] files = file.listFiles();
            for (File f : files) {
                zipImgs.add(f);
            }
        } catch (Exception e) {
            LogManager.w("TAG", "getImgsByUnZipFile error : " + e.getMessage());
        }
        mFileList.addAll(zipImgs);
        onShareImgs(mSelectShareItem);
    }

    /**
     * The presenter also calls loadError and loadSuccess on it; onShareAction receives the intent
     * built by the share helper, while showShareSuccess and showFirstShareFail report the recorded
     * outcome.
     */
    public interface SharePhotoDelegate extends DataView {
        void onShareAction(Intent intent);

        void showShareSuccess(String info);

        void showFirstShareFail();
    }

    /**
     * 分享图片回调
     */
    public class onWXShareMultiImageCallback implements com.sch.share.WXShareMultiImageHelper.Callback {

        @Override
        public void onCallback(Intent intent) {
            // Passes the helper's intent to the delegate to start.
            delegate.onShareAction(intent);
        }
    }

    /**
     * 选择分享的类型
     */
    private class onSelectedShareItemClickListener implements ActionSheetDialogCustomShareImgs.OnSheetItemClickListener {

        @Override
        public void onClick(ActionSheetDialogCustomShareImgs.ShareItem item) {
            // Stored first because later asynchronous steps and the record methods read
            // mSelectShareItem. Chats and Moments take the same path and differ only in
            // onShareImgs, while "CLT" opens the editor with the album and releaseType "2" instead
            // of sharing.
            mSelectShareItem = item;
            share.dismiss();
            if ("WEIXIN".equals(item.type)) {
                getShareMultiZipAction(item);
            } else if ("WEIXIN_CIRCLE".equals(item.type)) {
                getShareMultiZipAction(item);
            } else if ("CLT".equals(item.type)) {
                delegate.loadSuccess("保存到个人相册");
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "2");
                bundle.putSerializable("PhotoAlbum", mSelectPhotoAlbum);
                Intent intent = new Intent(mContext, GPhotoEditorActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }

    public ActionSheetDialogCustomShareImgs.ShareItem getSelectShareItem() {
        return mSelectShareItem;
    }

    /**
     * 显示分享弹窗
     */
    public void showShareDialog(String shareType) {
        // The type is updated on every call, but the dialog is built once and reused, so its
        // listener stays bound to this presenter.
        setShareType(shareType);
        if (share == null) {
            share = new ActionSheetDialogCustomShareImgs(mContext);
            share.builder();
            share.setCancelable(true);
            share.setCanceledOnTouchOutside(true);
            share.setOnSelectShareItemListener(new onSelectedShareItemClickListener());
        }
        share.show();
    }

    /**
     * 分享文字
     */
    private void onShareText(ActionSheetDialogCustomShareImgs.ShareItem type, String textMsg) {
        // Any type other than "WEIXIN" goes to Moments; mContext must be an Activity for this
        // cast.
        SHARE_MEDIA platform = "WEIXIN".equals(type.type) ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE;
        new ShareAction((Activity) mContext).withText(textMsg).setPlatform(platform).setCallback(shareListener).share();
    }

    /**
     * 分享图片
     */
    private void onShareImgs(ActionSheetDialogCustomShareImgs.ShareItem type) {
        List<File> files = new ArrayList<>();
        // Cache files are first copied to fresh random .jpg names in dir_path, and the flag is
        // reset so the next share starts clear. If no copy succeeds the share aborts with an
        // error; e.g. 3 cached files with 2 good copies share 2.
        if (isSdcardData) {
            isSdcardData = false;
            File file = new File(Contact.CLT_SHARE_IMGS_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            for (File f : mFileList) {
                File targetFile = new File(dir_path + UUID.randomUUID() + ".jpg");
                if (FileUtil.copyFile(f, targetFile)) {
                    files.add(targetFile);
                }
            }
            if (files.size() < 1) {
                delegate.loadError("分享失败，请稍候重试！");
                return;
            }
        } else {
            files.addAll(mFileList);
        }
        if (delegate != null) {
            // Baseline for isShareSuccess: the device upload count is read just before decoding
            // and sending, so the later difference spans this share's upload.
            startTxBytes = TrafficStats.getTotalTxBytes();
            List<Bitmap> bitmapList = new ArrayList<>();
            for (File f : files) {
                Bitmap bitmap = null;
                try {
                    // A file that fails to decode adds null, keeping bitmapList the same length
                    // and order as files.
                    bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(f));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bitmapList.add(bitmap);
            }
            // The callback is set before each share so the helper's intent reaches the current
            // delegate. Only "WEIXIN" and "WEIXIN_CIRCLE" share here, and the album text is passed
            // along with the images.
            com.sch.share.WXShareMultiImageHelper.setCallback(new onWXShareMultiImageCallback());
            if ("WEIXIN".equals(type.type)) {
                com.sch.share.WXShareMultiImageHelper.shareToSession((Activity) mContext, bitmapList, mSelectPhotoAlbum.getMoodDsc());
            } else if ("WEIXIN_CIRCLE".equals(type.type)) {
                com.sch.share.WXShareMultiImageHelper.shareToTimeline((Activity) mContext, bitmapList, mSelectPhotoAlbum.getMoodDsc());
            }
        }
    }

    /**
     * 分享多图片，朋友圈只附带第一张图，其余图片复制到其他文件夹并通知媒体库扫描
     */
    public Intent getShareIntent(SHARE_MEDIA platform, String content, List<File> files) {
        Intent intent = new Intent();
        ComponentName comp;
        // Chats get every image URI through ACTION_SEND_MULTIPLE; Moments get only the first, plus
        // the text under "Kdescription". For Moments the list must not be empty, since
        // imageUris.get(0) is read.
        if (platform == SHARE_MEDIA.WEIXIN) {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.putExtra("Kdescription", content);
        }
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (File f : files) {
            imageUris.add(Uri.fromFile(f));
        }
        if (platform == SHARE_MEDIA.WEIXIN) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(imageUris.get(0));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Walking backwards and skipping index 0, each other image is copied to copy_sharePath
            // and announced to the media scanner, e.g. 4 files copy indexes 3, 2, 1; the broadcast
            // is sent even when the copy fails.
            for (int i = files.size() - 1; i >= 0; i--) {
                File f = files.get(i);
                if (i == 0) {
                    continue;
                } else {
                    File file = new File(copy_sharePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File targetFile = new File(copy_sharePath + UUID.randomUUID() + ".jpg");
                    if (FileUtil.copyFile(f, targetFile)) {
                        LogManager.w("TAG", "重新写入文件成功！");
                    }
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                }
            }
        }
        return intent;
    }

    /**
     * 移除缓存中分享的图片
     */
    private void deleteShareFiles() {
        // Empties dir_path, copy_sharePath and the share helper's temp files.
        FileUtil.deleteAllFiles(dir_path);
        FileUtil.deleteAllFile(copy_sharePath);
        com.sch.share.WXShareMultiImageHelper.clearTmpFile(mContext);
    }

    /**
     * 记录分享结果
     */
    public void onRecordShare(String shareType, String albumId) {
        // The traffic check gets two tries: the first failure calls showFirstShareFail and clears
        // isFirstFail, a second failure in a row shows an error and sets it back, and any success
        // also resets it. E.g. fail, fail, ok gives the first-fail prompt, an error, then a
        // recorded share.
        if (isFirstFail && !isShareSuccess()) {
            delegate.showFirstShareFail();
            isFirstFail = false;
            return;
        }
        if (!isFirstFail && !isShareSuccess()) {
            delegate.loadError("分享失败！");
            isFirstFail = true;
            return;
        }
        isFirstFail = true;

        // Maps the item to shareTargetType: "WEIXIN" is "1", "WEIXIN_CIRCLE" is "2", anything else
        // "3".
        String targetType = "";
        if ("WEIXIN".equals(mSelectShareItem.type)) {
            targetType = "1";
        } else if ("WEIXIN_CIRCLE".equals(mSelectShareItem.type)) {
            targetType = "2";
        } else {
            targetType = "3";
        }
        ContentValues params = new ContentValues();
        params.put("albumId", albumId);
        params.put("shareTargetType", targetType);
        // "business" records against the album URL and other types against the account URL.
        // onCheckToken runs on every response, and state 0 suppresses the success message.
        OkGo.<String>get(shareType.equals("business") ? new RequestBuilder().getUrl(SupplierApiUrls.shareMultiAlbumUrl, params) :
                new RequestBuilder().getUrl(SupplierApiUrls.shareMultiAccountUrl, params)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BaseJson json = new BaseJson(response.body());
                json.onCheckToken(mContext);
                if (json.getState() == 0) return;
                delegate.showShareSuccess("分享成功！");
            }
        });
    }

    /**
     * 记录任务的分享结果
     */
    public void onRecordTaskShare(String shareType, String albumId, String type, String typeId) {
        // Same two-try traffic check as onRecordShare, but only Moments shares are recorded,
        // always as target "2".
        if (isFirstFail && !isShareSuccess()) {
            delegate.showFirstShareFail();
            isFirstFail = false;
            return;
        }
        if (!isFirstFail && !isShareSuccess()) {
            delegate.loadError("分享失败！");
            isFirstFail = true;
            return;
        }
        isFirstFail = true;

        if (!"WEIXIN_CIRCLE".equals(mSelectShareItem.type)) {
            return;
        }
        onRecordTaskShareSuccess(shareType, albumId, type, typeId);
    }

    public void onRecordTaskShareSuccess(String shareType, String albumId, String type, String typeId) {
        ContentValues params = new ContentValues();
        params.put("albumId", albumId);
        params.put("shareTargetType", "2");
        // Task fields are sent only when both type and typeId are non-empty; both must be
        // non-null.
        if (!type.isEmpty() && !typeId.isEmpty()) {
            params.put("isTask", type);
            params.put("taskId", typeId);
        }
        OkGo.<String>get(shareType.equals("business") ? new RequestBuilder().getUrl(SupplierApiUrls.shareMultiAlbumUrl, params) :
                new RequestBuilder().getUrl(SupplierApiUrls.shareMultiAccountUrl, params)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BaseJson json = new BaseJson(response.body());
                json.onCheckToken(mContext);
                if (json.getState() == 0) return;
                delegate.showShareSuccess("分享成功！");
            }
        });
    }

    public void onRecordTaskShareNoGet() {
        // Same two-try check, but success is reported locally without any request.
        if (isFirstFail && !isShareSuccess()) {
            delegate.showFirstShareFail();
            isFirstFail = false;
            return;
        }
        if (!isFirstFail && !isShareSuccess()) {
            delegate.loadError("分享失败！");
            isFirstFail = true;
            return;
        }
        isFirstFail = true;
        delegate.loadSuccess("分享成功！");
    }

    /**
     * 针对分享多张图片不成功的方式
     */
    private boolean isFirstFail = true;
    /**
     * Set in onShareImgs; endTxBytes is read in isShareSuccess.
     */
    private long startTxBytes = 0;
    private long endTxBytes = 0;

    /**
     * 根据上行流量差是否达到阈值判断分享是否成功
     */
    private boolean isShareSuccess() {
        // TrafficStats counts bytes sent by the whole device since boot, so other uploads count
        // too. The threshold is a numeric string from SPUtils, default 20 * 1024 = 20480 bytes;
        // e.g. 15000 bytes sent since the baseline is below it, so the share counts as failed. A
        // non-numeric stored value makes parseLong throw.
        endTxBytes = TrafficStats.getTotalTxBytes();
        String flow = (String) SPUtils.get(Contact.SHARE_FLOW_MIN_NUM, "");
        long flow_num = 20 * 1024;
        if (!flow.isEmpty()) {
            flow_num = Long.parseLong(flow);
        }
        LogManager.w("TAG", "流量阈值>>>>>>>>>>>>>>>>>" + flow_num);
        LogManager.w("TAG", "上行流量之差>>>>>>>>>>>>>>>>>" + (endTxBytes - startTxBytes));
        if ((endTxBytes - startTxBytes) < flow_num) {
            LogManager.w("TAG", "分享失败");
            return false;
        } else {
            LogManager.w("TAG", "分享成功");
            return true;
        }
    }

    public void copyMsg(String msg) {
        ClipboardManagerUtils.copyToClipboard(msg);
    }

    /**
     * 判断手机是否安装微信
     */
    public boolean isWXAppInstalled() {
        // Builds a WeChat API handle with signature checking off and asks it whether the WeChat
        // app is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
        return api.isWXAppInstalled();
    }

    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        // Cancels every OkGo request tagged with this presenter: the zip download and the record
        // calls.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 创建合成图片数据集合
     */
    private List<SyntheticImg> getData() {
        // Builds one entry per album image, in order. Type 1 images are marked for synthesis and
        // filled from the ShareInfo whose productId matches; if several match the last wins, and
        // if none match the fields stay unset. With a task id, the entry at index i gets the path
        // cached for that task and position.
        List<SyntheticImg> list = new ArrayList<>();
        TaskCacheUtils utils = null;
        if (getTaskId() != -1) {
            utils = TaskCacheUtils.getInstance();
        }
        PhotoAlbum album = mSelectPhotoAlbum;
        for (int i = 0; i < album.imgList.size(); i++) {
            PhotoAlbum.AlbumImg img = album.imgList.get(i);
            SyntheticImg synthetic = new SyntheticImg();
            synthetic.setId(img.albumId);
            synthetic.setImgUrl(img.getImgUrl());
            synthetic.isSynthetic = false;
            if (img.type == 1) {
                synthetic.isSynthetic = true;
                for (ShareInfo info : mShareInfoList) {
                    if (info.getProductId() == img.productId) {
                        synthetic.setNickName(info.getLine1());
                        synthetic.setPhone(info.getLine2());
                        synthetic.setAddress(info.getLine3());
                        synthetic.setScanUrl(info.getUrl());
                    }
                }
            }
            if (getTaskId() != -1 && utils != null) {
                synthetic.isTask = true;
                synthetic.imgFilePath = utils.getImgFilePathByTaskIdAndOrderby(getTaskId(), i);
            }
            list.add(synthetic);
        }
        return list;
    }

    /**
     * Returns the stored uid, or "" when none is saved.
     */
    private String getUid() {
        return (String) SPUtils.get(Contact.UID, "");
    }

    public void onDestroy() {
        // Pending requests are cancelled before the fields are cleared. The static isSdcardData is
        // reset as well, since it outlives this instance.
        stopOkGoRequest();
        mShareType = null;
        mSelectPhotoAlbum = null;
        if (mFileList != null) {
            mFileList.clear();
            mFileList = null;
        }
        mContext = null;
        delegate = null;
        if (share != null) {
            share.onDestroy();
            share = null;
        }
        mSelectShareItem = null;
        isSdcardData = false;
    }

    private class ScanListener implements SingleMediaScanner.ScanListener {
        @Override
        public void onScanFinish(String path) {
            LogManager.w("TAG", "onScanFinish----------->" + path);
        }
    }
}
