/*
 * Shares product images to the WeChat timeline and records a successful share on the server.
 * getShareMultiAction clears old share files and checks that WeChat is installed. If
 * setBitmapCallback supplied a layout, share info and a callback, it composes the images locally
 * through ShareSyntheticImgUtils, whose results come back through setBitmapResult and
 * onSyntheticImgSuccess. Otherwise it downloads one composed image from the server. Both paths end
 * in onShareImgs, which snapshots the upload byte counter before handing bitmaps to
 * WXShareMultiImageHelper. When the share screen returns, onActivityResult judges success from the
 * bytes uploaded since then and posts a share record. msg, mPId, mImgUrl, taskId, isFirstFail and
 * the byte counters carry state between these calls.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.sch.share.WXShareMultiImageHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.ShareInfo;
import com.brarenex.clt.supplier.bean.SyntheticImg;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ShareSyntheticImgUtils;
import com.brarenex.clt.supplier.utils.ShareSyntheticImgUtils.IBitmapCallback;
import com.brarenex.clt.supplier.utils.TaskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GTaskSharePresenter {

    /**
     * Static and shared by all instances, and deleteShareFiles empties this whole folder.
     */
    private static String dir_path = Contact.CLT_SHARE_IMGS_PATH;
    private String msg;
    private Context mContext;
    private ShareTaskDelegate delegate = null;

    private String mPId;
    private String mImgUrl;
    private int taskId = -1;
    /**
     * Two-strike flag for low-traffic results: the first one asks the delegate to show a
     * first-failure prompt, the next one reports an error, and a success or a second failure sets
     * it back to true.
     */
    private boolean isFirstFail = true; // 是否为第一次分享失败

    private LinearLayout mIncludeLayout;
    private List<ShareInfo> mShareInfo;
    private IBitmapCallback mBitmapCallback;
    private ShareSyntheticImgUtils mSyntheticImgUtils;

    /**
     * A taskId of -1 means no task, and getData reads the image cache only when the id is
     * something else.
     */
    public GTaskSharePresenter(Context mContext, ShareTaskDelegate delegate) {
        msg = "";
        this.mContext = mContext;
        this.delegate = delegate;
        taskId = -1;
    }

    /**
     * Must be called before getShareMultiAction for the local-composition path to be taken; if any
     * argument is null, the server image is used instead.
     */
    public void setBitmapCallback(LinearLayout mIncludeLayout, List<ShareInfo> mShareInfo, IBitmapCallback mBitmapCallback) {
        this.mIncludeLayout = mIncludeLayout;
        this.mShareInfo = mShareInfo;
        this.mBitmapCallback = mBitmapCallback;
    }

    /**
     * Valid only after onSyntheticImgAction has created mSyntheticImgUtils; before that,
     * mSyntheticImgUtils is still null.
     */
    public void setBitmapResult(Bitmap mBitmap, File indexFile, SyntheticImg syntheticImg) {
        mSyntheticImgUtils.setBitmapResult(mBitmap, indexFile, syntheticImg);
    }

    /**
     * Dismisses the dialog shown by getShareMultiAction when local composition started, then
     * shares the composed files.
     */
    public void onSyntheticImgSuccess(List<File> files) {
        LoadDialog.dismiss(mContext);
        onShareImgs(files);
    }

    /**
     * A null or empty id keeps the previous value. Integer.valueOf throws NumberFormatException on
     * text such as "12a".
     */
    public void setTaskId(String taskId) {
        if (taskId == null || taskId.isEmpty()) {
            return;
        }
        this.taskId = Integer.valueOf(taskId);
    }

    public int getTaskId() {
        return this.taskId;
    }

    private void setProductId(String pId) {
        mPId = pId;
    }

    private void setProductImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public void getShareMultiAction(String pId, String msg, String imgUrl) {
        this.msg = msg;
        // Old share files are removed first, even when the method then returns because the
        // delegate is null or WeChat is missing.
        deleteShareFiles();
        if (delegate == null) {
            return;
        }
        if (!isWXAppInstalled()) {
            delegate.loadError("您未安装微信，不能使用分享到朋友圈功能！！！！");
            return;
        }

        setProductId(pId);
        setProductImgUrl(imgUrl);
        // true means composition has started asynchronously. The dialog shown here is dismissed in
        // onSyntheticImgSuccess.
        boolean isSyntheticImgs = onSyntheticImgAction();
        if (isSyntheticImgs) {
            LoadDialog.show(mContext, "分享中，请稍等...", false, false);
        } else {
            getImgsByServer();
        }
    }

    /**
     * Creates the utility once and reuses it, so a later setBitmapCallback call changes the data
     * passed in but not the layout or callback the utility was built with.
     */
    private boolean onSyntheticImgAction() {
        if (mIncludeLayout == null || mBitmapCallback == null || mShareInfo == null) {
            LogManager.w("TAG", "本地合成图片参数错误。。。");
            return false;
        }
        if (mSyntheticImgUtils == null) {
            mSyntheticImgUtils = new ShareSyntheticImgUtils(mContext, mIncludeLayout);
            mSyntheticImgUtils.setBitmapCallback(mBitmapCallback);
        }
        // getData reads mPId and mImgUrl, so both setters must run before this line.
        mSyntheticImgUtils.setSyntheticImgs(getData());
        mSyntheticImgUtils.startThread();
        return true;
    }

    // 从服务器下载合成图片
    public void getImgsByServer() {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("productId", mPId);
        // A random UUID name makes each download a new file in the share folder. The dialog is
        // shown in onStart and dismissed in onFinish, which runs after both success and error.
        OkGo.<File>get(new RequestBuilder().buildUrl(SupplierApiUrls.shareImgUrl, mContentValues)).tag(this).execute(new FileCallback(dir_path, UUID.randomUUID() + ".jpg") {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                LoadDialog.show(mContext, "分享中，请稍等...", false, false);
            }

            @Override
            public void onSuccess(Response<File> response) {
                getImgsByFile(response.body());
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

    // 解析文件集合
    private void getImgsByFile(File file) {
        // The server path yields one image, so it is wrapped as a one-element list for
        // onShareImgs.
        List<File> mList = new ArrayList<>();
        mList.add(file);
        onShareImgs(mList);
    }

    /**
     * 分图集分享回来监听
     */
    public class onWXShareMultiImageCallback implements WXShareMultiImageHelper.Callback {
        @Override
        public void onCallback(Intent intent) {
            delegate.showShareSuccess(intent);
        }
    }

    /**
     * The start snapshot is taken in onShareImgs and the end in isShareSuccess, and their
     * difference stands for the bytes sent by the share.
     */
    private long startTxBytes;
    private long endTxBytes;

    private void onShareImgs(List<File> files) {
        if (delegate != null) {
            // TrafficStats counts device-wide uploads, so traffic from other apps during the share
            // adds to the difference.
            startTxBytes = TrafficStats.getTotalTxBytes();
            List<Bitmap> bitmaps = new ArrayList<>();
            for (File f : files) {
                Bitmap b = null;
                try {
                    // A file that fails to decode still adds a null entry, so the bitmap list
                    // always has one entry per file.
                    b = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(f));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bitmaps.add(b);
            }
            // The helper's callback is set statically and replaced on every share.
            WXShareMultiImageHelper.setCallback(new onWXShareMultiImageCallback());
            // mContext must be an Activity here, or the cast throws ClassCastException.
            WXShareMultiImageHelper.shareToTimeline((Activity) mContext, bitmaps, msg);
        }
    }

    public Intent getShareIntent(SHARE_MEDIA platform, String msg, List<File> files) {
        Intent intent = new Intent();
        ComponentName comp;
        if (platform == SHARE_MEDIA.WEIXIN) {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        } else {
            comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.putExtra("Kdescription", msg);
        }
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (File f : files) {
            imageUris.add(Uri.fromFile(f));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        return intent;
    }

    /**
     * Share files are deleted for every request code, but a share is recorded only for 9999.
     */
    public void onActivityResult(int requestCode, String taskId) {
        deleteShareFiles();
        if (requestCode == 9999) {
            // 上传分享记录（isFriend: 2 朋友圈）
            onRecordTaskShare(mPId, taskId);
        }
    }

    /**
     * 记录是否分享成功
     *
     * @param taskId
     */
    public void onRecordTaskShare(String productId, String taskId) {
        // For example, a first low-traffic return shows the first-failure prompt and sets the flag
        // false, a second one shows "分享失败！" and sets it true, and a success resets it and posts
        // the record with isFriend "2".
        if (isFirstFail && !isShareSuccess()) {
            delegate.showFirstShareFail();
            isFirstFail = false;
            return;
        } else if (!isFirstFail && !isShareSuccess()) {
            delegate.loadError("分享失败！");
            isFirstFail = true;
            return;
        }
        isFirstFail = true;
        onRecordShare(productId, "2", taskId);
    }

    /**
     * 判断是否分享成功
     */
    private boolean isShareSuccess() {
        // The threshold is the stored SHARE_FLOW_MIN_NUM string, defaulting to 1024 * 20 = 20480
        // bytes. With no stored value, 15000 uploaded bytes count as a failure. A stored value
        // that is not a number makes parseLong throw.
        endTxBytes = TrafficStats.getTotalTxBytes();
        long sentBytes = endTxBytes - startTxBytes;
        String shareFlowMinNum = (String) SPUtils.get(Contact.SHARE_FLOW_MIN_NUM, "");
        long shareNum = 1024 * 20;
        if (!shareFlowMinNum.isEmpty()) {
            shareNum = Long.parseLong(shareFlowMinNum);
        }
        LogManager.w("TAG", "流量阈值>>>>>>>>>>>>>>>>>" + shareNum);
        LogManager.w("TAG", "上行流量之差>>>>>>>>>>>>>>>>>" + sentBytes);
        if (sentBytes < shareNum) {
            LogManager.w("TAG", "分享失败");
            return false;
        }
        LogManager.w("TAG", "分享成功");
        return true;
    }

    /**
     * 提交分享记录
     */
    public void onRecordShare(String productId, String isFriend, String taskId) {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("productId", productId);
        // isFriend and taskId are sent only when isFriend is non-empty and taskId is non-null;
        // otherwise only productId is posted.
        if (!isFriend.isEmpty() && taskId != null) {
            mContentValues.put("isFriend", isFriend);
            mContentValues.put("taskId", taskId);
        }
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.doShareUrl, mContentValues)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseJson mBaseJson = new BaseJson(response.body());
                        mBaseJson.onCheckToken(mContext);
                        // onCheckToken runs before the state test, and a state of 0 returns
                        // without telling the delegate.
                        if (mBaseJson.getState() == 0) {
                            return;
                        }
                        delegate.loadSuccess("分享成功");
                    }
                });
    }

    /**
     * Creates a new WeChat API instance on every call just to ask whether the app is installed.
     */
    public boolean isWXAppInstalled() {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
        return iwxapi.isWXAppInstalled();
    }

    public void deleteShareFiles() {
        FileUtil.deleteAllFiles(dir_path);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Builds one SyntheticImg per ShareInfo, all with the same product id and image URL. mPId must
     * parse as a long, or parseLong throws.
     */
    private List<SyntheticImg> getData() {
        List<SyntheticImg> mDatas = new ArrayList<>();
        TaskCacheUtils mTaskCacheUtils = null;
        if (getTaskId() != -1) {
            mTaskCacheUtils = TaskCacheUtils.getInstance();
        }
        for (ShareInfo shareInfo : this.mShareInfo) {
            SyntheticImg mSyntheticImg = new SyntheticImg();
            mSyntheticImg.setId(Long.parseLong(mPId));
            mSyntheticImg.setImgUrl(mImgUrl);
            mSyntheticImg.setNickName(shareInfo.getLine1());
            mSyntheticImg.setPhone(shareInfo.getLine2());
            mSyntheticImg.setAddress(shareInfo.getLine3());
            mSyntheticImg.setScanUrl(shareInfo.getUrl());
            mSyntheticImg.isSynthetic = true;
            // 有任务id，取出图一的缓存
            if (getTaskId() != -1 && mTaskCacheUtils != null) {
                mSyntheticImg.isTask = true;
                // With a task id, each image uses the cached file path stored for that task at
                // order index 0.
                mSyntheticImg.imgFilePath = mTaskCacheUtils.getImgFilePathByTaskIdAndOrderby(getTaskId(), 0);
            }
            mDatas.add(mSyntheticImg);
        }
        return mDatas;
    }

    /**
     * 获取UID
     */
    private String getUid() {
        return (String) SPUtils.get(Contact.UID, "");
    }

    /**
     * Cancels tagged requests and drops the context and delegate. Callbacks that check the
     * delegate for null then do nothing.
     */
    public void onDestroy() {
        stopOkGoRequest();
        this.mContext = null;
        this.delegate = null;
        startTxBytes = 0;
        endTxBytes = 0;
    }

    public interface ShareTaskDelegate extends DataView {
        void showShareSuccess(Intent intent);

        void showFirstShareFail();
    }
}
