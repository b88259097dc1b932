package com.brarenex.clt.supplier.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;

import com.lzy.b.c.e;
import com.lzy.b.j.f;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.b.c;
import com.umeng.socialize.media.i;
import com.umeng.socialize.media.l;
import com.umeng.socialize.shareboard.b_2;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;

//*************************************************友盟分享************************************************//
public class UMengShare {
    /**
     * Built once by whichever onOpenSharePanel variant runs first. Later variants keep that first
     * panel's display list, buttons and callbacks.
     */
    private ShareAction shareAction;
    private ShareBoardlistener shareBoardlistener;
    private UMShareListener shareListener;
    private Context mContext;

    /**
     * The context is cast to Activity when a panel is built, so it must be an Activity.
     */
    public UMengShare(Context context) {
        mContext = context;
    }


    /**
     * The listener is read only when shareAction is first built, so set it before any
     * onOpenSharePanel call.
     */
    public void setOnUMShareListener(UMShareListener listener) {
        shareListener = listener;
    }

    /**
     * Like the share listener, this only takes effect if set before the panel is built.
     */
    public void setOnShareBoardlistener(ShareBoardlistener listener) {
        shareBoardlistener = listener;
    }

    /**
     * 分享面板
     * 分享到QQ、Qzone、微信好友、微信朋友圈、新浪微博,并添加自定义按钮
     */
    public void onOpenSharePanel() {
        // Does nothing if any panel variant already exists.
        if (shareAction == null) {
            shareAction = new ShareAction((Activity) mContext);
            shareAction.setDisplayList(c.SINA,
                    c.QQ, c.QZONE, c.WEIXIN, c.WEIXIN_CIRCLE);
            //添加自定义按钮的分享面板，并监听自定义事件
            shareAction.addButton("app_name", "app_name",
                    "umeng_socialize_clt", "umeng_socialize_clt");
            shareAction.setCallback(shareListener);
            shareAction.setShareboardclickCallback(shareBoardlistener);
        }
    }


    /**
     * 分享面板(无自定义按钮)
     * 分享到QQ、Qzone、微信好友、微信朋友圈、新浪微博
     */
    public void onOpenSharePanel2() {
        if (shareAction == null) {
            shareAction = new ShareAction((Activity) mContext);
            shareAction.setDisplayList(c.SINA,
                    c.QQ, c.QZONE, c.WEIXIN, c.WEIXIN_CIRCLE);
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
            shareAction.setDisplayList(c.QQ, c.WEIXIN);
            shareAction.setCallback(shareListener);
            shareAction.setShareboardclickCallback(shareBoardlistener);
        }
    }


