/*
 * Configures a share board of social platforms for one Activity, attaches one piece of share
 * content to it, then shows the board or shares directly, and reports shares to the server. The
 * first panel setup call creates the single ShareAction with its platform list and the listeners
 * set so far. Each content method builds a UMWeb, UMImage or text, sets the target platform and
 * hands them to that action. open, openNoCustorm and share then act on it, so a setup method has
 * to run before content methods and before these calls. onRecordShare and onRecordShareTweets are
 * independent GET requests tagged with this instance.
 */
package com.brarenex.clt.supplier.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;

//*************************************************友盟分享************************************************//
public class UMengShare {
    /**
     * Created once by whichever panel setup method runs first and reused afterwards; every
     * content, open and share method works on this instance.
     */
    private ShareAction shareAction;
    private ShareBoardlistener shareBoardlistener;
    /**
     * Read only when the ShareAction is created, so a listener set after a panel setup method has
     * run never reaches the action.
     */
    private UMShareListener shareListener;
    /**
     * Cast to Activity by each panel setup method, so the context given to the constructor must be
     * an Activity.
     */
    private Context mContext;

    public UMengShare(Context context) {
        mContext = context;
    }


    public void setOnUMShareListener(UMShareListener listener) {
        shareListener = listener;
    }

    public void setOnShareBoardlistener(ShareBoardlistener listener) {
        shareBoardlistener = listener;
    }

