/*
 * Shares a product's generated image to WEIXIN friends or WEIXIN_CIRCLE through the UMeng social
 * SDK. showShareDialog stores the product id and shows an action sheet created on first use.
 * Tapping an item dismisses the sheet and calls getShareProductImg, which posts the stored id to
 * the share-image endpoint and starts a ShareAction with the returned Bitmap for the chosen
 * platform. When the share reports success, shareListener calls onRecordShare for the same stored
 * id. Requests are tagged with this presenter so that stopOkGoRequest and onDestroy can cancel
 * them.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.ActionSheetDialogCustomShareImgs;
import com.brarenex.clt.supplier.utils.LogManager;

/**
 * Describe：G身份分享图片的处理逻辑层
 */

public class GShareImgPresenter {
    /**
     * Cast to Activity when a ShareAction is built, so it must be an Activity.
     */
    private Context mContext;
    private ShareDelegate delegate;
    /**
     * Action sheet built on the first showShareDialog call and reused after that.
     */
    private ActionSheetDialogCustomShareImgs share;
    //分享返回的状态
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only a successful share is reported to the server; errors and cancels are just
            // logged.
            LogManager.w("TAG", "分享成功");
            onRecordShare();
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
    /**
     * Set each time the dialog opens and read by both the image request and the share record;
     * onDestroy resets it to "".
     */
    private String mSelectPId;      //选中的产品id

    public GShareImgPresenter(Context context, ShareDelegate delegate) {
        this.mContext = context;
        this.delegate = delegate;
    }

    /**
     * 显示分享到窗口
     *
     * @param productId 要分享的产品id
     */
    public void showShareDialog(String productId) {
        // The id is stored before the sheet appears so that the item click uses the product just
        // chosen.
        mSelectPId = productId;
        // Builder, cancel options and listener are set only once, when the sheet is first created.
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
     * 获取产品分享图片并分享
     *
     * @param isCircle true:分享给朋友圈 false:分享给好友
     */
    public void getShareProductImg(final boolean isCircle) {
        // The delegate is null after onDestroy, and then no request is sent.
        if (delegate == null)
            return;
        ContentValues params = new ContentValues();
        params.put("productId", mSelectPId);
        // The productId travels in the URL of a POST, and the response body is decoded straight
        // into a Bitmap.
        OkGo.<Bitmap>post(new RequestBuilder().buildUrl(SupplierApiUrls.shareImgUrl, params))
                .tag(this)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        // The final isCircle flag captured by the callback picks the platform:
                        // true for WEIXIN_CIRCLE, false for WEIXIN.
                        if (isCircle) {
                            getSharePImageToCircleResult(response);
                        } else {
                            getSharePImageToFriendResult(response);
                        }
                    }

                    @Override
                    public void onError(Response<Bitmap> response) {
                        delegate.loadError("网络错误");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }

                    @Override
                    public void onStart(Request<Bitmap, ? extends Request> request) {
                    }
                });
    }

    /**
     * 产品分享图片获取结果，分享给朋友圈
     */
    private void getSharePImageToCircleResult(Response<Bitmap> responseInfo) {
        // An empty image body shows an error instead of starting a share.
        if (responseInfo == null || responseInfo.body() == null) {
            delegate.loadError("分享失败，请稍候重试！");
            return;
        }
        Bitmap bitmap = responseInfo.body();
        UMImage image = new UMImage(mContext, bitmap);
        new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 产品分享图片获取结果，分享给好友
     */
    private void getSharePImageToFriendResult(Response<Bitmap> responseInfo) {
        if (responseInfo == null || responseInfo.body() == null) {
            delegate.loadError("分享失败，请稍候重试！");
            return;
        }
        Bitmap bitmap = responseInfo.body();
        UMImage image = new UMImage(mContext, bitmap);
        new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 选择分享给谁的点击事件
     */
    private class onSelectedShareItemClickListener implements ActionSheetDialogCustomShareImgs.OnSheetItemClickListener {

        @Override
        public void onClick(ActionSheetDialogCustomShareImgs.ShareItem item) {
            // The sheet closes before the image is requested; item types other than the two
            // checked do nothing.
            share.dismiss();
            if ("WEIXIN".equals(item.type)) {
                getShareProductImg(false);
            } else if ("WEIXIN_CIRCLE".equals(item.type)) {
                getShareProductImg(true);
            }
        }
    }

    /**
     * 分享完成记录
     */
    public void onRecordShare() {
        // Reports a completed share for the stored product; the only use made of the reply is the
        // token check.
        ContentValues params = new ContentValues();
        params.put("productId", mSelectPId);
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.doShareUrl, params))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseJson j = new BaseJson(response.body());
                        j.onCheckToken(mContext);
                        // A refused record is silently ignored; nothing is shown to the user.
                        if (j.getState() == 0) {
                            return;
                        }
                    }
                });
    }

    /****************************************************** 生命周期 ******************************************************************/
    /**
     * 停止Okgo请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels tagged requests, then releases the context, delegate and dialog; after this
     * getShareProductImg returns at once because delegate is null.
     */
    public void onDestroy() {
        stopOkGoRequest();
        mContext = null;
        delegate = null;
        if (share != null) {
            share.onDestroy();
            share = null;
        }
        mSelectPId = "";
    }

    /**
     * Extends DataView, whose loadError and hideLoading are the calls this presenter makes.
     */
    public interface ShareDelegate extends DataView {
        void showShareResult(String result);
    }
}