    /**
     * 自定义分享面板
     */
    private b_2 getShareBoardConfig() {
        b_2 config = new b_2();
        config.a("请选择要分享到的平台");
        config.a(Color.parseColor("#333333"));
        config.b(false);
        config.h(Color.parseColor("#333333"));
        config.d(false);
        config.e(b_2.c);
        config.f(b_2.e);
        config.d(Color.parseColor("#f2f2f2"));
        config.c(true);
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
    public void onShareWeb(String title, String description, String productId, String skuId, String imagePath, c shareMedia) {
        // The link is baseUrl + "product/" + productId + "-" + skuId, so productId 12 and skuId 3
        // give baseUrl + "product/12-3". A null id is written as "null".
        l shareBlog = new l(RequestBuilder.baseUrl + "product/" + productId + "-" + skuId);//链接地址
        shareBlog.b(title);//标题
        i shareImage = new i(mContext, imagePath);
        shareBlog.a(shareImage);//封面图片
        shareBlog.a(description);//描述
        // Without a built panel the prepared media is silently dropped, so call an
        // onOpenSharePanel variant first.
        if (shareAction != null) {
            shareAction.setPlatform(shareMedia);
            shareAction.withMedia(shareBlog);
        }
    }

    /**
     * 分享    文本
     */
    public void onShareText(String fileName, c shareMedia) {
        // Only the URL is shared as text, so fileName "a.pdf" gives baseUrl + "download/a.pdf".
        String url = RequestBuilder.baseUrl + "download/" + fileName;//链接地址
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
    public void onShareAttachment(String url, String title, String description, c shareMedia) {
        l shareBlog = new l(url);//链接地址
        shareBlog.b(title);//标题
        shareBlog.a(new i(mContext, R.drawable.g_share_help_logo));//封面图片
        shareBlog.a(description);//描述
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
    public void onShareInvoice(String url, String title, String description, c shareMedia) {
        l shareBlog = new l(url);//链接地址
        shareBlog.b(title);//标题
        shareBlog.a(new i(mContext, R.drawable.file_ic_detail_pdf));//封面图片
        shareBlog.a(description);//描述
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
    public void onShareWebUrl(String title, String description, String urlLink, String imagePath, c shareMedia) {
        l shareBlog = new l(urlLink);//链接地址
        shareBlog.b(title);//标题
        shareBlog.a(new i(mContext, imagePath));//封面图片
        // description must not be null. An empty one leaves the description unset.
        if (!description.isEmpty()) {
            shareBlog.a(description);//描述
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
    public void onShareWebUrl(String title, String description, String urlLink, int imagePath, c shareMedia) {
        l shareBlog = new l(urlLink);//链接地址
        shareBlog.b(title);//标题
        shareBlog.a(new i(mContext, imagePath));//封面图片
        // description must not be null. An empty one falls back to the title.
        if (description.isEmpty()) {
            shareBlog.a(title);//描述
        } else {
            shareBlog.a(description);//描述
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
    public void onShareImgUrl(String imagePath, c shareMedia) {
        i shareImage = new i(mContext, imagePath);
        shareImage.a(new i(mContext, imagePath));
        if (shareAction != null) {
            shareAction.setPlatform(shareMedia);
            shareAction.withMedia(shareImage);
        }
    }


    /**
     * 使用默认分享面板
     */
    public void open() {
        // Throws NullPointerException unless an onOpenSharePanel variant ran first.
        shareAction.open();
    }

    /**
     * 使用自定义分享面板
     */
    public void openNoCustorm() {
        // Opens with the colours and title from getShareBoardConfig, and needs a built panel like
        // open().
        shareAction.open(getShareBoardConfig());

    }


    /**
     * 分享
     */
    public void share() {
        // Needs a built panel and a platform set by one of the onShare methods.
        shareAction.share();
    }

    /**
     * 记录分享记录（分享商品）
     *
     * @param productId 商品id
     */
    public void onRecordShare(String productId) {
        // The share is recorded without waiting for a result. A failed request or a state of 0
        // only goes through the token check.
        ContentValues params = new ContentValues();
        params.put("productId", productId);
        ((com.lzy.b.k.b_2) com.lzy.b.b_2.a(new RequestBuilder().buildRequest(SupplierApiUrls.doShareUrl, params))
                .a(UMengShare.this))
                .b(new e() {
                    @Override
                    public void onSuccess(f<String> response) {
                        BaseJson baseJson = new BaseJson(response.e());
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
    public void onRecordShareTweets(String tweetId, String tweetType, c platform) {
        // Maps WEIXIN to "1" and WEIXIN_CIRCLE to "2". Every other platform, including null, maps
        // to "3".
        String shareTargetType = "3";
        if (platform == c.WEIXIN) {
            shareTargetType = "1";
        } else if (platform == c.WEIXIN_CIRCLE) {
            shareTargetType = "2";
        }

        ContentValues params = new ContentValues();
        params.put("tweetId", tweetId);
        params.put("tweetType", tweetType);
        params.put("shareTargetType", shareTargetType);
        ((com.lzy.b.k.b_2) com.lzy.b.b_2.a(new RequestBuilder().buildRequest(SupplierApiUrls.shareTweetUrl, params))
                .a(UMengShare.this))
                .b(new e() {
                    @Override
                    public void onSuccess(f<String> response) {
                        BaseJson baseJson = new BaseJson(response.e());
                        baseJson.onCheckToken(mContext);
                        if (baseJson.getState() == 0) {
                            return;
                        }
                    }
                });
    }
}
