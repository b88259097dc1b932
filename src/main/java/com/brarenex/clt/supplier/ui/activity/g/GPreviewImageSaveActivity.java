/*
 * Shows one image full screen from the intent's "path" extra: a tap closes the screen, and a long
 * press opens a menu to share to WeChat Moments, share to a WeChat chat, or save. initData loads
 * the image with Picasso and asks GGetShareInfoPresenter for share info, which comes back through
 * setShareInfoResult. The plain share paths download a server share image through OkGo and hand it
 * to a UMeng ShareAction whose shareListener records the share. A Moments share by stored user
 * type "3" with task red-pack flag 1 goes instead to GTaskSharePresenter, which is driven by
 * ShareCallback, showShareSuccess, onResume and showFirstShareFail. Saving first asks
 * PermissionGen for storage permissions under request code 1003.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.bingoogolapple.photopicker.util.BGAAsyncTask;
import cn.bingoogolapple.photopicker.util.BGASavePhotoTask;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.ShareInfo;
import com.brarenex.clt.supplier.bean.SyntheticImg;
import com.brarenex.clt.supplier.presenter.g.GGetShareInfoPresenter;
import com.brarenex.clt.supplier.presenter.g.GTaskSharePresenter;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.ActionSheetDialogCustomShare;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.BaseSaveImgUtil;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ShareSyntheticImgUtils;
import com.brarenex.clt.supplier.utils.ToastManager;

import java.io.File;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 描述: 图片预览界面
 */

