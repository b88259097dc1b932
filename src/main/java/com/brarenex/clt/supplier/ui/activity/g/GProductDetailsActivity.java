/*
 * Shows one product's detail screen and handles sharing, chat, calling, attachment downloads and
 * poster downloads from it. initView finds and configures every section, initListener wires the
 * click handlers, and initData starts two requests: the product-details request on
 * GProductDetailsPresenter and the share-info request on GGetShareInfoPresenter. The presenter
 * fills the screen through the IGProductDetailsInterface setters, and the rest of the class reads
 * the product, picture, business and selected attachment back from it. Sharing goes through a
 * lazily built ActionSheetDialogCustomShare, UMeng ShareAction calls, a NIM custom message, or
 * GTaskSharePresenter for task shares. Results come back through shareListener, onActivityResult
 * and onResume.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.AttachmentAdapter;
import com.brarenex.clt.supplier.adapter2.ProductPicAdapter;
import com.brarenex.clt.supplier.adapter2.ProductStageAdapter;
import com.brarenex.clt.supplier.adapter2.TripPicAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Attachment;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.ProductPic;
import com.brarenex.clt.supplier.bean.ProductStage;
import com.brarenex.clt.supplier.bean.ShareInfo;
import com.brarenex.clt.supplier.bean.SyntheticImg;
import com.brarenex.clt.supplier.bean.UProductDetails;
import com.brarenex.clt.supplier.presenter.g.GGetShareInfoPresenter;
import com.brarenex.clt.supplier.presenter.g.GProductDetailsPresenter;
import com.brarenex.clt.supplier.presenter.g.GTaskSharePresenter;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.ActionSheetDialogCustomShare;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogGuideGDetails;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.AlertDialogProductStage;
import com.brarenex.clt.supplier.utils.ClipboardManagerUtils;
import com.brarenex.clt.supplier.utils.DownLoadAttachmentFileUtils;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.Intents;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ShareSyntheticImgUtils;
import com.brarenex.clt.supplier.utils.SpacesItemDecoration;
import com.brarenex.clt.supplier.utils.TaskCacheUtils;
import com.brarenex.clt.supplier.utils.ToastManager;
import com.brarenex.clt.supplier.utils.UMengShare;
import com.brarenex.clt.supplier.viewinterface.g.IGProductDetailsInterface;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;
import com.brarenex.clt.supplier.widget.X5WebView;
import com.brarenex.clt.supplier.wy.session.extension.ProductAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

public class GProductDetailsActivity extends MvpActivity implements GGetShareInfoPresenter.ShareInfoDelegate, GTaskSharePresenter.ShareTaskDelegate,IGProductDetailsInterface {

    /**
     * Every later cast of presenter to GProductDetailsPresenter depends on this method returning
     * that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return newProductDetailsPresenter();
    }

    public class QueryTaskClick implements ActionSheetDialogCustomShare.OnQueryTaskClickListener{

        @Override
        public void onClick(View view) {

        }
    }


    /**
     * Holds the departure-stage grid and its title; setProductStageResult hides it when there are
     * no stages.
     */
    private LinearLayout stageLayout;
    private TextView moreStageText;
    private ProductStageAdapter stageAdapter;
    private ProductPicAdapter picAdapter;
    private X5WebView detailsWebView;
    private TextView detailsText;
    private TripPicAdapter tripPicAdapter;
    private LinearLayout attachmentLayout;
    private TextView destinationText;
    private TextView startCityText;
    private LinearLayout destinationLayout;
    private LinearLayout otherFileLayout;
    private AttachmentAdapter otherFileAdapter;
    private BGAImageView supplierLogo;
    /**
     * Filled only by setShareInfoResult; the web-link share path needs it non-empty and reads only
     * its first entry.
     */
    private List<ShareInfo> shareInfoList;
    private RelativeLayout picsLayout;
    private LinearLayout startCityLayout;
    private RelativeLayout redPackageLayout;

    private View titleDivider;
    private TextView titleText;
    private TextView backText;
    private ImageView backIcon;
    private ImageView titleBarIcon;
    /**
     * Base colour of the title bar background; getScrollAlpha supplies the alpha that is blended
     * into it on scroll.
     */
    private int titleBarColor = Color.WHITE;
    // 渐变开始的滑动距离
    private int scrollStart = 50;
    // 渐变结束的滑动距离
    private int scrollEnd = 300;
    /*P2P requestCode*/
    private static final int REQUEST_P2P = 1;
    /*Team requestCode*/
    private static final int REQUEST_TEAM = 2;

    private TextView titleView;
    private ImageView productImage;
    private TextView updateTimeText;
    private GGetShareInfoPresenter shareInfoPresenter;
    private GTaskSharePresenter taskSharePresenter;
    private ImageView weidanIcon;
    private TextView priceText;
    private RelativeLayout priceLayout;
    private LinearLayout bottomFunLayout;
    private LinearLayout includeLayout;
    /**
     * Non-empty only after showTaskDetails receives a non-empty description. ShareClick and the
     * task share rely on isEmpty, so it starts as "" and is never set to null.
     */
    private String taskDescribe = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_product_details);
        // Registers under a fixed key that onDestroy removes with the same string.
        ActivityManager.addActivity(this, "GProductDetailsActivity");
    }


    @Override
    protected void onDestroy() {
        // Stops the presenter's network requests so their callbacks do not touch views after the
        // activity is gone.
        super.onDestroy();
        ((GProductDetailsPresenter) presenter).stopOkGoRequest();
        QbSdk.closeFileReader(baseContext);
        UMShareAPI.get(GProductDetailsActivity.this).release();
        ActivityManager.removeActivity("GProductDetailsActivity");
        // Drops the delayed message queued by showFirstShareFail. Without this, its handleMessage
        // could run after taskSharePresenter is set to null below.
        if (firstShareFailHandler != null) {
            firstShareFailHandler.removeCallbacksAndMessages(null);
        }
        if (taskSharePresenter != null) {
            taskSharePresenter.onDestroy();
            taskSharePresenter = null;
        }
        if (shareInfoPresenter != null) {
            shareInfoPresenter.onDestroy();
            shareInfoPresenter = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwarded before the result check so the UMeng share SDK also sees cancelled results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only the first selected id is used; the contact selector is opened with maxSelectNum 1.
        ArrayList<String> selected = intent.getStringArrayListExtra("RESULT_DATA");
        if (selected != null && !selected.isEmpty()) {
            switch (requestCode) {
                case REQUEST_P2P:
                    sendProductMessage(selected.get(0), SessionTypeEnum.P2P);
                    break;
                case REQUEST_TEAM:
                    sendProductMessage(selected.get(0), SessionTypeEnum.Team);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送自定义消息
     */
    private void sendProductMessage(String sessionId, SessionTypeEnum sessionType) {
        // Builds the NIM custom attachment from the intent's product id, the displayed title and
        // description text, and the presenter's picture thumbnail. The presenter's getPic() must
        // therefore be non-null when a contact is picked.
        ProductAttachment productAttachment = new ProductAttachment();
        productAttachment.setId(getPId());
        productAttachment.setTitle(getProductTitle());
        productAttachment.setDetails(getProductDescribe());
        productAttachment.setImgUrl(((GProductDetailsPresenter) presenter).getPic().getThumbImgUrl());
        // 创建自定义消息
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType,
                productAttachment);

        // 发送消息
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    private AlertDialogProductStage alertDialogProductStage;


    @Override
    protected void initView() {
        // The order only groups the setup. initListener later dereferences productImage and
        // moreStageText, so these views must be found here first.
        initRefreshLayout();
        initHeaderViews();
        initDestinationViews();
        initStartCityViews();
        initStageList();
        initPicList();
        initWebView();
        initTripPicList();
        initOtherFileList();
    }

    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        // The later setEnable calls override these, so both pull-to-refresh and load-more end up
        // disabled.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }

    private void initHeaderViews() {
        backIcon = findView(R.id.iv_base_title_back);
        backText = findView(R.id.tv_base_title_back);

        titleBarIcon = findView(R.id.iv_title_bar);
        titleText = findView(R.id.tv_title_bar);
        // Title text and divider start hidden and appear only once ScrollListener's alpha reaches
        // 100.
        titleText.setVisibility(View.INVISIBLE);
        titleDivider = findView(R.id.v_title_bar);
        titleDivider.setVisibility(View.INVISIBLE);
        final CustomNestedScrollView scrollView = findView(R.id.ns_u_product_details);

        scrollView.setScrollListener(new ScrollListener());

        productImage = findView(R.id.iv_p_image);
        updateTimeText = findView(R.id.tv_p_update_time);
        titleView = findView(R.id.tv_p_title);

        priceLayout = findView(R.id.priceLayout);

        weidanIcon = findView(R.id.iv_p_weidan_icon);
        priceText = findView(R.id.tv_p_price);

        redPackageLayout = findView(R.id.redPackageLayout);
        redPackageLayout.setVisibility(View.GONE);
        supplierLogo = findView(R.id.ivSupplierLogo);
        includeLayout = findView(R.id.include_layout);

        bottomFunLayout = findView(R.id.ll_bottom_fun);
        // The "isShowFun" extra defaults to true, so callers that omit it get the bottom action
        // bar.
        if (shouldShowFunBar()) {
            bottomFunLayout.setVisibility(View.VISIBLE);
        } else {
            bottomFunLayout.setVisibility(View.GONE);
        }
    }

    private void initDestinationViews() {
        destinationLayout = findView(R.id.destinationLayout);
        destinationText = findView(R.id.tvDestination);
    }

    private void initStartCityViews() {
        startCityLayout = findView(R.id.startCityLayout);
        startCityText = findView(R.id.tvStartCity);
    }

    private void initStageList() {
        stageLayout = findView(R.id.ll_stage);
        moreStageText = findView(R.id.tvMoreStage);
        RecyclerView mRvStages = findView(R.id.rv_stage);
        mRvStages.setHasFixedSize(true);
        mRvStages.setNestedScrollingEnabled(false);    //禁止嵌套滑动
        mRvStages.setItemAnimator(new DefaultItemAnimator());
        // Adds an 8dp bottom gap to each cell of the three-column stage grid.
        int space = ScreenUtil.dip2px(8.0f);
        mRvStages.addItemDecoration(new SpacesItemDecoration(0, 0, 0, space, true));
        mRvStages.setLayoutManager(new GridLayoutManager(getContext(), 3));
        stageAdapter = new ProductStageAdapter(mRvStages);
        mRvStages.setAdapter(stageAdapter);
    }

    private void initPicList() {
        picsLayout = findView(R.id.picsLayout);
        RecyclerView mRvPImgs = findView(R.id.rvImgs);
        // Three dp of side padding plus a three dp left and right item gap spaces the horizontal
        // picture strip evenly.
        mRvPImgs.setPadding(ScreenUtil.dip2px(3.0f), 0,
                ScreenUtil.dip2px(3.0f), 0);
        mRvPImgs.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dip2px(3.0f),
                ScreenUtil.dip2px(3.0f), 0, 0, true));
        mRvPImgs.setHasFixedSize(true);
        mRvPImgs.setNestedScrollingEnabled(false);    //禁止嵌套滑动
        mRvPImgs.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvPImgs.setLayoutManager(linearLayoutManager);
        picAdapter = new ProductPicAdapter(mRvPImgs);
        mRvPImgs.setAdapter(picAdapter);
        picAdapter.setOnItemChildClickListener(new PicItemClick());
    }

    private void initWebView() {
        detailsWebView = findView(R.id.webVideo);
        detailsText = findView(R.id.tvDetails);
        // Together with the zero (fully transparent) background colour below, lets the HTML
        // details show over the layout behind the web view.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        detailsWebView.setBackgroundColor(0);
        detailsWebView.setClickable(true);

        // Returning false leaves every touch to the web view's default handling; the listener
        // consumes nothing.
        detailsWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        WebSettings webSettings = detailsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);// 显示放大缩小 controler
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    private void initTripPicList() {
        attachmentLayout = findView(R.id.attachmentLayout);
        RecyclerView mRvTripPics = findView(R.id.rvTripPics);
        mRvTripPics.setHasFixedSize(true);
        mRvTripPics.setNestedScrollingEnabled(false);
        mRvTripPics.setItemAnimator(new DefaultItemAnimator());
        mRvTripPics.setLayoutManager(new LinearLayoutManager(this));
        tripPicAdapter = new TripPicAdapter(mRvTripPics);
        mRvTripPics.setAdapter(tripPicAdapter);
        tripPicAdapter.setOnItemChildClickListener(new TripPicItemClick());
    }

    private void initOtherFileList() {
        otherFileLayout = findView(R.id.otherFileLayout);
        RecyclerView mRvOtherFiles = findView(R.id.rvOtherFile);
        mRvOtherFiles.setHasFixedSize(true);
        mRvOtherFiles.setNestedScrollingEnabled(false);
        mRvOtherFiles.setItemAnimator(new DefaultItemAnimator());
        mRvOtherFiles.setLayoutManager(new LinearLayoutManager(getContext()));
        otherFileAdapter = new AttachmentAdapter(mRvOtherFiles);
        otherFileAdapter.setOnItemChildClickListener(new AttachmentItemClick());
        mRvOtherFiles.setAdapter(otherFileAdapter);
    }

    /**
     * Maps scroll distance to a 0..255 alpha. With scrollStart 50 and scrollEnd 300: y=40 gives 0,
     * y=175 gives (125/250)*255 = 127, and y=300 or more gives 255. ScrollListener's threshold of
     * 100 is first reached at y=149 (99/250*255 ≈ 100.98).
     */
    private int getScrollAlpha(float scrollY) {
        //分为两种情况，从指定距离 到全透明; 和 从透明到指定距离
        if (scrollStart != 0) {
            if (scrollY <= scrollStart) {
                return 0;
            }
            if (scrollY >= scrollEnd) {
                return 255;
            }
            //根据滑动距离计算透明度
            return (int) ((scrollY - scrollStart) / (scrollEnd - scrollStart) * 255);
        } else {
            // Branch used only when scrollStart is 0. Example: y=150 with scrollEnd 300 gives
            // (150/300)*255 = 127.
            if (scrollY >= scrollEnd) {
                return 255;
            }
            return (int) ((scrollEnd - scrollY) / scrollEnd * 255);
        }
    }

    @Override
    protected void initListener() {
        findView(R.id.ic_title_back).setOnClickListener(new FinishClick());    //返回
        productImage.setOnClickListener(new PreviewImageClick());
        moreStageText.setOnClickListener(new MoreStageClick());
        findView(R.id.ll_call).setOnClickListener(new CallClick());
        findView(R.id.chatLayout).setOnClickListener(new ChatClick());
        findView(R.id.shareLayout).setOnClickListener(new ShareClick());
        findView(R.id.downPicLayout).setOnClickListener(new PosterDownloadClick());
        // All listeners are separate inner classes, so each handler can be found by its class name
        // below.
        findView(R.id.ll_supplier_layout).setOnClickListener(new SupplierClick());
    }

    @Override
    protected void initData() {
        // Created once, so a second initData call reuses the same share-info presenter.
        if (shareInfoPresenter == null) {
            shareInfoPresenter = new GGetShareInfoPresenter(this);
        }
        // The loading dialog is dismissed through hideLoading or hidDialogLoading; both share-info
        // and detail requests start here at the same time.
        showLoading("加载中...");
        ((GProductDetailsPresenter) presenter).getProductDetailAction();
        shareInfoPresenter.getShareMsgInfoAction(getPId());

    }

    @Override
    public String getPId() {
        // The activity must be started with an extras bundle; getExtras() returns null otherwise
        // and these getters throw.
        return getIntent().getExtras().getString("pId");
    }

    @Override
    public String getRecordTaskId() {
        // May be null when the caller passes no "taskId"; setProductPic, the share code and
        // PreviewImageClick all branch on that null.
        return getIntent().getExtras().getString("taskId");
    }

    private boolean shouldShowFunBar() {
        return getIntent().getExtras().getBoolean("isShowFun", true);
    }

    public String getLoginUserId() {
        // Returns "" when no user id has been stored.
        return (String) SPUtils.get(Contact.UID, "");
    }

    private String getProductTitle() {
        // Read back from the title view, so it is empty until setProductDetails has run.
        // ShareClick uses that emptiness as its "no data yet" check.
        return titleView.getText().toString().trim();
    }

    private String getProductDescribe() {
        return detailsText.getText().toString();
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showTaskDetails(String describe) {
        LogManager.w("TAG", "friendDescribe>>>>>>>>>>" + describe);
        UProductDetails productDetails = ((GProductDetailsPresenter) presenter).getProductDetails();
        // A non-empty task description is both stored and copied. Otherwise the product's
        // friendDescribe, or "", is copied, and taskDescribe keeps its previous value.
        if (describe != null && !describe.isEmpty()) {
            taskDescribe = describe;
        } else {
            if (productDetails.friendDescribe != null && !productDetails.friendDescribe.isEmpty()) {
                describe = productDetails.friendDescribe;
            } else {
                describe = "";
            }
        }
        // Runs on both branches, so the clipboard is overwritten even with "" when no description
        // exists.
        ClipboardManagerUtils.copyToClipboard(describe);

    }

    @Override
    public void showLoading(String message) {
        // Non-cancelable dialog with the given message; the last argument is passed through to
        // LoadDialog as shown.
        LoadDialog.show(getContext(), message, false, true);
    }


    @Override
    public void hidDialogLoading(String msg) {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    public GProductDetailsPresenter newProductDetailsPresenter() {
        return new GProductDetailsPresenter();
    }

    private void requestStoragePermission() {
        // Request code 1002 matches the @PermissionSuccess annotation on downloadAttachment, which
        // PermissionGen invokes once both storage permissions are granted.
        PermissionGen.with(this)
                .addRequestCode(1002)
                .permissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    /**
     * Maps share-sheet type strings to UMeng platforms. Web and image variants of the same
     * platform map to the same constant, and "CLT" or any unknown type gives null.
     */
    private SHARE_MEDIA toSharePlatform(String platform) {
        if ("WEIXIN".equals(platform)) {
            return SHARE_MEDIA.WEIXIN;
        } else if ("WEIXIN_IMG".equals(platform)) {
            return SHARE_MEDIA.WEIXIN;
        } else if ("WEIXIN_CIRCLE_WEB".equals(platform)) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("WEIXIN_CIRCLE_IMG".equals(platform)) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("QQ".equals(platform)) {
            return SHARE_MEDIA.QQ;
        } else if ("QZONE".equals(platform)) {
            return SHARE_MEDIA.QZONE;
        } else if ("SINA".equals(platform)) {
            return SHARE_MEDIA.SINA;
        }
        return null;
    }

    /**
     * Runs after the 1003 permission request from PosterDownloadClick succeeds.
     */
    @kr.co.namee.permissiongen.PermissionSuccess(requestCode = 1003)
    private void downloadPoster() {
        ContentValues values = new ContentValues();
        values.put("productId", getPId());
        final String url = new RequestBuilder().buildUrl(SupplierApiUrls.shareImgUrl,
                values);
        // Naming the file by the MD5 of the URL means repeated downloads of the same product's
        // poster write to the same file name in CLT_IMG_PATH.
        String name = BGAPhotoPickerUtil.md5(url) + ".jpg";
        ((PostRequest) OkGo.post(url).tag(this)).execute(new FileCallback(Contact.CLT_IMG_PATH, name) {  //文件下载时，可以指定下载的文件目录和文件名
            @Override
            public void onSuccess(Response<File> response) {
                ToastManager.showShortText(baseContext, "下载成功");
                hideLoading();
            }

            @Override
            public void onError(Response<File> response) {
                ToastManager.showShortText(baseContext, "下载失败!");
                hideLoading();
            }
        });
    }

    private UMengShare umengShare = null;

    @Override
    public void setProductPic(String imgUrl) {
        // 没有任务ID，只需显示对应的图片
        if (getRecordTaskId() == null) {
            ImageLoader.getInstance().displayImage(imgUrl,
                    productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        } else {
            // The task id is parsed as an Integer, so a non-numeric "taskId" extra throws here.
            ArrayList<String> imagePathList = TaskCacheUtils.getInstance()
                    .getTaskCacheFileImgPath(Integer.valueOf(getRecordTaskId()));
            // 有任务ID且有缓存图片，显示对应的缓存图片
            if (imagePathList != null && imagePathList.size() > 0) {
                ImageLoader.getInstance().displayImage("file://" + imagePathList.get(0),
                        productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
            // 没有缓存图片，显示对应的服务器图片
            } else {
                ImageLoader.getInstance().displayImage(imgUrl,
                        productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        }


    }

    @Override
    public void setProductDetails(UProductDetails productDetails) {
        // Cleared first so a previous product's text does not stay on the clipboard if this
        // product has none.
        ClipboardManagerUtils.clearClipboard();
        titleView.setText(productDetails.title);

        // Type 2 hides the price row; no branch here makes it visible again.
        if(productDetails.type == 2){
            priceLayout.setVisibility(View.GONE);
        }
        //秒杀、微单显示
        if(productDetails.getIsSeckill()){
            weidanIcon.setVisibility(View.VISIBLE);
        }else {
            weidanIcon.setVisibility(View.GONE);
        }
        // Concatenating with "" turns the numeric start price into text without formatting.
        priceText.setText("" + productDetails.startPrice);

        updateTimeText.setText(com.github.common.time.format.TimeFormatter.format(productDetails.getUpdateTime()));
        ImageLoader.getInstance().displayImage(productDetails.getBusinessLogo(),
                supplierLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());

        String friendDescribe = productDetails.friendDescribe;
        // The task path applies only when the product is a red-packet task, the stored user type
        // is "3", and a task id was passed. On that path nothing is copied here; showTaskDetails
        // copies the text when it is called.
        if (productDetails.isTaskRedpack == 1 && "3".equals(SPUtils.get(Contact.TYPE, "")) && getRecordTaskId() != null) {
            // 任务产品的逻辑请求
            ((GProductDetailsPresenter) presenter).getTaskDetails();
        } else {
            // 非任务产品
            if (friendDescribe != null && !friendDescribe.isEmpty()) {
                // 复制朋友圈描述到粘贴板
                ClipboardManagerUtils.copyToClipboard(friendDescribe);
            }
        }
    }

    @Override
    public void setDestinationResult(String destination) {
        // The destination must not be null, since isEmpty is called on it directly.
        if(destination.isEmpty()){
            destinationLayout.setVisibility(View.GONE);
        }else {
            destinationLayout.setVisibility(View.VISIBLE);
            destinationText.setText(destination);
        }
    }

    @Override
    public void setProductSetoutResult(String startCity) {
        if(startCity.isEmpty()){
            startCityLayout.setVisibility(View.GONE);
        }else {
            startCityLayout.setVisibility(View.VISIBLE);
            startCityText.setText(startCity);
        }
    }

    @Override
    public void setProductStageResult(List<ProductStage> stages) {
        if (null == stages || stages.size() == 0) {
            stageLayout.setVisibility(View.GONE);
            return;
        }
        List<ProductStage> submitStages = new ArrayList<ProductStage>();
        // At most nine stages are shown (three rows of the three-column grid). Example: 12 stages
        // show the first 9 and reveal "more"; exactly 9 show all and hide it.
        if (stages.size() > 9) {
            for (int i = 0; i < 9; i++) {
                submitStages.add(stages.get(i));
            }
            moreStageText.setVisibility(View.VISIBLE);
        } else {
            submitStages.addAll(stages);
            moreStageText.setVisibility(View.GONE);
        }
        stageAdapter.setData(submitStages);
    }

    @Override
    public void setProductPicsResult(List<ProductPic> list) {
        // Empty hides the picture strip. The list must be non-null.
        if(list.size() == 0){
            picsLayout.setVisibility(View.GONE);
        }else {
            picAdapter.setData(list);
        }

    }

    @Override
    public void setProductDetailsResult(String friendDescribe, String details) {
        // The plain description always goes to the text view; the HTML details go to the web view
        // only when non-empty.
        detailsText.setText(friendDescribe);
        if(details.isEmpty()){
            detailsWebView.setVisibility(View.GONE);
        }else {
            detailsWebView.setVisibility(View.VISIBLE);
            // A null base URL and explicit text/html with utf-8 encoding render the HTML string
            // itself, not a page URL.
            detailsWebView.loadDataWithBaseURL(null, details, "text/html", "utf-8", null);
        }
    }

    @Override
    public void setAttachmentTripPicResult(List<ProductPic> tripPics) {
        // Same empty-hides pattern as the product pictures, applied to the trip-picture section.
        if(tripPics.size() == 0){
            attachmentLayout.setVisibility(View.GONE);
        }else {
            tripPicAdapter.setData(tripPics);
        }
    }

    @Override
    public void setOtherAttachmentList(List<Attachment> otherFiles) {
        if(otherFiles.size() == 0){
            otherFileLayout.setVisibility(View.GONE);
        }else {
            otherFileAdapter.setData(otherFiles);
        }
    }

    /**
     * One image opens the single-photo preview. Several open the gallery at the tapped index:
     * tapping the third of five opens at position 2. Saved images go to CLT_IMG_PATH.
     */
    private void previewImages(ArrayList<String> imgs, int position) {
        File file = new File(Contact.CLT_IMG_PATH);
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                .saveImgDir(file); // 保存图片的目录
        if (imgs.size() == 1) {
            photoPreviewIntentBuilder.previewPhoto(imgs.get(0));
        } else if (imgs.size() > 1) {
            photoPreviewIntentBuilder.previewPhotos(imgs).currentPosition(position);
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to PermissionGen is what triggers the @PermissionSuccess methods for request
        // codes 1002 and 1003.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @kr.co.namee.permissiongen.PermissionSuccess(requestCode = 1002)
    private void downloadAttachment() {
        // Reads the attachment that AttachmentItemClick selected by position just before it
        // requested permission.
        String fileUrl = ((GProductDetailsPresenter) presenter).getSelectedAttachment().getFileUrl();
        String fileName = ((GProductDetailsPresenter) presenter).getSelectedAttachment().fileName;
        DownLoadAttachmentFileUtils.downLoadAttachmentFile(getContext(), fileUrl, fileName);
    }

    @Override
    public void setSharePImgToCircle(Bitmap bitmap) {
        // Shares the synthesized bitmap directly to the WeChat moments platform, with
        // shareListener receiving the outcome.
        UMImage thumb = new UMImage(getContext(), bitmap);
        new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(thumb)
                .setCallback(shareListener).share();
    }

    @Override
    public void setSharePImgToFriend(Bitmap bitmap) {
        // Same as the moments version, but to the WeChat chat platform.
        UMImage thumb = new UMImage(getContext(), bitmap);
        new ShareAction((Activity) getContext()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(thumb)
                .setCallback(shareListener).share();
    }

    /**
     * Set when an external share intent is launched, so the next onResume knows the user has come
     * back from it.
     */
    private boolean pendingShareResult = false;

    /**
     * Bitmap callback for task shares; it forwards every stage of image synthesis to
     * taskSharePresenter.
     */
    private class TaskBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File outFile, final SyntheticImg synImg) {
            // runOnUiThread makes the presenter call run on the main thread, whichever thread
            // delivers the bitmap.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    taskSharePresenter.setBitmapResult(bitmap, outFile, synImg);
                }
            });
        }

        @Override
        public void onLoading(Bitmap bitmap) {
        }

        @Override
        public void onFinish(List<File> fileList) {
            Log.w("TAG", "合成完成>>>>>>>>>>>>>>");
            taskSharePresenter.onSyntheticImgSuccess(fileList);
        }

        @Override
        public void onBitmapFailed() {
            // On local synthesis failure the loading dialog is closed and the task presenter falls
            // back to fetching images from the server.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (taskSharePresenter != null) {
                taskSharePresenter.getImgsByServer();
            }
        }
    }
    /**
     * Bitmap callback for non-task image shares; it forwards loaded bitmaps and the finished file
     * list to the product presenter.
     */
    private class PresenterBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File outFile, final SyntheticImg synImg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((GProductDetailsPresenter) presenter).setBitmapResult(bitmap, outFile, synImg);
                }
            });
        }

        @Override
        public void onLoading(Bitmap bitmap) {
        }

        @Override
        public void onFinish(List<File> fileList) {
            Log.w("TAG", "合成完成>>>>>>>>>>>>>>");
            ((GProductDetailsPresenter) presenter).onSyntheticImgSuccess(fileList);
        }

        @Override
        public void onBitmapFailed() {
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (taskSharePresenter != null) {
                taskSharePresenter.getImgsByServer();
            }
        }
    }

    private void showGuideDialog() {
        // The guide shows until its positive button stores false under "G_DETAILS_SHOW_GUIDE";
        // cancelling it keeps showing it next time.
        if(!(Boolean) SPUtils.get("G_DETAILS_SHOW_GUIDE",true)){
            return;
        }
        AlertDialogGuideGDetails dialogGuide = new AlertDialogGuideGDetails(getContext());
        dialogGuide.builder().setCancelable(true).setCanceledOnTouchOutside(false)
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SPUtils.put("G_DETAILS_SHOW_GUIDE",false);
                    }
                }).show();
    }

    private Handler firstShareFailHandler;
    @Override
    public void showFirstShareFail() {
        // Shows a non-cancelable "verifying" dialog, waits 3000 ms, then asks the task presenter
        // to record the share again for this product and task.
        LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
        // A new Handler replaces the field on each call, so onDestroy clears only the latest one.
        firstShareFailHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                taskSharePresenter.onRecordTaskShare(getPId(), getRecordTaskId());
            }

        };
        firstShareFailHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void showShareSuccess(Intent intent) {
        // Flag first, then launch, so onResume after returning reports back to the task presenter.
        pendingShareResult = true;
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires once per return and is then reset. The first onResume after creation sees false
        // and does nothing. The 9999 code is passed to the presenter as is.
        if (pendingShareResult) {
            if (taskSharePresenter != null) {
                taskSharePresenter.onActivityResult(9999, getRecordTaskId());
            }
        }
        pendingShareResult = false;
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> data) {
        shareInfoList = data;
    }

    @Override
    public Context getContext() {
        return this;
    }

    //-------------------------友盟分享----------------------------------------------------------------
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Counts as a task share when the stored user type is "3" and the product is a
            // red-packet task.
            boolean isTaskShare = "3".equals(SPUtils.get(Contact.TYPE, "")) &&
                    ((GProductDetailsPresenter) presenter).getProductDetails().isTaskRedpack == 1;
            // A moments share with a task id is recorded with "1" and the task id; every other
            // successful share is recorded with empty strings. Nothing is recorded while
            // shareDialog is still null, as with attachment shares made before the share sheet was
            // first opened.
            if (isTaskShare && SHARE_MEDIA.WEIXIN_CIRCLE == share_media && getRecordTaskId() != null) {
                if (shareDialog != null) {
                    shareDialog.onRecordShare(getPId(), "1", getRecordTaskId());
                }
            } else {
                if (shareDialog != null) {
                    shareDialog.onRecordShare(getPId(), "", "");
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "分享取消");
            showToast("分享取消");
        }
    };

    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(com.umeng.socialize.shareboard.SnsPlatform platform, SHARE_MEDIA shareMedia) {
            // Attachment shares use the selected attachment's URL as the link, the product title
            // as the title and the file name as the content.
            if (shareMedia != null) {
                String link = ((GProductDetailsPresenter) presenter).getSelectedAttachment().getFileUrl();
                String title = getProductTitle();
                String content = ((GProductDetailsPresenter) presenter).getSelectedAttachment().fileName;
                umengShare.onShareAttachment(link, title, content, shareMedia);
                umengShare.share();
            }
        }
    };

    public class AttachmentItemClick implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup viewGroup, View childView, int position) {
            ((GProductDetailsPresenter) presenter).setAttachmentByPosition(position);
            // Tapping the row asks for storage permission, and the download then runs from
            // downloadAttachment. Tapping the share icon opens the attachment share board.
            if (childView.getId() == R.id.ll_attachment_layout) {
                requestStoragePermission();
            } else if (childView.getId() == R.id.iv_share_attachment) {
                // The share helper and its listeners are set up once; later taps only reopen the
                // panel.
                if (umengShare == null) {
                    umengShare = new UMengShare(GProductDetailsActivity.this);
                    umengShare.setOnUMShareListener(shareListener);
                    umengShare.setOnShareBoardlistener(shareBoardListener);
                    umengShare.onOpenSharePanel2();
                }
                umengShare.openNoCustorm();
            }
        }
    }

    /**
     * Created lazily by ShareClick and reused. shareListener also uses it to record successful
     * shares.
     */
    ActionSheetDialogCustomShare shareDialog;

    public class SheetItemClick implements ActionSheetDialogCustomShare.OnSheetItemClickListener {
        @Override
        public void onClick(ActionSheetDialogCustomShare.ShareItem shareItem) {
            shareDialog.dismiss();
            // Computed before the type checks; it is null for "CLT" and is used only by the image
            // and web branches.
            SHARE_MEDIA share_media = toSharePlatform(shareItem.type);
            if ("CLT".equals(shareItem.type)) {
                // Opens the NIM buddy selector for a single contact. The pick returns to
                // onActivityResult with REQUEST_P2P and becomes a custom product message.
                ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                option.title = "选择转发的人";
                option.type = ContactSelectActivity.ContactSelectType.BUDDY;
                option.multi = false;
                option.maxSelectNum = 1;
                NimUIKit.startContactSelector(getContext(), option, REQUEST_P2P);
            } else if ("WEIXIN_CIRCLE_IMG".equals(shareItem.type)) {

                boolean isTaskShare = "3".equals(SPUtils.get(Contact.TYPE, "")) &&
                        ((GProductDetailsPresenter) presenter).getProductDetails().isTaskRedpack == 1;
                // toSharePlatform always maps "WEIXIN_CIRCLE_IMG" to WEIXIN_CIRCLE, so this
                // condition depends only on isTaskShare.
                if (isTaskShare && SHARE_MEDIA.WEIXIN_CIRCLE == share_media) {
                    // The task presenter is built once, with the layout used to render share
                    // images, the current share info and the task id. Later shares reuse those
                    // settings.
                    if (taskSharePresenter == null) {
                        taskSharePresenter = new GTaskSharePresenter(getContext(), GProductDetailsActivity.this);
                        taskSharePresenter.setBitmapCallback(includeLayout, shareInfoList, new TaskBitmapCallback());
                        taskSharePresenter.setTaskId(getRecordTaskId());
                    }
                    taskSharePresenter.getShareMultiAction(getPId(), taskDescribe,
                            ((GProductDetailsPresenter) presenter).getPic().getImgUrl());
                } else {
                    ((GProductDetailsPresenter) presenter).getShareProductImg(true, includeLayout,
                            shareInfoList, new PresenterBitmapCallback());
                }

            } else if ("WEIXIN_IMG".equals(shareItem.type)) {
                ((GProductDetailsPresenter) presenter).getShareProductImg(false, includeLayout,
                        shareInfoList, new PresenterBitmapCallback());
            } else {
                // Web-link shares need the share info from initData's second request. Only the
                // first entry's URL is used.
                if (shareInfoList == null || shareInfoList.isEmpty()) {
                    loadError("亲，没有拿到商品信息，不能分享哦。");
                    return;
                }
                String webUrl = shareInfoList.get(0).getUrl();
                com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb(webUrl);
                web.setTitle(getProductTitle());
                // The card thumbnail comes from the presenter's picture, so getPic() must be
                // non-null here.
                UMImage umImage = new UMImage(getContext(), ((GProductDetailsPresenter) presenter).getPic().getThumbImgUrl());
                web.setThumb(umImage);
                web.setDescription(getProductDescribe());
                new ShareAction((Activity) getContext())
                        .setPlatform(share_media)//传入平台
                        .withMedia(web)//分享内容
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        }

    }

    public class ShareClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // An empty title means setProductDetails has not run yet, so there is nothing to
            // share.
            if("".equals(getProductTitle())){
               loadError("亲，没有拿到商品信息，不能分享哦。");
               return;
            }
            UProductDetails productDetails = ((GProductDetailsPresenter) presenter).getProductDetails();
            if (productDetails == null) {
                loadError("亲，没有拿到商品信息，不能分享哦。");
                return;
            }
            String friendDescribe = productDetails.friendDescribe;
            // A task description takes priority for the hint text; otherwise the hint only
            // confirms that the friendDescribe text was copied by setProductDetails.
            if (!taskDescribe.isEmpty()) {
                loadSuccess("任务分享至朋友圈记得长按并粘贴“广告文字”哟！");
            } else {
                if (friendDescribe != null && !friendDescribe.isEmpty()) {
                    loadSuccess("朋友圈描述已复制到粘贴板！");
                }
            }
            // The sheet is built only once. The red-packet option is decided from the product and
            // user type seen on the first tap.
            if (shareDialog == null) {
                shareDialog = new ActionSheetDialogCustomShare(getContext());
                shareDialog.builder();
                shareDialog.setCancelable(true);
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.setOnSelectShareItemListener(new SheetItemClick());

                if (productDetails.isTaskRedpack == 1 && "3".equals(SPUtils.get(Contact.TYPE, ""))) {
                    shareDialog.showRedpackage();
                    shareDialog.setQueryTaskListener(new QueryTaskClick());
                }
            }
            shareDialog.show();
        }
    }

    public class ChatClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Business business = ((GProductDetailsPresenter) presenter).getBusiness();
            // Without supplier data the click reports an error and re-requests the product details
            // instead of navigating; the user has to tap again afterwards.
            if (business == null) {
                loadError("亲，没有找到对应的供应商信息哦。");
                showLoading("加载中...");
                ((GProductDetailsPresenter) presenter).getProductDetailAction();
                return;
            }
            Bundle bundle = new Bundle();
            // loadType 1 is passed for chat; CallClick passes 2 to the same contact list screen.
            bundle.putInt("loadType", 1);   //查询类型
            bundle.putString("businessId", business.id);
            navigateTo(getContext(), GContactListActivity.class, bundle);
        }
    }

    public class CallClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Business business = ((GProductDetailsPresenter) presenter).getBusiness();
            if (business == null) {
                loadError("亲，没有找到对应的供应商信息哦。");
                showLoading("加载中...");
                ((GProductDetailsPresenter) presenter).getProductDetailAction();
                return;
            }
            Bundle bundle = new Bundle();
            // Same flow as ChatClick, except that loadType 2 is passed.
            bundle.putInt("loadType", 2);   //查询类型
            bundle.putString("businessId", business.id);
            navigateTo(getContext(), GContactListActivity.class, bundle);
        }
    }

    public class MoreStageClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            List<ProductStage> productStages = ((GProductDetailsPresenter) presenter).getProductStages();
            // Checks the presenter's full stage list, not just the nine shown in the grid.
            if (productStages.size() == 0) {
                loadError("没有更多团期！");
                return;
            }
            List<String> list = new ArrayList<String>();
            // Collects every stage's start date, so the dialog lists stages beyond the nine shown
            // in the grid.
            for (ProductStage bean : productStages) {
                list.add(bean.getStartDate());
            }
            // The dialog and its date list are created once; later taps show the same list.
            if (alertDialogProductStage == null) {
                alertDialogProductStage = new AlertDialogProductStage(getContext());
                alertDialogProductStage.builder();
                alertDialogProductStage.setCancelable(true);
                alertDialogProductStage.setTitle("更多团期");
                alertDialogProductStage.setMsgData(list);
            }
            alertDialogProductStage.show();
        }
    }

    public class ScrollListener implements CustomNestedScrollView.NestedScrollViewListener {
        @Override
        public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
            // The int scroll offset is passed to getScrollAlpha as a float; the title bar
            // background takes that alpha.
            int alpha = getScrollAlpha(y);
            if (titleBarIcon != null) {
                LogManager.d("TAG", "[onScrollChanged .. in ], 透明度 == " + alpha);
                titleBarIcon.setBackgroundColor(ColorUtils.setAlphaComponent(titleBarColor, alpha));
            }
            // At alpha 100 or more (scroll y ≥ 149 with the current distances), the bar switches
            // to the dark back icon and shows the title and divider. Below that, it uses the light
            // icon and hides them.
            if (alpha >= 100) {
                backIcon.setImageResource(R.drawable.u_base_title_back_blue);
                backText.setTextColor(Color.parseColor("#0075FF"));
                titleText.setVisibility(View.VISIBLE);
                titleDivider.setVisibility(View.VISIBLE);
            } else {
                backIcon.setImageResource(R.drawable.u_base_title_back_white);
                backText.setTextColor(Color.parseColor("#FFFFFF"));
                titleText.setVisibility(View.INVISIBLE);
                titleDivider.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class FinishClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public class PreviewImageClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ProductPic pic = ((GProductDetailsPresenter) presenter).getPic();
            // Without a picture the tap is ignored.
            if (pic == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("path", pic.getImgUrl());
            bundle.putString("PId", getPId());
            bundle.putString("taskId", getRecordTaskId());
            // Assumes product details are loaded whenever a picture exists.
            bundle.putInt("isTaskRedpack", ((GProductDetailsPresenter) presenter).getProductDetails().isTaskRedpack);
            Intents.getIntents().startActivity(getContext(), GPreviewImageSaveActivity.class, bundle);
            // Applies the zoom animations to the transition into the preview screen.
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    class TripPicItemClick implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            ArrayList<String> images = new ArrayList<String>();
            // Passes every trip picture URL so the preview can page through them, starting at the
            // tapped one.
            for (ProductPic pic : tripPicAdapter.getData()) {
                images.add(pic.getImgUrl());
            }
            previewImages(images, position);
        }
    }

    class PicItemClick implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            ArrayList<String> images = new ArrayList<String>();
            // Same as TripPicItemClick, but for the product picture strip.
            for (ProductPic pic : picAdapter.getData()) {
                images.add(pic.getImgUrl());
            }
            previewImages(images, position);
        }
    }

    private class PosterDownloadClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            new AlertDialogNew(getContext()).builder()
                    .setMsg("是否下载海报？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 1003 routes a successful permission grant to
                            // downloadPoster.
                            PermissionGen.with(GProductDetailsActivity.this).addRequestCode(1003)
                                    .permissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request();
                        }
                    }).setNegativeButton("取消", null)
                    .show();
        }
    }

    public class SupplierClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Business business = ((GProductDetailsPresenter) presenter).getBusiness();
            // Same missing-supplier recovery as ChatClick and CallClick; otherwise it opens the
            // supplier page with the business id.
            if (business == null) {
                loadError("亲，没有找到对应的供应商信息哦。");
                showLoading("加载中...");
                ((GProductDetailsPresenter) presenter).getProductDetailAction();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("businessId",business.id);
            navigateTo(getContext(),GSupplierActivity.class,bundle);
        }
    }
}
