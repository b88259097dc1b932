package com.brarenex.clt.supplier.ui.activity.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.photo.PhotoAlbumAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoAccount;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.ShareInfo;
import com.brarenex.clt.supplier.bean.SyntheticImg;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.presenter.g.GGetBusinessPresenter;
import com.brarenex.clt.supplier.presenter.g.GGetShareInfoPresenter;
import com.brarenex.clt.supplier.presenter.photo.GGetPhotoListPresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoDeletePresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoScreeningPresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoSharePresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoUpdateTimePresenter;
import com.brarenex.clt.supplier.presenter.photo.ImageLoaderGlassBlur;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.ClipboardManagerUtils;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.Fglass;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.IsUrl;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.PhotoBrandPopupWindow;
import com.brarenex.clt.supplier.utils.PhotoReleasePopup;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ShareSyntheticImgUtils;
import com.brarenex.clt.supplier.utils.UMengShare;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.viewinterface.photo.IGGetPhotoViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.io.File;
import java.util.List;

/**
 * Des:相册分享-商家
 */
public class UPhotoActivity extends MvpActivity<GGetPhotoListPresenter> implements BGANinePhotoLayout.Delegate,
        GGetBusinessPresenter.GetBusinessDelegate, GGetShareInfoPresenter.ShareInfoDelegate,
        GPhotoDeletePresenter.DeletePhotoDelegate, GPhotoScreeningPresenter.PhotoScreeningDelegate,
        GPhotoSharePresenter.SharePhotoDelegate, GPhotoUpdateTimePresenter.UpdateTimePhotoDelegate,
        IGGetPhotoViewInfo {

    /**
     * Colour of the title bar background; only its alpha changes, taken from calcAlpha on each
     * scroll event.
     */
    private int baseColor = Color.WHITE;
    /**
     * Scroll distance in pixels up to which the title bar stays fully transparent.
     */
    private int alphaStart = 50;// 渐变起点
    /**
     * Scroll distance at which the title bar becomes opaque; the 300 only lasts until the first
     * scroll event, when ScrollListener replaces it with the logo background's bottom minus 48dp.
     */
    private int alphaEnd = 300;// 渐变终点

    /**
     * fglassText is passed with logoBgImage to Fglass.blur once the background image has loaded;
     * brandText shows the business brand in the header.
     */
    private TextView fglassText, brandText;
    private ImageView logoBgImage, logoImage;
    private TextView titleText;
    private View titleDivider;
    private RelativeLayout titleBar;
    private TextView backText;
    private ImageView backIcon;

    /**
     * Floating copy of the count and filter bar, hidden until the scroll passes the content area;
     * every label update writes both this copy and the in-content one so they stay the same.
     */
    private LinearLayout topLayout;
    private TextView topTotalText, topResultText, topPhotoTypeText;
    private LinearLayout topScreeningLayout;

    private TextView totalText, resultText, photoTypeText;
    private LinearLayout contentLayout;

    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private RecyclerView albumRecyclerView;
    /**
     * Holds the displayed albums; delete and pin change it locally through removeItem and
     * addFirstItem before any reload.
     */
    private PhotoAlbumAdapter albumAdapter;
    /**
     * Read by getSearchWord as the search keyword; it is cleared when search mode is turned off.
     */
    private TextView searchEdit;
    private ImageView searchIcon;
    private TextView emptyText;
    private TextView releaseText;
    private LinearLayout screeningLayout;
    /**
     * Created on the first brand-filter click and reused afterwards.
     */
    private PhotoBrandPopupWindow brandPopup;

    /**
     * 1-based page number that the list presenter reads through getPage; LoadMoreListener raises
     * it by one and each full reload sets it back to 1.
     */
    private int pageNo = 1;

    /**
     * Chooses the anchor for the filter and brand popups: the floating top bar when true, the
     * in-content bar when false.
     */
    private boolean scrolledPastContent = false;//是否已滑过内容区顶部（显示顶部悬浮筛选栏）

    /**
     * Brand account id returned by getType; stays "0" until a brand is picked in the brand popup,
     * which stores the account id as a string.
     */
    private String typeId = "0";//当前选中的品牌账号ID

    /**
     * Created on the first release click and reused by ReleaseClickListener.
     */
    private PhotoReleasePopup releasePopup = null;

    private CustomNestedScrollView scrollView;

    /**
     * Built on the first tweet share and then reused, so its listeners and share panel are set up
     * only once.
     */
    private UMengShare shareHelper = null;
    /**
     * Handles a platform picked from the share panel for a tweet, using the album the list
     * presenter reports as selected.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, com.umeng.socialize.bean.SHARE_MEDIA shareMedia) {
            if (shareMedia == null) {
                snsPlatform.mKeyword.equals("app_name");
            } else {
                // The description goes to the clipboard before the web page share is configured
                // and started.
                ClipboardManagerUtils.copyToClipboard(presenter.getSelectPhotoAlbum().getMoodDsc());
                shareHelper.onShareWebUrl(presenter.getSelectPhotoAlbum().getTitle(),
                        presenter.getSelectPhotoAlbum().getMoodDsc(), presenter.getSelectPhotoAlbum().tweetUrl,
                        presenter.getSelectPhotoAlbum().getImgUrl(), shareMedia);
                shareHelper.share();//调用分享网页接口
            }
        }
    };
    /**
     * Share outcome callbacks; success records the share and reloads the list, while error and
     * cancel only show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA shareMedia) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA shareMedia) {
            // Records the share for the selected album with tweet type "1", then reloads page 1
            // behind a loading dialog so the shown counts change.
            shareHelper.onRecordShareTweets(presenter.getSelectPhotoAlbum().id + "", "1", shareMedia);
            showLoading("加载中...");
            pageNo = 1;
            presenter.onRefreshAction();
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA shareMedia, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
            loadError("分享出错");
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA shareMedia) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }
    };

    @Override
    public BasePresenter initPresenter() {
        // The list presenter is built for the "business" album type.
        return createPhotoListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_u);
        // Registered under the same key that onDestroy removes; keep the two strings equal.
        ActivityManager.addActivity(this, "UPhotoActivity");
    }

    @Override
    protected void initView() {
        initContentViews();
        initTitleViews();
        initRefreshLayout();
        initRecyclerView();
        initScreeningViews();
    }

    private void initContentViews() {
        releaseText = findView(R.id.tv_release);
        fglassText = findView(R.id.tv_to_fglass);
        logoBgImage = findView(R.id.iv_logo_bg);
        logoImage = findView(R.id.iv_logo);
        brandText = findView(R.id.tv_brand);

        contentLayout = findView(R.id.ll_content_layout);
        resultText = findView(R.id.tv_result);
        // Both filter labels start with the default text and go back to it when the filter account
        // id is 0 in onSelectedResult.
        resultText.setText("筛选");
        totalText = findView(R.id.tv_total);

        topLayout = findView(R.id.ll_top_layout);
        // The floating bar stays hidden until ScrollListener sees the scroll pass the content
        // area.
        topLayout.setVisibility(View.GONE);
        topTotalText = findView(R.id.tv_top_total);
        topResultText = findView(R.id.tv_top_result);
        topResultText.setText("筛选");
        searchEdit = findView(R.id.et_search);
        searchIcon = findView(R.id.iv_search);
        // Passed to the share presenter as the view for building the combined share image.
        includeLayout = findView(R.id.include_layout);
    }

    private void initTitleViews() {
        backIcon = findView(R.id.iv_base_title_back);
        backText = findView(R.id.tv_base_title_back);

        titleBar = findView(R.id.rl_title_bar);
        titleText = findView(R.id.tv_title_bar);
        // Title text and divider show only once the scroll reaches alphaEnd, when the bar is
        // opaque.
        titleText.setVisibility(View.INVISIBLE);
        titleDivider = findView(R.id.v_title_bar);
        titleDivider.setVisibility(View.INVISIBLE);
    }

    private void initRefreshLayout() {
        scrollView = findView(R.id.nestedScrollView);
        refreshLayout = findView(R.id.refreshLayout);
        // Load more fires only on an explicit pull-up, never by reaching the list end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        // Sets the image loader for the photo picker library before the adapter and its nine-photo
        // layouts are created.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        albumRecyclerView = findView(R.id.recyclerView);
        albumRecyclerView.setHasFixedSize(true);
        // The list sits inside the NestedScrollView, which does the scrolling and feeds
        // ScrollListener.
        albumRecyclerView.setNestedScrollingEnabled(false);
        albumRecyclerView.setItemAnimator(new DefaultItemAnimator());
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        albumAdapter = new PhotoAlbumAdapter(albumRecyclerView);
        // Item rows show the share menu but not the sync status.
        albumAdapter.setShowShareMenu(true);
        albumAdapter.setShowSyncStatus(false);
        albumRecyclerView.setAdapter(albumAdapter);
    }

    private void initTopScreeningViews() {
        topScreeningLayout = findView(R.id.ll_top_screening);
        topPhotoTypeText = findView(R.id.tv_top_photo_type);
    }

    private void initScreeningViews() {
        // Sets up the floating bar's filter views as well as the in-content ones.
        initTopScreeningViews();

        screeningLayout = findView(R.id.ll_screening);
        photoTypeText = findView(R.id.tv_photo_type);
    }

    @Override
    protected void initListener() {
        // RefreshListener calls businessPresenter without a null check, so it must be created here
        // before the user can pull to refresh.
        if (businessPresenter == null) {
            businessPresenter = new GGetBusinessPresenter(this);
        }
        // First load: page 1 of the list behind a loading dialog, then the business header details
        // for the id stored in SPUtils ("" if none).
        showLoading("加载中...");
        pageNo = 1;
        presenter.onRefreshAction();

        businessPresenter.getBusinessDetailsAction((String) SPUtils.get(Contact.BUSSINESS_ID, ""));

    }

    /**
     * Public so the presenter choice can be overridden; initPresenter goes through it.
     */
    public GGetPhotoListPresenter createPhotoListPresenter() {
        return new GGetPhotoListPresenter(this, "business");
    }

    @Override
    protected void initData() {
        // The same listener classes serve both the in-content and floating bars, so either copy
        // opens the same popup.
        findView(R.id.ic_title_back).setOnClickListener(new BackClickListener());
        releaseText.setOnClickListener(new ReleaseClickListener());

        albumAdapter.setDelegate(this);
        albumAdapter.setOnItemChildClickListener(new ItemChildClickListener());

        searchIcon.setOnClickListener(new SearchClickListener());
        screeningLayout.setOnClickListener(new ScreeningClickListener());
        topScreeningLayout.setOnClickListener(new ScreeningClickListener());
        findView(R.id.ll_type).setOnClickListener(new TypeClickListener());
        findView(R.id.ll_top_type).setOnClickListener(new TypeClickListener());
        // A double tap on the title scrolls back to the top; a single tap only logs.
        DoubleClick.registerDoubleClickListener(titleText, new DoubleClickListener());//标题双击回到顶部
        scrollView.setScrollListener(new ScrollListener());

        findView(R.id.tv_u_photo).setOnClickListener(new OpenTabClickListener());

    }

    @Override
    public void onDestroy() {
        // Each presenter is destroyed and then nulled; the delayed handlers in
        // showUpdateTimeResult and showFirstShareFail check for null and skip their work once the
        // activity is gone.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
            sharePresenter = null;
        }
        if (deletePresenter != null) {
            deletePresenter.onDestroy();
            deletePresenter = null;
        }
        if (updateTimePresenter != null) {
            updateTimePresenter.onDestroy();
            updateTimePresenter = null;
        }
        if (screeningPresenter != null) {
            screeningPresenter.onDestroy();
            screeningPresenter = null;
        }
        if (shareInfoPresenter != null) {
            shareInfoPresenter.onDestroy();
            shareInfoPresenter = null;
        }
        if (businessPresenter != null) {
            businessPresenter.onDestroy();
            businessPresenter = null;
        }
        ActivityManager.removeActivity("UPhotoActivity");
    }

    /**
     * 根据滑动距离计算标题栏背景的透明度
     */
    private int calcAlpha(float distance) {
        // Maps scroll distance to an alpha in 0..255, the range ColorUtils.setAlphaComponent
        // accepts.
        int destAlpha = 0;
        if (alphaStart == 0) {
            if (distance >= alphaEnd) {
                destAlpha = 255;
            } else {
                destAlpha = (int) ((alphaEnd - distance) / alphaEnd * 255);
            }
        } else {
            // Below alphaStart the bar is transparent and at or past alphaEnd it is opaque; the
            // interpolation branch is reached only when alphaStart < distance < alphaEnd, so a
            // span of zero or less can never be divided by.
            if (distance <= alphaStart) {
                destAlpha = 0;
            } else if (distance >= alphaEnd) {
                destAlpha = 255;
            } else {
                // Linear ramp; with alphaStart 50 and alphaEnd 300, a distance of 175 gives (125 /
                // 250) * 255 = 127.5, cut to 127. The float distance keeps the division
                // fractional.
                destAlpha = (int) ((distance - alphaStart) / (alphaEnd - alphaStart) * 255);
            }
        }
        return destAlpha;
    }

    /**
     * Set in initContentViews and handed to each new share presenter for image building.
     */
    private LinearLayout includeLayout;

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The clicked position and models are not used; previewPhotos reads the click state back
        // from the layout.
        previewPhotos(ninePhotoLayout);
    }

    private void previewPhotos(BGANinePhotoLayout ninePhotoLayout) {
        // With one image only that image is previewed; with several the whole set opens at the
        // clicked index; with none only the save directory is set before the preview starts.
        if (ninePhotoLayout == null) {
            return;
        }
        // Images saved from the preview go to Contact.CLT_IMG_PATH.
        File downloadDir = new File(Contact.CLT_IMG_PATH);
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                .saveImgDir(downloadDir); // 保存图片的目录
        if (ninePhotoLayout.getItemCount() == 1) {
            // 只有1张图片
            photoPreviewIntentBuilder.previewPhoto(ninePhotoLayout.getCurrentClickItem());
        } else if (ninePhotoLayout.getItemCount() > 1) {
            // 数据源
            photoPreviewIntentBuilder.previewPhotos(ninePhotoLayout.getData())
                    // 第几张
                    .currentPosition(ninePhotoLayout.getCurrentClickItemPosition());
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    private GGetBusinessPresenter businessPresenter;
    private GPhotoDeletePresenter deletePresenter;
    private GPhotoUpdateTimePresenter updateTimePresenter;
    private GPhotoSharePresenter sharePresenter;
    private GGetShareInfoPresenter shareInfoPresenter;
    private GPhotoScreeningPresenter screeningPresenter;
    private List<ShareInfo> shareInfos;
    private boolean searchMode = false;

    @Override
    public void showBusinessDetails(Business business) {
        // An empty logo shows the default icon and blurs a bundled drawable as the header
        // background; otherwise the same logo URL fills both the icon and the background that gets
        // blurred.
        if (business.getLogo().isEmpty()) {
            logoImage.setImageResource(R.drawable.base_user_icon);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.base_fglass_bg, logoBgImage, new BlurImageListener());
        } else {
            ImageLoader.getInstance().displayImage(business.getLogo(), logoImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
            ImageLoader.getInstance().displayImage(business.getLogo(), logoBgImage, ImageLoaderOptions.getDisplayImageOptionsoptions(), new BlurImageListener());
        }
        // The brand fills the header and the title bar text that appears after scrolling.
        brandText.setText(business.brand);
        titleText.setText(business.brand);
    }

    private void showReleasePopup() {
        // The popup is built once; later release clicks show the stored instance again.
        releasePopup = new PhotoReleasePopup(getContext());
        releasePopup.show(releaseText);
        releasePopup.setOnFunctionBtnListener(new PhotoReleasePopup.IFunctionBtnListener() {

            @Override
            public void releasePhoto() {
                Bundle bundle = new Bundle();
                // releaseType "2" opens the album release screen and "1" the tweet release screen,
                // both started with request code 10004.
                bundle.putString("releaseType", "2");
                navigateForResult(getContext(), GPhotoReleaseActivity.class, bundle, 10004);
            }

            @Override
            public void releaseTweets() {
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "1");
                navigateForResult(getContext(), GTweetsReleaseActivity.class, bundle, 10004);
            }
        });
    }

    private void updateTime(PhotoAlbum photoAlbum) {
        // Type 1 albums are pinned through the "business" album call; any other type goes through
        // the tweet call with tweet type "1". showUpdateTimeResult handles the reply.
        if (updateTimePresenter == null) {
            updateTimePresenter = new GPhotoUpdateTimePresenter(this);
        }
        if (photoAlbum.type == 1) {
            updateTimePresenter.onUpdateTimeAction("business", photoAlbum.id + "");
        } else {
            updateTimePresenter.onUpdateTimeToTweetsAction("1", photoAlbum.id + "");
        }
    }

    /**
     * Type 1 opens the album editor with the album itself; type 2 copies id, title, link, image
     * and description into a Tweets object for the tweet editor; other types do nothing.
     */
    private void editAlbum(PhotoAlbum photoAlbum) {
        Bundle bundle = new Bundle();
        if (photoAlbum.type == 1) {
            bundle.putString("releaseType", "2");
            bundle.putSerializable("PhotoAlbum", photoAlbum);
            navigateForResult(getContext(), GPhotoEditorActivity.class, bundle, 10004);
        } else if (photoAlbum.type == 2) {
            Tweets tweets = new Tweets();
            tweets.tweetId = photoAlbum.id;
            tweets.title = photoAlbum.getTitle();
            tweets.tweetUrl = photoAlbum.tweetUrl;
            tweets.imgUrl = photoAlbum.imgUrl;
            tweets.moodDsc = photoAlbum.getMoodDsc();
            bundle.putString("releaseType", "1");
            bundle.putBoolean("isEditor", true);//是否编辑
            bundle.putSerializable("Tweets", tweets);
            navigateForResult(getContext(), GTweetsReleaseActivity.class, bundle, 10004);
        }
    }

    private void shareAlbum(PhotoAlbum photoAlbum) {
        // Tweets are shared as a web page through the share panel; all other types first need
        // storage permission, and on success the permission library calls startShare for request
        // code 10000.
        if (photoAlbum.type == 2) {
            if (shareHelper == null) {
                shareHelper = new UMengShare(getContext());
                shareHelper.setOnUMShareListener(umShareListener);
                shareHelper.setOnShareBoardlistener(shareBoardListener);
                shareHelper.onOpenSharePanel2();
            }
            shareHelper.openNoCustorm();
        } else {
            kr.co.namee.permissiongen.PermissionGen.with(this)
                    .addRequestCode(10000)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
    }

    /**
     * Started without a result, so returning from this screen does not reload the list.
     */
    private void saveToMe(PhotoAlbum photoAlbum) {
        Bundle bundle = new Bundle();
        if (photoAlbum.type == 1) {
            bundle.putString("releaseType", "1");
            bundle.putSerializable("PhotoAlbum", photoAlbum);
            navigateTo(getContext(), GPhotoSaveToMeActivity.class, bundle);
        } else if (photoAlbum.type == 2) {
            Tweets tweets = new Tweets();
            tweets.tweetId = photoAlbum.id;
            tweets.title = photoAlbum.getTitle();
            tweets.tweetUrl = photoAlbum.tweetUrl;
            tweets.imgUrl = photoAlbum.imgUrl;
            tweets.moodDsc = photoAlbum.getMoodDsc();
            bundle.putString("releaseType", "1");
            bundle.putBoolean("isSaveToMe", true);
            bundle.putSerializable("Tweets", tweets);
            navigateTo(getContext(), GTweetsReleaseActivity.class, bundle);
        }
    }

    private void showShareDetails(PhotoAlbum photoAlbum) {
        Bundle bundle = new Bundle();
        // Albums are passed by albumId with type "business", tweets by tweetId with type "1" and
        // the isTweets flag; other types open nothing.
        if (photoAlbum.type == 1) {
            bundle.putString("albumId", photoAlbum.id + "");
            bundle.putString("albumType", "business");
            navigateTo(getContext(), GPhotoShareDetailsActivity.class, bundle);
        } else if (photoAlbum.type == 2) {
            bundle.putString("tweetId", photoAlbum.id + "");
            bundle.putString("tweetType", "1");
            bundle.putBoolean("isTweets", true);
            navigateTo(getContext(), GPhotoShareDetailsActivity.class, bundle);
        }
    }

    private void showSyncDialog(PhotoAlbum photoAlbum) {
        new AlertDialogNew(getContext()).builder()
                .setMsg("确定要同步到超旅圈吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    private void showBrandPopup(View targetView, ViewGroup layout) {
        // The brand list is read from the presenter only when the popup is first created; later
        // opens reuse that data.
        if (brandPopup != null) {
            brandPopup.show(targetView, layout);
        } else {
            createBrandPopup(targetView, layout);
        }
    }

    private void createBrandPopup(View targetView, ViewGroup layout) {
        brandPopup = new PhotoBrandPopupWindow(getContext());
        brandPopup.setChildData(presenter.getPhotoBrands());
        brandPopup.show(targetView, layout);
        brandPopup.setOnFunctionBtnListener(new PhotoBrandPopupWindow.IFunctionBtnListener() {

            @Override
            public void onDismiss() {
                LogManager.w("TAG", "关闭了");
            }

            @Override
            public void onConfirm(PhotoAccount photoAccount) {
                // Picking a brand updates both labels, stores its account id for getType and
                // reloads page 1.
                LogManager.w("TAG", "选中了：" + photoAccount.getNickName());
                photoTypeText.setText(photoAccount.getNickName());
                topPhotoTypeText.setText(photoAccount.getNickName());
                typeId = photoAccount.getAccountId() + "";
                showLoading("加载中...");
                pageNo = 1;
                presenter.onRefreshAction();
            }
        });
    }

    /**
     * 确认删除
     */
    private void confirmDelete(final PhotoAlbum photoAlbum) {
        // Asks for confirmation; the delete presenter is created on the first confirmed delete,
        // and showDeleteResult handles the reply.
        new AlertDialogNew(getContext()).builder()
                .setMsg("确定要删除该条记录吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deletePresenter == null) {
                            deletePresenter = new GPhotoDeletePresenter(UPhotoActivity.this);
                        }
                        // Type 1 deletes through the "business" album call, any other type through
                        // the tweet call with type "1".
                        if (photoAlbum.type == 1) {
                            deletePresenter.onDeleteAction("business", photoAlbum.id + "");
                        } else {
                            deletePresenter.onDeleteTweetsAction("1", photoAlbum.id + "");
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to the permission library, which calls the method annotated for the
        // matching request code.
        kr.co.namee.permissiongen.PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, so a screen opened from here
        // causes a reload only if it finishes with result code 10004.
        if (resultCode == 10004) {
            scrollToTop(scrollView);
            showLoading("加载中...");
            pageNo = 1;
            presenter.onRefreshAction();
        }
    }

    @kr.co.namee.permissiongen.PermissionSuccess(requestCode = 10000)
    private void startShare() {
        // Albums with products need product share info before the dialog, so that path continues
        // in setShareInfoResult; others open the share dialog at once with no share info.
        PhotoAlbum photoAlbum = presenter.getSelectPhotoAlbum();
        boolean isProduct = photoAlbum.isProduct();
        if (isProduct) {//需要合成图片
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
            String productIds = photoAlbum.getProductIds();
            if (shareInfoPresenter == null) {
                shareInfoPresenter = new GGetShareInfoPresenter(this);
            }
            shareInfoPresenter.getShareMsgInfoAction(productIds);
        } else {//不需要合成图片
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                // The bitmap callback is attached only when the share presenter is created;
                // onResume and setShareInfoResult build it the same way.
                sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());//添加合成图片回调
            }
            sharePresenter.updateShareInfo(null, photoAlbum);
            sharePresenter.showShareDialog("business");
        }
    }

    /**
     * Set when a third-party share intent is launched; onResume uses it once to record the share
     * and then clears it.
     */
    private boolean shareOnResume = false;

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void showLoading(String message) {
        LoadDialog.show(getContext(), message, true, true);
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    /**
     * The stored UID must be a decimal string, otherwise Long.parseLong throws
     * NumberFormatException.
     */
    public Long getUid() {
        return Long.parseLong((String) SPUtils.get(Contact.UID, ""));
    }

    public String getNickName() {
        return (String) SPUtils.get(Contact.NICK_NAME, "");
    }

    @Override
    public String getPage() {
        return pageNo + "";
    }

    @Override
    public String getPageSize() {
        // Page size is fixed at 10 albums.
        return "10";
    }

    @Override
    public String getBusinessId() {
        // No business id is supplied to the list presenter from here.
        return "";
    }

    @Override
    @Nullable
    public Context getContext() {
        return this;
    }

    @Override
    public String getSearchWord() {
        // Trimmed, so a keyword of only spaces counts as empty and SearchClickListener refuses it.
        return searchEdit.getText().toString().trim();
    }

    @Override
    public String getType() {
        return typeId;
    }

    @Override
    public void updateTitle(String totalRow) {
        // The same count text goes to the in-content and floating bars.
        totalText.setText("相册数量：" + totalRow + "个");
        topTotalText.setText("相册数量：" + totalRow + "个");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page the footer shows no more data; otherwise the no-more state is reset so
        // load more works again after a refresh.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setPhotoList(List<PhotoAlbum> photoAlbums) {
        // The empty view follows the adapter's size after the new data is set, so an empty first
        // page shows the hint text.
        albumAdapter.setData(photoAlbums);
        if (albumAdapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> photoAlbums) {
        // Unlike setPhotoList, the empty view is not updated here.
        albumAdapter.setData(photoAlbums);
    }

    @Override
    public void showEmptyView(boolean visible) {
        // The empty text view is looked up on first use.
        if (emptyText == null) {
            emptyText = findView(R.id.tv_empty);
        }
        if (visible) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("暂无相册，点击右上角的发布，\n开始创建您的相册之旅吧！");
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeleteResult(String msg) {
        loadSuccess(msg);
        // The list is not reloaded after a delete, so the presenter's total drops by one for each
        // delete until the next load.
        updateTitle(presenter.decrementTotalRow() + "");//手动更新相册总数
        // The selected album is removed locally; an empty list shows the hint, otherwise a full
        // redraw is posted one second later on this thread's looper.
        albumAdapter.removeItem(presenter.getSelectPhotoAlbum());
        if (albumAdapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    albumAdapter.notifyDataSetChanged();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void showUpdateTimeResult(String msg) {
        // The pinned album is moved to the front locally at once, then page 1 is reloaded one
        // second later unless onDestroy has already nulled the presenter.
        scrollToTop(scrollView);
        albumAdapter.removeItem(presenter.getSelectPhotoAlbum());
        albumAdapter.addFirstItem(presenter.getSelectPhotoAlbum());
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (presenter == null) {
                    return;
                }
                pageNo = 1;
                presenter.onRefreshAction();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onShareAction(Intent shareIntent) {
        // The flag makes onResume record the share when the user returns from the other app.
        shareOnResume = true;
        startActivity(shareIntent);//跳转到第三方分享
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from a third-party share the share presenter is refreshed with the last share
        // info and the selected album; with no selected album the flag is cleared and nothing is
        // recorded.
        if (shareOnResume) {
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());//添加合成图片回调
            }
            sharePresenter.updateShareInfo(shareInfos, presenter.getSelectPhotoAlbum());

            if (presenter.getSelectPhotoAlbum() == null) {
                shareOnResume = false;
                return;
            }

            sharePresenter.onRecordShare("business", presenter.getSelectPhotoAlbum().id + "");
        }
        shareOnResume = false;
    }

    @Override
    public void showShareSuccess(String msg) {
        // A recorded share reloads page 1 so its counts update.
        loadSuccess(msg);
        pageNo = 1;
        presenter.onRefreshAction();
    }

    @Override
    public void showFirstShareFail() {
        // Shows a waiting dialog, then after three seconds closes it and tries to record the share
        // once more, unless either presenter has been nulled by onDestroy.
        LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                if (presenter == null || sharePresenter == null) {
                    return;
                }
                sharePresenter.onRecordShare("business", presenter.getSelectPhotoAlbum().id + "");
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onDismiss(String text) {
        // Closing the filter popup only logs.
        LogManager.w("TAG", "筛选>>>>>>>>>>" + text);
    }

    @Override
    public void onSelectedResult(PhotoAccount photoAccount) {
        LogManager.w("TAG", "筛选结果>>>>>>>>>>" + photoAccount.nickName);
        resultText.setText(photoAccount.nickName);
        topResultText.setText(photoAccount.nickName);
        // Account id 0 puts back the default label; the id is still passed to the presenter and
        // page 1 is reloaded with it.
        if (photoAccount.accountId == 0) {
            resultText.setText("筛选");
            topResultText.setText("筛选");
        }
        presenter.setSelectedPhotoAcount(photoAccount.accountId);
        showLoading("加载中...");
        pageNo = 1;
        presenter.onRefreshAction();
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> list) {

        // Kept so onResume can hand the same share info to the share presenter after a third-party
        // share.
        shareInfos = list;
        if (sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(getContext(), this);
            sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());//添加合成图片回调
        }
        sharePresenter.updateShareInfo(shareInfos, presenter.getSelectPhotoAlbum());
        sharePresenter.showShareDialog("business");
    }

    /**
     * Receives the results of building the combined share image and passes them on to the share
     * presenter.
     */
    private class SyntheticBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override
        public void onBitmapFailed() {//本地合成失败时改由服务器获取
            // When local building fails the loading dialog is closed and the images are requested
            // from the server.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (sharePresenter != null) {
                sharePresenter.getImgsByServer();
            }
        }

        @Override
        public void onLoading(Bitmap bitmap) {
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File pic, final SyntheticImg syntheticImg) {
            // The bitmap result is handed to the share presenter on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(bitmap, pic, syntheticImg);
                }
            });
        }

        @Override
        public void onFinish(List<File> files) {
            // The file list is passed on directly, without switching threads.
            sharePresenter.onSyntheticImgSuccess(files);
        }
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    public class ReleaseClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Reuses the release popup once it exists.
            if (releasePopup != null) {
                releasePopup.show(releaseText);
            } else {
                showReleasePopup();
            }
        }
    }

    public class TypeClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The brand popup anchors to the floating bar when it is shown, else to the in-content
            // bar, and covers the list.
            if (scrolledPastContent) {
                showBrandPopup(topScreeningLayout, albumRecyclerView);
            } else {
                showBrandPopup(screeningLayout, albumRecyclerView);
            }
        }
    }

    public class ScreeningClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Created on first use; the chosen account comes back through onSelectedResult.
            if (screeningPresenter == null) {
                screeningPresenter = new GPhotoScreeningPresenter(UPhotoActivity.this);
            }
            if (scrolledPastContent) {
                screeningPresenter.showPopup(topScreeningLayout, albumRecyclerView);
            } else {
                screeningPresenter.showPopup(screeningLayout, albumRecyclerView);
            }
        }
    }

    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Toggles search: the first press needs a non-empty keyword, switches the icon to
            // close and searches from page 1; the next press clears the keyword and reloads page
            // 1. An empty keyword returns before the toggle, so the mode stays off.
            if (!searchMode) {
                if (getSearchWord().isEmpty()) {
                    loadError("请输入关键字！");
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                pageNo = 1;
                presenter.onSearchAction();
            } else {
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                pageNo = 1;
                presenter.onRefreshAction();
            }
            searchMode = !searchMode;
        }
    }

    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            // Reloads page 1 and also the business header details.
            pageNo = 1;
            presenter.onRefreshAction();

            businessPresenter.getBusinessDetailsAction((String) SPUtils.get(Contact.BUSSINESS_ID, ""));
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
            // The page is raised before the request, and the presenter reads it through getPage.
            pageNo++;
            presenter.onLoadAction();
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View view, int position) {
            // The album is looked up by position first, then the clicked child view decides the
            // action.
            PhotoAlbum photoAlbum = presenter.getPhotoAlbumByPosition(position);
            if (view.getId() == R.id.ll_item) {
                // 点击整项不做处理

            } else if (view.getId() == R.id.tv_expandOrCollapse) {
                presenter.isExpandDetails(photoAlbum);

            } else if (view.getId() == R.id.tv_top) {
                updateTime(photoAlbum);
            } else if (view.getId() == R.id.tv_editor) {
                editAlbum(photoAlbum);
            } else if (view.getId() == R.id.tv_delete) {
                confirmDelete(photoAlbum);
            } else if (view.getId() == R.id.tv_share) {
                shareAlbum(photoAlbum);
            } else if (view.getId() == R.id.tv_share_total) {
                showShareDetails(photoAlbum);
            } else if (view.getId() == R.id.tv_save_right) {
                saveToMe(photoAlbum);

            } else if (view.getId() == R.id.ll_tweets) {//打开原文链接
                // Only a link that IsUrl accepts is opened in the web view; otherwise a toast is
                // shown.
                if (!IsUrl.isUrl(photoAlbum.tweetUrl)) {
                    loadError("原文链接有误！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", photoAlbum.getTitle());
                bundle.putString("url", photoAlbum.tweetUrl);
                navigateTo(getContext(), X5WebViewActivity.class, bundle);

            } else if (view.getId() == R.id.iv_synchronous_clq) {
                showSyncDialog(photoAlbum);
            }
        }
    }

    public class ScrollListener implements CustomNestedScrollView.NestedScrollViewListener {
        @Override
        public void onScrollChanged(CustomNestedScrollView nestedScrollView, int i, int scrollY) {

            //计算颜色透明值
            alphaEnd = logoBgImage.getBottom() - ScreenUtil.dip2px(48);
            int alpha = calcAlpha(scrollY);
            if (titleBar != null) {
                LogManager.d("TAG", "[onScrollChanged .. in ], 透明度 == " + alpha);
                titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(baseColor, alpha));
            }

            // Uses the same alphaEnd as the fade, so the back icon, text colour, title and divider
            // switch exactly when the bar turns opaque.
            if (scrollY >= alphaEnd) {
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

            // 滑过内容区顶部时显示顶部悬浮栏
            if (scrollY >= contentLayout.getTop() - ScreenUtil.dip2px(48)) {
                scrolledPastContent = true;
                topLayout.setVisibility(View.VISIBLE);
            } else {
                scrolledPastContent = false;
                topLayout.setVisibility(View.GONE);
            }
        }
    }

    public class OpenTabClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            navigateTo(getContext(), UPhotoTabActivity.class, null);
        }
    }

    public class BlurImageListener extends ImageLoaderGlassBlur {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The blur is posted to run on the UI thread after the loaded image is in place, with
            // the 25 and 10 values passed to Fglass.blur.
            fglassText.post(new Runnable() {
                @Override
                public void run() {//高斯模糊
                    Fglass.blur(logoBgImage, fglassText, 25, 10);
                }
            });
        }
    }

    /**
     * 低内存的时候调用
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