    /**
     * 分享面板
     * 分享到QQ、Qzone、微信好友、微信朋友圈、新浪微博,并添加自定义按钮
     */
    public void onOpenSharePanel() {
        // Because of this null check the first setup call wins: calling onOpenSharePanel2 after
        // this method keeps the custom button and the listeners captured here.
        if (shareAction == null) {
            shareAction = new ShareAction((Activity) mContext);
            // Five platforms are shown, plus the extra button added below, whose clicks are meant
            // to come back through the share board listener.
            shareAction.setDisplayList(SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            //添加自定义按钮的分享面板，并监听自定义事件
            shareAction.addButton("app_name", "app_name",
                    "umeng_socialize_clt", "umeng_socialize_clt");
            // Both listeners are captured now and are null if their setters were not called
            // beforehand.
            shareAction.setCallback(shareListener);
            shareAction.setShareboardclickCallback(shareBoardlistener);
        }
    }


    /**
     * 分享面板(无自定义按钮)
     * 分享到QQ、Qzone、微信好友、微信朋友圈、新浪微博
     */
    public void onOpenSharePanel2() {
        // Same one-time setup as onOpenSharePanel, but the board has no custom button.
        if (shareAction == null) {
            shareAction = new ShareAction((Activity) mContext);
            shareAction.setDisplayList(SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            shareAction.setCallback(shareListener);
            shareAction.setShareboardclickCallback(shareBoardlistener);
        }
    }

    /**
     * 打开分享面板
     * 分享到QQ、微信好友
     */
    public void onOpenSharePanelToQQOrWEIXIN() {
        if (shareAction == null) {
            shareAction = new ShareAction((Activity) mContext);
            // This board offers only QQ and WeChat friends.
            shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN);
            shareAction.setCallback(shareListener);
            shareAction.setShareboardclickCallback(shareBoardlistener);
        }
    }


    /**
     * 自定义分享面板
     */
    private ShareBoardConfig getShareBoardConfig() {
        // Used only by openNoCustorm; open() shows the board with the SDK's default style instead.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleText("请选择要分享到的平台");
        config.setTitleTextColor(Color.parseColor("#333333"));
        // The title text is set but hidden, and the page indicator is hidden as well; the board
        // sits at the bottom with a cancel button.
        config.setTitleVisibility(false);
        config.setMenuItemTextColor(Color.parseColor("#333333"));
        config.setIndicatorVisibility(false);
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setShareboardBackgroundColor(Color.parseColor("#f2f2f2"));
        config.setCancelButtonVisibility(true);
        return config;
    }

    /**
     * 分享    网页链接
     *
     * @param title       标题
     * @param description 描述
     * @param productId   商品id
     * @param skuId       商品子类型id
     */
    public void onShareWeb(String title, String description, String productId, String skuId, String imagePath, SHARE_MEDIA shareMedia) {
        // The link is baseUrl + "/product/" + productId + "-" + skuId, so productId 12 and skuId 3
        // give baseUrl + "/product/12-3". A null id is written as "null".
        UMWeb shareBlog = new UMWeb(RequestBuilder.baseUrl + "/product/" + productId + "-" + skuId);//链接地址
        shareBlog.setTitle(title);//标题
        UMImage shareImage = new UMImage(mContext, imagePath);
        shareBlog.setThumb(shareImage);//封面图片
        shareBlog.setDescription(description);//描述
        // Without a prior panel setup the content is built and then dropped, because there is no
        // action to attach it to.
        if (shareAction != null) {
            shareAction.setPlatform(shareMedia);
            shareAction.withMedia(shareBlog);
        }
    }

    /**
     * 分享    文本
     */
    public void onShareText(String fileName, SHARE_MEDIA shareMedia) {
        // Only the URL is shared as text, so fileName "a.pdf" gives baseUrl + "/download/a.pdf".
        String url = RequestBuilder.baseUrl + "/download/" + fileName;//链接地址
        if (shareAction != null) {
            shareAction.setPlatform(shareMedia);
            shareAction.withText(url);
        }
    }

    /**
     * 分享  网页链接 图片
     *
     * @param title       标题
     * @param description 描述
     */
    public void onShareAttachment(String url, String title, String description, SHARE_MEDIA shareMedia) {
        // Unlike onShareWeb, the thumbnail is a fixed drawable resource, and the link is used
        // exactly as given.
        UMWeb shareBlog = new UMWeb(url);//链接地址
        shareBlog.setTitle(title);//标题
        shareBlog.setThumb(new UMImage(mContext, R.drawable.g_share_help_logo));//封面图片
        shareBlog.setDescription(description);//描述
        if (shareAction != null) {
            shareAction.setPlatform(shareMedia);
            shareAction.withMedia(shareBlog);
        }
    }

    /**
     * 分享  网页链接 图片
     *
     * @param title       标题
     * @param description 描述
     */
    public void onShareInvoice(String url, String title, String description, SHARE_MEDIA shareMedia) {
        // Same as onShareAttachment except that the thumbnail is the PDF icon drawable.
        UMWeb shareBlog = new UMWeb(url);//链接地址
        shareBlog.setTitle(title);//标题
        shareBlog.setThumb(new UMImage(mContext, R.drawable.file_ic_detail_pdf));//封面图片
        shareBlog.setDescription(description);//描述
        if (shareAction != null) {
            shareAction.setPlatform(shareMedia);
            shareAction.withMedia(shareBlog);
        }
    }

    /**
     * 分享 网页链接
     *
     * @param title       标题
     * @param description 描述
     * @param urlLink     链接
     * @param imagePath   设置缩略图
     */
    public void onShareWebUrl(String title, String description, String urlLink, String imagePath, SHARE_MEDIA shareMedia) {
        UMWeb shareBlog = new UMWeb(urlLink);//链接地址
        shareBlog.setTitle(title);//标题
        shareBlog.setThumb(new UMImage(mContext, imagePath));//封面图片
        // An empty description leaves the description unset, while the int overload falls back to
        // the title instead.
        if (!description.isEmpty()) {
            shareBlog.setDescription(description);//描述
        }
        if (shareAction != null) {
            shareAction.setPlatform(shareMedia);
            shareAction.withMedia(shareBlog);
        }
    }

    /**
     * 分享 网页链接
     *
     * @param title       标题
     * @param description 描述
     * @param urlLink     链接
     * @param imagePath   设置缩略图
     */
    public void onShareWebUrl(String title, String description, String urlLink, int imagePath, SHARE_MEDIA shareMedia) {
        UMWeb shareBlog = new UMWeb(urlLink);//链接地址
        shareBlog.setTitle(title);//标题
        shareBlog.setThumb(new UMImage(mContext, imagePath));//封面图片
        // An empty description is replaced by the title, so title "Spring sale" with description
        // "" shares "Spring sale" as both.
        if (description.isEmpty()) {
            shareBlog.setDescription(title);//描述
        } else {
            shareBlog.setDescription(description);//描述
        }
        if (shareAction != null) {
            shareAction.setPlatform(shareMedia);
            shareAction.withMedia(shareBlog);
        }
    }


    /**
     * 分享 图片
     *
     * @param imagePath 设置缩略图
     */
    public void onShareImgUrl(String imagePath, SHARE_MEDIA shareMedia) {
        // The same path serves as both the shared image and its thumbnail.
        UMImage shareImage = new UMImage(mContext, imagePath);
        shareImage.setThumb(new UMImage(mContext, imagePath));
        if (shareAction != null) {
            shareAction.setPlatform(shareMedia);
            shareAction.withMedia(shareImage);
        }
    }


    /**
     * 使用默认分享面板
     */
    public void open() {
        // Shows the board with the default style and the content and platform set by the last
        // content method.
        shareAction.open();
    }

    /**
     * 使用自定义分享面板
     */
    public void openNoCustorm() {
        // Shows the board styled by getShareBoardConfig rather than the default style.
        shareAction.open(getShareBoardConfig());

    }


    /**
     * 分享
     */
    public void share() {
        // Shares straight to the platform set by the last content method, without showing a board.
        shareAction.share();
    }

    /**
     * 记录分享记录（分享商品）
     *
     * @param productId 商品id
     */
    public void onRecordShare(String productId) {
        // productId goes out as a GET parameter to the share-record endpoint; the tag lets pending
        // requests be cancelled by this instance.
        ContentValues params = new ContentValues();
        params.put("productId", productId);
        ((GetRequest) OkGo.get(new RequestBuilder().buildRequest(SupplierApiUrls.doShareUrl, params))
                .tag(UMengShare.this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseJson baseJson = new BaseJson(response.body());
                        // The response is handed to BaseJson's token check with this context
                        // before its state is read.
                        baseJson.onCheckToken(mContext);
                        if (baseJson.getState() == 0) {
                            return;
                        }
                    }
                });
    }

    /**
     * 记录分享记录（分享动态）
     *
     * @param tweetId   分享动态ID
     * @param tweetType 分享动态类型
     * @param platform  分享到的平台
     */
    public void onRecordShareTweets(String tweetId, String tweetType, SHARE_MEDIA platform) {
        // Platform codes sent to the server: WeChat friends become "1", WeChat Moments "2", and
        // every other platform, QQ and Sina included, "3".
        String shareTargetType = "3";
        if (platform == SHARE_MEDIA.WEIXIN) {
            shareTargetType = "1";
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareTargetType = "2";
        }

        ContentValues params = new ContentValues();
        params.put("tweetId", tweetId);
        params.put("tweetType", tweetType);
        params.put("shareTargetType", shareTargetType);
        ((GetRequest) OkGo.get(new RequestBuilder().buildRequest(SupplierApiUrls.shareTweetUrl, params))
                .tag(UMengShare.this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseJson baseJson = new BaseJson(response.body());
                        baseJson.onCheckToken(mContext);
                        if (baseJson.getState() == 0) {
                            return;
                        }
                    }
                });
    }
}
