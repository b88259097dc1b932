/*
 * Shows a business's brand list of photo albums and tweets in a scrolling page under a header with
 * the brand logo, a blurred copy of it and the brand name. GGetPhotoListPresenter loads the list
 * in pages. It reads the fragment's state back through the view getters: page, photoType and the
 * search text. It reports through callbacks such as setPhotoList, updateTitle and isLastPage.
 * Every reload path sets page to 1 before calling onRefreshAction, and load-more increments it.
 * Per-item actions (pin, edit, delete, share, share details, save to my library, open link, sync
 * toggle) go through presenters created on first use and released in onDestroy. Scroll position
 * drives the title bar's fade and a sticky copy of the filter bar.
 */
package com.brarenex.clt.supplier.ui.fragment.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoAccount;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.ShareInfo;
import com.brarenex.clt.supplier.bean.SyntheticImg;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.presenter.g.GGetBusinessPresenter;
import com.brarenex.clt.supplier.presenter.g.GGetShareInfoPresenter;
import com.brarenex.clt.supplier.presenter.photo.BPhotoSyncCLQPresenter;
import com.brarenex.clt.supplier.presenter.photo.GGetPhotoListPresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoDeletePresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoScreeningPresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoSharePresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoUpdateTimePresenter;
import com.brarenex.clt.supplier.presenter.photo.ImageLoaderGlassBlur;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoEditorActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoReleaseActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoSaveToMeActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoShareDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GTweetsReleaseActivity;
import com.brarenex.clt.supplier.ui.activity.photo.UPhotoTabActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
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
 * 品牌相册列表
 */