public class GPreviewImageSaveActivity extends BaseActivity implements BGAAsyncTask.Callback, GGetShareInfoPresenter.ShareInfoDelegate, GTaskSharePresenter.ShareTaskDelegate {
    /* 预览图片 */
    private PhotoView photoView;
    /**
     * Holds this activity; it is cast to Activity for PermissionGen and ShareAction, and passed to
     * the share-record dialog and the save helper.
     */
    private Context context;
    /* 存储图片任务 */
    private BGASavePhotoTask savePhotoTask;
    /**
     * View handed to GTaskSharePresenter.setBitmapCallback when that presenter is created.
     */
    private LinearLayout includeLayout;
    /**
     * Null until setShareInfoResult runs; the task presenter receives whatever reference this
     * field holds when it is created, so a Moments task share before the info response passes
     * null.
     */
    private List<ShareInfo> shareInfos;
    /**
     * Created lazily on the first task share to Moments, which is why onDestroy, onResume and
     * onBitmapFailed check it for null.
     */
    private GTaskSharePresenter taskSharePresenter;
    private GGetShareInfoPresenter shareInfoPresenter;
    /**
     * Created lazily in shareListener.onResult and used only to record a finished share.
     */
    ActionSheetDialogCustomShare shareDialog = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the translucent status flag on the window before the layout is inflated.
        initStatusBar();
        context = this;
        setContentView(R.layout.activity_g_preview_image_save);
        // The string key must match the one passed to removeActivity in onDestroy.
        ActivityManager.addActivity(this, "GPreviewImageSaveActivity");
    }

    /**
     * 描述: 处理沉浸式状态栏
     */
    private void initStatusBar() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//api19
            setTranslucentFlag(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentFlag(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent bit and keeps all other window flags; the else branch
            // clears just that bit with AND NOT.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GPreviewImageSaveActivity");
        // Drops the pending delayed message from showFirstShareFail so it cannot dismiss a dialog
        // or call the presenter after the screen is gone.
        if (firstShareFailHandler != null){firstShareFailHandler.removeCallbacksAndMessages(null);}
        if (taskSharePresenter != null){taskSharePresenter.onDestroy();}
        if (shareInfoPresenter != null){shareInfoPresenter.onDestroy();}
    }

    @Override
    protected void initView() {
        photoView = (PhotoView) findView(R.id.pv_image);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                finish();
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showShareMenu();
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
        includeLayout = (LinearLayout) findView(R.id.include_layout);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void showLoading(String msg) {
        LoadDialog.show(this,msg,true,true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String data) {
        showShortToast(data);
    }

    @Override
    public void loadError(String error) {
        showShortToast(error);

    }

    /**
     * 描述: 获取传过来的路径
     * @return string
     */
    private String getImagePath() {
        // Like the getters below, this assumes the intent carries extras; a missing key yields
        // null from getString.
        return getIntent().getExtras().getString("path");
    }
    /**
     * 描述: 获取传过来的产品ID
     * @return string
     */
    private String getProductId() {
        return getIntent().getExtras().getString("PId");
    }

    /**
     * 描述: 获取传过来的任务ID
     * @return string
     */
    private String getShareTaskId() {
        return getIntent().getExtras().getString("taskId");
    }

    /**
     * 描述: 获取传过来的任务flag
     * @return int
     */
    private int getTaskRedpackFlag() {
        // getInt returns 0 for a missing key, so without this extra the flag is never 1 and
        // Moments sharing takes the plain download path.
        return getIntent().getExtras().getInt("isTaskRedpack");
    }

    @Override
    protected void initData() {
        Picasso.with(this)
                .load(getImagePath())
                .placeholder(R.drawable.loading_img)
                .into(photoView);

        // Created once; the share info arrives asynchronously through setShareInfoResult.
        if (shareInfoPresenter == null){shareInfoPresenter = new GGetShareInfoPresenter(this);}
        shareInfoPresenter.getShareMsgInfoAction(getProductId());
    }

    private void showShareMenu() {
        ActionSheetDialog builder = new ActionSheetDialog(this).builder();
        builder.setCancelable(true);
        builder.addSheetItem("分享图片到朋友圈", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        shareToMoments();
                    }
                });
        builder.addSheetItem("分享图片到微信", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        shareToWeixin();
                    }
                });
        builder.addSheetItem("保存图片到手机", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestStoragePermission();
                    }
                });
        builder.show();
    }

    /**
     * 描述: 检查存储权限
     */
    private void requestStoragePermission() {
        // The request code must match the @PermissionSuccess annotation on saveImageToPhone, or a
        // grant never triggers the save.
        PermissionGen.with((Activity) context)
                .addRequestCode(1003)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result lets PermissionGen call the method annotated with the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 1003)
    private void saveImageToPhone() {
        ToastManager.showShortText(context,"下载中...");
        // Saves from the server share URL built by buildSaveParams, not from the previewed image
        // path.
        new BaseSaveImgUtil(context)
                .onSaveParameterAction(buildSaveParams());
    }

    private void shareToMoments() {
        // Only user type "3" with red-pack flag 1 uses the task presenter; any other user, or flag
        // 0 when the extra is missing, downloads the share image directly.
        if ("3".equals(SPUtils.get(Contact.TYPE,"")) && getTaskRedpackFlag() == 1){
            // Callback, share info and task ID are set only when the presenter is created, so
            // later calls reuse that first configuration.
            if (taskSharePresenter == null){
                taskSharePresenter = new GTaskSharePresenter(getContext(),this); //分享
                taskSharePresenter.setBitmapCallback(includeLayout,shareInfos,new ShareCallback());
                taskSharePresenter.setTaskId(getShareTaskId()); //设置任务ID
            }
            taskSharePresenter.getShareMultiAction(getProductId(), "", getImagePath());
        }else {
            showLoading("加载中...");
            loadShareBitmap(true);
        }
    }

    private void shareToWeixin() {
        showLoading("加载中...");
        loadShareBitmap(false);
    }

    /**
     * Downloads the server share image as a Bitmap. toMoments picks the target: true for Moments,
     * false for a WeChat chat. The loading dialog is closed in onFinish after both success and
     * error.
     */
    public void loadShareBitmap(final boolean toMoments) {
        // Posts to the share-image URL for this product; a success calls the Moments or chat
        // handler, an error shows a network toast, and onFinish closes the loading dialog in both
        // cases.
        OkGo.<Bitmap>post(buildSaveParams())
                .tag(this)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        if (toMoments) {
                            onCircleBitmapResponse(response);
                        } else {
                            onWeixinBitmapResponse(response);
                        }
                    }

                    @Override
                    public void onError(Response<Bitmap> response) {
                        showShortToast("网络错误");
                    }

                    @Override
                    public void onFinish() {
                      hideLoading();
                    }
                });
    }

    private String buildSaveParams() {
        // RequestBuilder builds a query URL from shareImgUrl with productId as its only parameter;
        // sharing and saving both use this URL.
        ContentValues map = new ContentValues();
        map.put("productId", getProductId());
        return new RequestBuilder().buildQueryUrl(SupplierApiUrls.shareImgUrl, map);
    }

    private void onCircleBitmapResponse(Response<Bitmap> response) {
        // A null response or empty body counts as a failed share and shows a retry toast instead
        // of sharing.
        if (response != null && response.body() != null) {
            shareBitmapToCircle(response.body());
        } else {
            showShortToast("分享失败，请稍候重试！");
        }
    }

    private void onWeixinBitmapResponse(Response<Bitmap> response) {
        if (response != null && response.body() != null) {
            shareBitmapToWeixin(response.body());
        } else {
            showShortToast("分享失败，请稍候重试！");
        }
    }

    /**
     * 描述: 分享朋友圈
     * @param bitmap {@link Bitmap}
     */
    public void shareBitmapToCircle(Bitmap bitmap) {
        // Uses the shared shareListener, so a finished Moments share is recorded through onResult.
        UMImage circleImage = new UMImage(GPreviewImageSaveActivity.this, bitmap);
        new ShareAction(((Activity) context)).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(circleImage).setCallback(shareListener).share();
    }

    /**
     * 描述: 分享到微信
     * @param bitmap {@link Bitmap}
     */
    public void shareBitmapToWeixin(Bitmap bitmap) {
        // Same flow as shareBitmapToCircle, but aimed at a WeChat chat; onResult then takes the
        // record branch with empty strings.
        UMImage weixinImage = new UMImage(GPreviewImageSaveActivity.this, bitmap);
        new ShareAction(((Activity) context)).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(weixinImage).setCallback(shareListener).share();
    }


    /**
     * Passes the image-compositing events from ShareSyntheticImgUtils on to taskSharePresenter.
     */
    private class ShareCallback implements ShareSyntheticImgUtils.IBitmapCallback{

        @Override
        public void onLoading(Bitmap imageFile) {

        }

        @Override
        public void onBitmapLoaded(final Bitmap localBitmap, final File localFile, final SyntheticImg syntheticImgBean) {
            // Moves the result onto the UI thread before the presenter uses it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    taskSharePresenter.setBitmapResult(localBitmap,localFile,syntheticImgBean);
                }
            });
        }

        @Override
        public void onFinish(List<File> files) {
            Log.w("TAG", "合成完成>>>>>>>>>>>>>>");
            // Unlike onBitmapLoaded, this calls the presenter on whatever thread delivers the
            // callback.
            taskSharePresenter.onSyntheticImgSuccess(files);
        }

        @Override
        public void onBitmapFailed() {
            // When local compositing fails, closes the loading dialog and falls back to fetching
            // the images from the server.
            LoadDialog.dismiss(GPreviewImageSaveActivity.this.getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (taskSharePresenter != null){
                taskSharePresenter.getImgsByServer();
            }
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG","开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogManager.w("TAG","分享结果>>>" + platform);
            if (shareDialog == null){
                shareDialog = new ActionSheetDialogCustomShare(context);
            }
            // Only a task share to Moments by type "3" with flag 1 and a non-null task ID records
            // with "1" and the task ID; every other share records with empty strings.
            if ("3".equals(SPUtils.get(Contact.TYPE, "")) && getTaskRedpackFlag() == 1 && SHARE_MEDIA.WEIXIN_CIRCLE == platform && getShareTaskId() != null){
                shareDialog.onRecordShare(getProductId(),"1",getShareTaskId());
            }else{
                shareDialog.onRecordShare(getProductId(),"","");
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogManager.w("TAG","分享出错");
            showShortToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogManager.w("TAG","分享取消");
            showShortToast("分享取消");
        }
    };

    /**
     * Set when the task presenter starts another screen, so the next onResume knows the user has
     * come back from it.
     */
    private boolean pendingShareReturn = false;
    @Override
    public void showShareSuccess(Intent intent) {
        pendingShareReturn = true;
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the return to the presenter once with code 9999 and the task ID; the flag is
        // cleared on every resume so later resumes do not repeat it.
        if (pendingShareReturn && taskSharePresenter != null){
            taskSharePresenter.onActivityResult(9999,getShareTaskId());
        }
        pendingShareReturn = false;
    }

    private Handler firstShareFailHandler;
    @Override
    public void showFirstShareFail() {
            // The dialog is shown as not cancelable and stays up for the three-second wait.
            LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
            // The handler is built on the calling thread's looper; when the delayed message
            // arrives it closes the dialog and asks the presenter to record the task share.
            firstShareFailHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LoadDialog.dismiss(getContext());
                    taskSharePresenter.onRecordTaskShare(getProductId(),getShareTaskId());
                }
            };
            firstShareFailHandler.sendEmptyMessageDelayed(0,3000);
    }


    @Override
    public void setShareInfoResult(List<ShareInfo> infos) {
        // Stores the list for the task presenter, which gets this reference only if it is created
        // afterwards.
        this.shareInfos = infos;
    }

    public void clearSaveTask(Void result) {
        savePhotoTask = null;
    }

    /**
     * Both this and onTaskCancelled clear the save-task reference when the BGAAsyncTask ends.
     */
    @Override
    public void onPostExecute(Object result) {
        clearSaveTask((Void) result);
    }

    @Override
    public void onTaskCancelled() {
        savePhotoTask = null;
    }

    @Override
    public Context getContext() {
        // Returns this activity for presenters, dialogs and LoadDialog.
        return this;
    }
}