public class BPhotoFragment extends BaseFragment implements BGANinePhotoLayout.Delegate, GGetBusinessPresenter.GetBusinessDelegate,
        GGetShareInfoPresenter.ShareInfoDelegate, BPhotoSyncCLQPresenter.PhotoSyncCLQDelegate, GPhotoDeletePresenter.DeletePhotoDelegate,
        GPhotoScreeningPresenter.PhotoScreeningDelegate, GPhotoSharePresenter.SharePhotoDelegate, GPhotoUpdateTimePresenter.UpdateTimePhotoDelegate,
        IGGetPhotoViewInfo{
    /**
     * Pull-to-refresh and load-more container; hideLoading finishes both of its states whichever
     * one the presenter was serving.
     */
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    /**
     * Central list presenter, created once in loadData. Besides loading pages, it holds the
     * currently selected album that sharing, deleting and share recording all read.
     */
    private GGetPhotoListPresenter photoListPresenter;
    private GGetBusinessPresenter businessPresenter;
    /**
     * Created on first confirmation in toggleSyncClq; onDestroy releases and nulls it.
     */
    private BPhotoSyncCLQPresenter syncPresenter;
    private GPhotoScreeningPresenter screeningPresenter;
    private GPhotoDeletePresenter deletePresenter;
    private GPhotoUpdateTimePresenter updateTimePresenter;

    private TextView releaseText;//发布
    private ImageView baseBackIcon;//标题返回按钮
    private TextView baseBackText;//标题返回文字

    private ImageView logoImage;
    private ImageView logoBgImage;
    private TextView brandText;
    private TextView toFglassText;//高斯模糊需要依赖这个TextView
    private RelativeLayout titleBar;
    private View titleDivider;
    private TextView titleText;
    private CustomNestedScrollView nestedScrollView;
    private LinearLayout contentLayout;
    private TextView totalText;
    /**
     * Sticky duplicate of the total and filter bar. ScrollListener shows it once the content block
     * reaches the title bar, and sets topMode to match.
     */
    private LinearLayout topLayout;
    private TextView topTotalText;

    private TextView searchEdit;//搜索
    private ImageView searchIcon;
    private RecyclerView recyclerView;
    private PhotoAlbumAdapter adapter;
    private PhotoBrandPopupWindow brandPopup;
    private GPhotoSharePresenter sharePresenter;
    private GGetShareInfoPresenter shareInfoPresenter;
    /**
     * Filled only by setShareInfoResult for albums with products. onResume passes it along again
     * when recording a share, so it keeps the last product share info until replaced.
     */
    private List<ShareInfo> shareInfos;

    private LinearLayout screeningLayout;
    private TextView resultText;
    private LinearLayout topScreeningLayout;
    private TextView topResultText;
    private LinearLayout includeLayout;

    private TextView emptyText;

    private TextView photoTypeText;//底部筛选的相册类型
    private TextView topPhotoTypeText;//顶部筛选的相册类型

    /**
     * Opaque white whose alpha byte is replaced by computeAlpha's result before it is applied to
     * the title bar.
     */
    private int backgroundColor = 0xFFFFFFFF;//渐变的背景颜色
    private int startOffset = 50;//距离顶部多少开始渐变,默认｛50}
    /**
     * Only a starting value: ScrollListener recomputes it on every scroll event from the header
     * image's bottom edge.
     */
    private int scrollThreshold = 300;

    /**
     * 1-based page number the presenter reads as a string through getPage.
     */
    private int page = 1;
    /**
     * True while the content block is scrolled under the title bar. The filter click listeners
     * then anchor their popups to the sticky top bar instead of the in-page bar.
     */
    private boolean topMode = false;
    /**
     * Brand account filter read through getType. It starts at "0" and becomes the chosen account
     * id in the brand popup's onConfirm.
     */
    private String photoType = "0";

    /**
     * Built on the first tap of the release button by showReleaseMenu and reused by
     * ReleaseClickListener afterwards.
     */
    private PhotoReleasePopup releasePopup = null;

    /**
     * Built on the first tweet share in shareAlbum, where its listeners are attached once.
     */
    private UMengShare shareHelper = null;
    /**
     * Runs when a target on the share board is picked. Only a non-null platform does anything: the
     * selected album's mood text is copied to the clipboard, then a web share is configured with
     * its title, that text, the tweet URL and the image URL, and sent.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("app_name")) {
                } else {

                }
            } else {
                ClipboardManagerUtils.copyToClipboard(photoListPresenter.getSelectPhotoAlbum().getMoodDsc());
                shareHelper.onShareWebUrl(photoListPresenter.getSelectPhotoAlbum().getTitle(), photoListPresenter.getSelectPhotoAlbum().getMoodDsc(), photoListPresenter.getSelectPhotoAlbum().tweetUrl,
                        photoListPresenter.getSelectPhotoAlbum().getImgUrl(), share_media);
                shareHelper.share();
            }
        }
    };
    /**
     * Outcome of a tweet share. Success records the share for the selected album with type "1" and
     * reloads page 1 behind a loading dialog. Error and cancel are shown as messages through
     * loadError.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            // The record call uses the album selected at the time the result arrives, which is the
            // one the share board was opened for unless the selection changed meanwhile.
            shareHelper.onRecordShareTweets("" + photoListPresenter.getSelectPhotoAlbum().id, "1", share_media);
            showLoadDialog("加载中...", false, true);
            page = 1;
            photoListPresenter.onRefreshAction();
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA share_media, Throwable throwable) {
            loadError("分享出错");
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            loadError("分享取消");
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        // setListeners dereferences the views and adapter bound by these calls, so they must have
        // run before it.
        bindTopViews();
        bindTitleViews();
        initRefreshLayout();
        initRecyclerView();
        bindScreeningViews();
    }

    private void bindTopViews() {
        releaseText = findView(R.id.tv_release);
        // The back icon in this layout is hidden for this screen.
        findView(R.id.ic_title_back).setVisibility(View.GONE);//自己视图隐藏
        toFglassText = findView(R.id.tv_to_fglass);
        logoBgImage = findView(R.id.iv_logo_bg);
        logoImage = findView(R.id.iv_logo);
        brandText = findView(R.id.tv_brand);//品牌名称
        contentLayout = findView(R.id.ll_content_layout);
        resultText = findView(R.id.tv_result);//搜索结果
        // The same label is put back by onSelectedResult when the "all" account (id 0) is chosen.
        resultText.setText("筛选");
        totalText = findView(R.id.tv_total);
        topLayout = findView(R.id.ll_top_layout);
        // Stays hidden until ScrollListener finds the content block under the title bar.
        topLayout.setVisibility(View.GONE);//隐藏top布局
        topTotalText = findView(R.id.tv_top_total);
        topResultText = findView(R.id.tv_top_result);
        topResultText.setText("筛选");
        searchEdit = findView(R.id.et_search);//不可编辑
        searchIcon = findView(R.id.iv_search);
        includeLayout = findView(R.id.include_layout);

    }

    private void bindTitleViews() {
        baseBackIcon = (ImageView) findView(R.id.iv_base_title_back);
        baseBackText = (TextView) findView(R.id.tv_base_title_back);//标题返回按钮
        titleBar = findView(R.id.rl_title_bar);
        titleText = findView(R.id.tv_title_bar);
        // Title text and divider start invisible. ScrollListener shows them once scrollY reaches
        // scrollThreshold.
        titleText.setVisibility(View.INVISIBLE);
        titleDivider = findView(R.id.v_title_bar);
        titleDivider.setVisibility(View.INVISIBLE);
    }

    private void initRefreshLayout() {
        nestedScrollView = findView(R.id.nestedScrollView);
        refreshLayout = findView(R.id.refreshLayout);
        //刷新与加载配置
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        // Registers the image loader the BGA photo widgets use, before the adapter that shows
        // nine-photo grids is created.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The outer CustomNestedScrollView is the view that moves. ScrollListener's offsets come
        // from it, not from the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);//由于和Scrollview重叠滑动
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PhotoAlbumAdapter(recyclerView);
        // Enables the share menu and the sync-status icon on each row. ItemChildClickListener
        // handles their clicks through tv_share and iv_synchronous_clq.
        adapter.setShowShareMenu(true);
        adapter.setShowSyncStatus(true);
        recyclerView.setAdapter(adapter);
    }

    //top筛选
    private void bindTopScreeningViews() {
        topScreeningLayout = findView(R.id.ll_top_screening);
        topPhotoTypeText = findView(R.id.tv_top_photo_type);
    }

    //底部筛选布局
    private void bindScreeningViews() {
        // Binds both filter bars, the sticky top one and the in-page one, since the click
        // listeners pick between them by topMode.
        bindTopScreeningViews();
        screeningLayout = findView(R.id.ll_screening);
        photoTypeText = findView(R.id.tv_photo_type);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The null checks keep existing presenters if loadData runs again, so only the business
        // request and the delayed reload repeat.
        if (photoListPresenter == null) {
            photoListPresenter = new GGetPhotoListPresenter(this, "business");
        }
        if (businessPresenter == null) {
            businessPresenter = new GGetBusinessPresenter(this);
        }
        // The business id comes from shared preferences, with "" as the default when none is
        // stored. The header is filled later by showBusinessDetails.
        businessPresenter.getBusinessDetailsAction((String) SPUtils.get(Contact.BUSSINESS_ID, ""));

        //延迟300毫秒后刷新列表
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // onDestroy nulls the presenter, so a message delivered after destruction does
                // nothing instead of reloading.
                if (photoListPresenter == null) {
                    return;
                }
                showLoadDialog("加载中...", false, true);
                page = 1;
                photoListPresenter.onRefreshAction();
            }
        }.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    protected void setListeners() {
        releaseText.setOnClickListener(new ReleaseClickListener());
        adapter.setDelegate(this);
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());//搜索
        screeningLayout.setOnClickListener(new ScreeningClickListener());
        // Both filter bars get the same listener type; topMode, not the clicked view, decides
        // where the popup anchors.
        topScreeningLayout.setOnClickListener(new ScreeningClickListener());
        findView(R.id.ll_type).setOnClickListener(new BrandFilterClickListener());//品牌筛选
        findView(R.id.ll_top_type).setOnClickListener(new BrandFilterClickListener());//品牌筛选
        // A double tap on the collapsed title scrolls the page back to the top.
        DoubleClick.registerDoubleClickListener(titleText, new DoubleClickHandler());
        // Every scroll change drives the title-bar fade and the sticky-bar toggle.
        nestedScrollView.setScrollListener(new ScrollListener());

        findView(R.id.tv_u_photo).setOnClickListener(new UPhotoTabClickListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lazily created presenter is destroyed and nulled. The null checks in delayed
        // handlers such as showFirstShareFail then skip work after teardown.
        if (photoListPresenter != null) {
            photoListPresenter.onDestroy();
            photoListPresenter = null;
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
        if (syncPresenter != null) {
            syncPresenter.onDestroy();
            syncPresenter = null;
        }
    }

    /**
     * 计算透明度,渐变度值
     *
     * @param scrollY 垂直距离
     */
    private int computeAlpha(float scrollY) {
        //设计的背景区域滑动完到完全不透明
        if (startOffset != 0) {
            // With startOffset 50 and scrollThreshold 300: scrollY 50 or less gives 0, and 300 or
            // more gives 255. scrollY 175 gives (125 / 250) * 255 = 127.5, truncated to 127.
            // Arithmetic is in float because scrollY is a float.
            if (scrollY <= startOffset) {
                return 0;
            }
            if (scrollY >= scrollThreshold) {
                return 255;
            }
            //滑动渐变
            return (int) (((scrollY - startOffset) / (scrollThreshold - startOffset)) * 255);
        }
        if (scrollY >= scrollThreshold) {
            return 255;
        }
        return (int) (((scrollThreshold - scrollY) / scrollThreshold) * 255);
    }

    /**
     * 点击了图片
     *
     * @param ninePhotoLayout 显示图片的控件
     * @param view            被点击的图片控件
     * @param position        被点击的图片位置
     * @param model           图片地址
     * @param models          所有图片地址数据
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // A tap on any image previews the whole grid, starting from the tapped image.
        previewNinePhotos(ninePhotoLayout);
    }

    private void previewNinePhotos(BGANinePhotoLayout photos) {
        // A null grid returns without starting the preview.
        if (photos == null) {
            return;
        }
        // Directory the preview screen saves images into.
        File localImgDir = new File(Contact.CLT_IMG_PATH);
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext()).saveImgDir(localImgDir); // 保存图片的目录
        // With one item the single clicked image is previewed. With more, the full list opens at
        // the clicked index. With zero items neither branch adds photos, and the builder is
        // started with only the save directory set.
        if (photos.getItemCount() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(photos.getCurrentClickItem());
        } else if (photos.getItemCount() > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(photos.getData()) // 当前预览的图片路径集合
                    .currentPosition(photos.getCurrentClickItemPosition()); // 当前预览图片的索引
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    /**
     * 加载完成成功
     */

    @Override
    public void showBusinessDetails(Business details) {
        if (details.getLogo().isEmpty()) {
            logoImage.setImageResource(R.drawable.base_user_icon);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.base_fglass_bg, logoBgImage, new GlassBlurLoader());
        } else {
            ImageLoader.getInstance().displayImage(details.getLogo(), logoImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
            ImageLoader.getInstance().displayImage(details.getLogo(), logoBgImage, ImageLoaderOptions.getDisplayImageOptionsoptions(), new GlassBlurLoader());
        }
        // The brand name fills both the header and the collapsed title that ScrollListener
        // reveals.
        brandText.setText(details.brand);
        titleText.setText(details.brand);
    }

    /**
     * 发布的方式选择
     */
    private void showReleaseMenu() {
        // The popup's two buttons open the album or tweet release screens for a result.
        // onActivityResult reloads the list when they return result code 10004.
        releasePopup = new PhotoReleasePopup(getContext());
        releasePopup.show(releaseText);
        releasePopup.setOnFunctionBtnListener(new PhotoReleasePopup.IFunctionBtnListener() {
            @Override
            public void releasePhoto() {
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "2");//2相册分享
                openActivityForResult(GPhotoReleaseActivity.class, bundle,10004);
            }

            @Override
            public void releaseTweets() {
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "1");//1 最新动态
                openActivityForResult(GTweetsReleaseActivity.class, bundle,10004);
            }
        });
    }

    //置顶
    private void updateTime(PhotoAlbum photoAlbum) {
        // Type 1 rows are albums pinned under the "business" kind. Any other type is pinned as a
        // tweet with kind "1". The presenter reports back through showUpdateTimeResult.
        if (updateTimePresenter == null) {
            updateTimePresenter = new GPhotoUpdateTimePresenter(this);
        }
        if (photoAlbum.type == 1) {//相册
            updateTimePresenter.onUpdateTimeAction("business", "" + photoAlbum.id);
        } else {
            updateTimePresenter.onUpdateTimeToTweetsAction("1", "" + photoAlbum.id);
        }
    }

    //编辑相册
    private void editAlbum(PhotoAlbum album) {
        Bundle bundle = new Bundle();
        // Albums (type 1) pass the album itself to the editor. Tweets (type 2) are copied field by
        // field into a Tweets bean and opened in the tweet screen in edit mode. Other types do
        // nothing.
        if (album.type == 1) {//相册
            bundle.putString("releaseType", "2");//2相册分享
            bundle.putSerializable("PhotoAlbum", album);
            openActivityForResult(GPhotoEditorActivity.class, bundle,10004);
        } else  if (album.type == 2) {//动态
            Tweets tweets = new Tweets();
            tweets.tweetId = album.id;
            tweets.title = album.getTitle();
            tweets.tweetUrl = album.tweetUrl;
            tweets.imgUrl = album.imgUrl;
            tweets.moodDsc = album.getMoodDsc();
            bundle.putString("releaseType", "1");//动态
            bundle.putBoolean("isEditor", true);//走编辑流程
            bundle.putSerializable("Tweets", tweets);
            openActivityForResult(GTweetsReleaseActivity.class, bundle,10004);
        }
    }

    //分享相册
    private void shareAlbum(PhotoAlbum photoAlbum) {
        // Tweets use the share helper. Its listeners and panel setup run only when it is first
        // built, and the board opens on every share. Albums instead request storage permissions
        // with code 10000; on grant, PermissionGen calls doShare, which carries the matching
        // annotation.
        if (photoAlbum.type == 2) {//动态
            if (shareHelper == null) {
                shareHelper = new UMengShare(getContext());
                shareHelper.setOnUMShareListener(shareListener);
                shareHelper.setOnShareBoardlistener(shareBoardListener);
                shareHelper.onOpenSharePanel2();
            }
            shareHelper.openNoCustorm();
        } else {//相册
            kr.co.namee.permissiongen.PermissionGen.with(this).addRequestCode(10000).permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").request();
        }
    }

    //同步到我的库
    private void saveAlbumToMe(PhotoAlbum album) {
        // Both row types send releaseType "1". These screens open without a result code, so
        // returning from them does not reload the list.
        Bundle bundle = new Bundle();
        if (album.type == 1) {//相册
            bundle.putString("releaseType", "1");//传递1
            bundle.putSerializable("PhotoAlbum", album);
            openActivity(GPhotoSaveToMeActivity.class, bundle);
        } else if (album.type == 2) {//动态
            Tweets tweets = new Tweets();
            tweets.tweetId = album.id;
            tweets.title = album.getTitle();
            tweets.tweetUrl = album.tweetUrl;
            tweets.imgUrl = album.imgUrl;
            tweets.moodDsc = album.getMoodDsc();
            bundle.putString("releaseType", "1");//传递1
            bundle.putBoolean("isSaveToMe", true);//走同步到我的库流程
            bundle.putSerializable("Tweets", tweets);
            openActivity(GTweetsReleaseActivity.class, bundle);
        }
    }

    //查看分享明细
    private void showShareDetails(PhotoAlbum photoAlbum) {
        // Albums are identified by albumId and kind "business". Tweets use tweetId, kind "1" and
        // the isTweets flag. Other types open nothing.
        Bundle bundle = new Bundle();
        if (photoAlbum.type == 1) {//相册
            bundle.putString("albumId", "" + photoAlbum.id);
            bundle.putString("albumType", "business");
            openActivity(GPhotoShareDetailsActivity.class, bundle);
        } else if (photoAlbum.type == 2) {//动态
            bundle.putString("tweetId", "" + photoAlbum.id);
            bundle.putString("tweetType", "1");
            bundle.putBoolean("isTweets", true);
            openActivity(GPhotoShareDetailsActivity.class, bundle);
        }
    }

    //同步到超旅圈或取消同步
    private void toggleSyncClq(final PhotoAlbum photoAlbum) {
        // The album's current sync state picks the dialog. Only the positive button creates the
        // presenter and sends the request, with the flag set to the opposite of the current state.
        // showSyncResult then reloads page 1.
        if (photoAlbum.isSyncClq()) {//取消同步
            new AlertDialogNew(getContext()).builder().setMsg("确定要从超旅圈中取消吗？").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (syncPresenter == null) {
                        syncPresenter = new BPhotoSyncCLQPresenter(BPhotoFragment.this);
                    }
                    showLoadDialog("取消中...", false, true);
                    syncPresenter.onSyncAction(photoAlbum.id + "", photoAlbum.type, false);
                }
            }).setNegativeButton("取消", null).show();
        } else {
            new AlertDialogNew(getContext()).builder().setMsg("确定要同步到超旅圈吗？").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (syncPresenter == null) {
                        syncPresenter = new BPhotoSyncCLQPresenter(BPhotoFragment.this);
                    }
                    showLoadDialog("同步中...", false, true);
                    syncPresenter.onSyncAction(photoAlbum.id + "", photoAlbum.type, true);
                }
            }).setNegativeButton("取消", null).show();
        }
    }

    //显示品牌菜单
    private void showBrandPopup(View popupAnchorView, ViewGroup dropDownDownView) {
        // The popup is built once. Later taps reuse it, including the brand list it was given at
        // creation.
        if (brandPopup != null) {
            brandPopup.show(popupAnchorView, dropDownDownView);
        } else {
            createBrandPopup(popupAnchorView, dropDownDownView);
        }
    }

    private void createBrandPopup(View popupAnchorView, ViewGroup dropDownDownView) {
        brandPopup = new PhotoBrandPopupWindow(getContext());
        // The brand list is read from the presenter only here, so brands loaded after the first
        // tap are not added to an existing popup.
        brandPopup.setChildData(photoListPresenter.getPhotoBrands());
        brandPopup.show(popupAnchorView, dropDownDownView);
        brandPopup.setOnFunctionBtnListener(new PhotoBrandPopupWindow.IFunctionBtnListener() {
            @Override
            public void onDismiss() {
                LogManager.w("TAG", "关闭了");
            }

            @Override
            public void onConfirm(PhotoAccount acount) {
                LogManager.w("TAG", "选中了：" + acount.getNickName());
                photoTypeText.setText(acount.getNickName());
                topPhotoTypeText.setText(acount.getNickName());
                photoType = "" + acount.getAccountId();

                showLoadDialog("加载中...", false, true);
                page = 1;
                photoListPresenter.onRefreshAction();
            }
        });
    }

    //删除确认
    private void confirmDelete(final PhotoAlbum photoAlbum) {
        // Deletion runs only from the positive button. Albums use the "business" kind and other
        // types use the tweet call with kind "1". showDeleteResult then removes the presenter's
        // selected album from the adapter.
        new AlertDialogNew(getContext()).builder().setMsg("确定要删除该条记录吗？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletePresenter == null) {
                    deletePresenter = new GPhotoDeletePresenter(BPhotoFragment.this);
                }
                if (photoAlbum.type == 1) {//相册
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
        // Handing the result to PermissionGen is what lets it invoke doShare for request code
        // 10000.
        kr.co.namee.permissiongen.PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Release and edit screens return result code 10004. The page then scrolls to the top and
        // page 1 is reloaded behind a loading dialog.
        if (resultCode == 10004) {
            scrollToTop(nestedScrollView);
            showLoadDialog("加载中...", false, true);
            page = 1;
            photoListPresenter.onRefreshAction();
        }
    }

    @kr.co.namee.permissiongen.PermissionSuccess(requestCode = 10000)
    private void doShare() {
        PhotoAlbum photoAlbum = photoListPresenter.getSelectPhotoAlbum();
        if (photoAlbum.isProduct()) {//包含产品，需要合成图片
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
            String needImgIds = photoAlbum.getProductIds();
            if (shareInfoPresenter == null) {
                shareInfoPresenter = new GGetShareInfoPresenter(this);
            }
            shareInfoPresenter.getShareMsgInfoAction(needImgIds);
        } else {//只有图片，不需要合成图片就行
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                // The same lazy setup appears in onResume and setShareInfoResult, so whichever
                // path runs first builds the presenter. includeLayout is the view it receives
                // along with the bitmap callback.
                sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
            }
            sharePresenter.updateShareInfo(null, photoAlbum);
            sharePresenter.showShareDialog("business");
        }
    }

    @Override
    public void hideLoading() {
        dismissLoadDialog();
        //结束刷新和加载状态
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void loadSuccess(String message) {
        showMessage(message);
    }

    @Override
    public void loadError(String message) {
        showMessage(message);
    }

    @Override
    protected void initExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_u;
    }

    @Override
    public String getBusinessId() {
        // An empty business id and a fixed page size of "10" are what the list presenter receives
        // from this view.
        return "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public Context getContext() {
        return activity;
    }

    public Long getUserId() {
        // Parses the stored user id, whose default is "".
        return Long.parseLong((String) SPUtils.get(Contact.UID, ""));
    }

    public String getNickName() {
        return (String) SPUtils.get(Contact.NICK_NAME, "");
    }


    @Override
    public String getPage() {
        // The presenter reads the page as a string, so 1 is sent as "1".
        return "" + page;
    }

    @Override
    public String getSearchWord() {
        // Trimmed, so a query of only spaces counts as empty and SearchClickListener rejects it.
        return searchEdit.getText().toString().trim();
    }

    @Override
    public String getType() {
        return photoType;
    }

    @Override
    public void updateTitle(String total) {
        // Both the in-page bar and the sticky bar show the same total.
        this.totalText.setText("相册数量：" + total + "个");
        this.topTotalText.setText("相册数量：" + total + "个");
    }

    @Override
    public void isLastPage(boolean isLast) {
        // On the last page load-more is closed with a no-more-data footer. Otherwise that state is
        // reset so a fresh first page can load more again.
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setPhotoList(List<PhotoAlbum> photoList) {
        // After replacing the data, the empty view is toggled from the adapter's resulting size.
        adapter.setData(photoList);
        if (adapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> photoList) {
        // Replaces the adapter data without touching the empty view.
        adapter.setData(photoList);
    }

    @Override
    public void showEmptyView(boolean isShow) {
        // The empty text is bound on first use rather than in initData.
        if (emptyText == null) {
            emptyText = findView(R.id.tv_empty);
        }
        if (isShow) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("暂无相册，点击右上角的发布，\n开始创建您的相册之旅吧！");
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeleteResult(String result) {
        loadSuccess(result);
        // The presenter's total drops by one for each delete until the next load.
        updateTitle("" + photoListPresenter.decrementTotalRow());

        // Removes the presenter's selected album. Once the list is empty the empty view is shown;
        // otherwise a full notifyDataSetChanged runs one second later.
        adapter.removeItem(photoListPresenter.getSelectPhotoAlbum());
        if (adapter.getData().size() == 0) {
            showEmptyView(true);
        } else {//延迟1秒刷新列表
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    adapter.notifyDataSetChanged();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void showUpdateTimeResult(String result) {
        // Reloads page 1 without a loading dialog or a message.
        page = 1;
        photoListPresenter.onRefreshAction();
    }

    @Override
    public void onShareAction(Intent sharedIntent) {
        // Set before leaving for the external share target. onResume sees the flag on return and
        // records the share.
        sharePending = true;
        startActivity(sharedIntent);
    }


    /**
     * Receives the result of building the share images. onBitmapLoaded moves to the UI thread
     * before handing the bitmap to the presenter. onFinish calls the presenter directly on
     * whatever thread invokes it.
     */
    private class SyntheticBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File file, final SyntheticImg syntheticImg) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(bitmap, file, syntheticImg);
                }
            });
        }

        @Override
        public void onFinish(List<File> files) {
            sharePresenter.onSyntheticImgSuccess(files);
        }

        @Override
        public void onBitmapFailed() {
            // When building the images on the device fails, the loading dialog is closed and the
            // presenter fetches the images from the server instead.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            //本地合成失败，从服务端获取图片
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (sharePresenter != null) {
                sharePresenter.getImgsByServer();
            }
        }

        @Override
        public void onLoading(Bitmap bitmap) {
            //图片加载中
        }
    }

    /**
     * True only between onShareAction and the next onResume.
     */
    private boolean sharePending = false;

    @Override
    public void onResume() {
        super.onResume();
        // Makes sure the share presenter exists and has the latest share info, then records the
        // share for the selected album under "business". The flag is cleared on every path, so a
        // share is recorded at most once per return.
        if (sharePending) {
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
            }
            sharePresenter.updateShareInfo(shareInfos, photoListPresenter.getSelectPhotoAlbum());
            // With no selected album, this clears the flag and returns before the record call.
            if (photoListPresenter.getSelectPhotoAlbum() == null) {
                sharePending = false;
                return;
            }
            sharePresenter.onRecordShare("business", "" + photoListPresenter.getSelectPhotoAlbum().id);
        }
        sharePending = false;
    }

    @Override
    public void showShareSuccess(String result) {
        // Shows the result, then reloads page 1 without a loading dialog.
        loadSuccess(result);
        this.page = 1;
        photoListPresenter.onRefreshAction();
    }

    @Override
    public void showFirstShareFail() {
        // Shows a blocking dialog, then three seconds later closes it and records the same share
        // again. If either presenter was destroyed in the meantime, the retry is skipped.
        LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                if (sharePresenter == null || photoListPresenter == null) {
                    return;
                }
                sharePresenter.onRecordShare("business", "" + photoListPresenter.getSelectPhotoAlbum().id);
            }
        };
        //3秒后重新记录分享
        handler.sendEmptyMessageDelayed(0, 3 * 1000);
    }

    @Override
    public void onDismiss(String resultName) {
        LogManager.w("TAG", "筛选>>>>>>>>>>" + resultName);
    }

    @Override
    public void onSelectedResult(PhotoAccount acount) {
        LogManager.w("TAG", "筛选结果>>>>>>>>>>" + acount.nickName);
        // Both result labels take the account name, and account id 0 resets them to the default
        // label. The presenter gets the id and page 1 is reloaded behind a loading dialog.
        resultText.setText(acount.nickName);
        topResultText.setText(acount.nickName);
        if (acount.accountId == 0) {
            resultText.setText("筛选");
            topResultText.setText("筛选");
        }
        photoListPresenter.setSelectedPhotoAcount(acount.accountId);
        long accountId = acount.accountId;
        long userId = getUserId();
        showLoadDialog("加载中...", false, true);
        page = 1;
        photoListPresenter.onRefreshAction();
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> shares) {//不用走动态合成图片了，直接走分享流程
        // Kept for onResume's share record. The dialog then opens with this product info instead
        // of images built on the device.
        shareInfos = shares;
        if (sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(getContext(), this);
            sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
        }
        sharePresenter.updateShareInfo(shareInfos, photoListPresenter.getSelectPhotoAlbum());
        sharePresenter.showShareDialog("business");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void showSyncResult(String result) {
        // Shows the result, then reloads page 1 so the row's sync state comes from the server.
        loadSuccess(result);
        this.page = 1;
        photoListPresenter.onRefreshAction();
    }

    public class DoubleClickHandler implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // Only a double tap acts; a single tap is just logged.
            scrollToTop(nestedScrollView);
        }
    }

    //跳转到u作品相册
    public class UPhotoTabClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Opens the other album tab screen with no extras.
            openActivity(UPhotoTabActivity.class,null);
        }
    }

    public class BrandFilterClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The brand popup drops over the list from whichever filter bar is currently visible,
            // sticky or in-page.
            if (topMode) {
                showBrandPopup(topScreeningLayout, recyclerView);
            } else {
                showBrandPopup(screeningLayout, recyclerView);
            }
        }
    }

    public class ScreeningClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The screening presenter is created on first tap. Its choice comes back through
            // onSelectedResult and its dismissal through onDismiss.
            if (screeningPresenter == null) {
                screeningPresenter = new GPhotoScreeningPresenter(BPhotoFragment.this);
            }
            if (topMode) {
                screeningPresenter.showPopup(topScreeningLayout, recyclerView);
            } else {
                screeningPresenter.showPopup(screeningLayout, recyclerView);
            }
        }
    }

    /**
     * Toggles the search icon between search and clear. Each tap flips it, except when an empty
     * query is rejected.
     */
    private boolean searchMode = false;

    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // In search mode the icon becomes a close button and the presenter runs a search with
            // the current text. The next tap clears the text and reloads the plain list from page
            // 1.
            if (searchMode == false) {
                if (getSearchWord().isEmpty()) {
                    loadError("请输入关键字！");
                    return;
                }
                showLoadDialog("加载中...", false, true);
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                page = 1;
                photoListPresenter.onSearchAction();
            } else {
                showLoadDialog("加载中...", false, true);
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                page = 1;
                photoListPresenter.onRefreshAction();
            }
            searchMode = !searchMode;
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The album is looked up through the presenter by adapter position, and each clickable
            // child in the row is mapped to one action by its view id.
            PhotoAlbum photoAlbum = photoListPresenter.getPhotoAlbumByPosition(position);//当前位置的相册
            if (childView.getId() == R.id.ll_item) {
                //整条点击不处理
            } else if (childView.getId() == R.id.tv_expandOrCollapse) {
                // Row taps do nothing; only this link expands or collapses the details through the
                // presenter.
                photoListPresenter.isExpandDetails(photoAlbum);
            } else if (childView.getId() == R.id.tv_top) {//置顶
                updateTime(photoAlbum);
            } else if (childView.getId() == R.id.tv_editor) {//编辑
                editAlbum(photoAlbum);
            } else if (childView.getId() == R.id.tv_delete) {//删除
                confirmDelete(photoAlbum);
            } else if (childView.getId() == R.id.tv_share) {//分享
                shareAlbum(photoAlbum);
            } else if (childView.getId() == R.id.tv_share_total) {//分享次数
                showShareDetails(photoAlbum);
            } else if (childView.getId() == R.id.tv_save_right) {
                saveAlbumToMe(photoAlbum);//同步到我的图库
            } else if (childView.getId() == R.id.ll_tweets) {//跳转到url
                // Tweet links that fail the URL check are reported and not opened. Valid ones open
                // in the web view with the row's title.
                if (!IsUrl.isUrl(photoAlbum.tweetUrl)) {
                    loadError("原文链接有误！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", photoAlbum.getTitle());
                bundle.putString("url", photoAlbum.tweetUrl);
                openActivity(X5WebViewActivity.class, bundle);
            } else if (childView.getId() == R.id.iv_synchronous_clq) {
                toggleSyncClq(photoAlbum);
            }
        }
    }

    public class ReleaseClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The release popup is built once, by showReleaseMenu, and shown again on later taps.
            if (releasePopup != null) {
                releasePopup.show(releaseText);
            } else {
                showReleaseMenu();
            }
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
            // A pull-down reloads page 1 and also refreshes the business header, which the
            // load-more path does not.
            page = 1;
            photoListPresenter.onRefreshAction();
            businessPresenter.getBusinessDetailsAction((String) SPUtils.get(Contact.BUSSINESS_ID, ""));
        }
    }

    //上滑效果
    public class ScrollListener implements CustomNestedScrollView.NestedScrollViewListener {
        @Override
        public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
            // The threshold is the header image's bottom minus a 48dp title bar. For example, a
            // bottom of 600px at density 3 gives 600 - 144 = 456.
            scrollThreshold = logoBgImage.getBottom() - ScreenUtil.dip2px(48);//用图片底部减去标题底部
            int alpha = computeAlpha(scrollY);
            if (titleBar != null) {
                // The title bar's white background takes the computed alpha, so it fades in
                // between startOffset and the threshold.
                titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(backgroundColor, alpha));
            }
            // At or past the threshold the back icon and text switch to blue and the title and
            // divider appear. Below it they switch back to white and hidden.
            if (scrollY >= scrollThreshold) {
                baseBackIcon.setImageResource(R.drawable.u_base_title_back_blue);
                baseBackText.setTextColor(Color.parseColor("#0075FF"));
                titleText.setVisibility(View.VISIBLE);
                titleDivider.setVisibility(View.VISIBLE);
            } else {
                baseBackIcon.setImageResource(R.drawable.u_base_title_back_white);
                baseBackText.setTextColor(Color.parseColor("#FFFFFF"));
                titleText.setVisibility(View.INVISIBLE);
                titleDivider.setVisibility(View.INVISIBLE);
            }
            // When the content block's top reaches the title bar, topMode turns on and the sticky
            // bar takes over from the in-page filter bar.
            int reference = contentLayout.getTop() - ScreenUtil.dip2px(48);//减去titleBar的高度
            if (scrollY >= reference) {
                topMode = true;
                topLayout.setVisibility(View.VISIBLE);
            } else {
                topMode = false;
                topLayout.setVisibility(View.GONE);
            }
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
            // The page is incremented before the presenter loads, because the presenter reads it
            // through getPage.
            page = page + 1;
            photoListPresenter.onLoadAction();
        }
    }

    public class GlassBlurLoader extends ImageLoaderGlassBlur {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Once the image has loaded, the blur is posted to toFglassText's message queue and
            // Fglass.blur receives both the background image view and that text view.
            toFglassText.post(new Runnable() {
                @Override
                public void run() {
                    Fglass.blur(logoBgImage, toFglassText, 25, 10);
                }
            });
        }
    }

}
