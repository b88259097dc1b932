/*
 * Shows one account's photo-album feed: a blurred avatar header, a paged list of albums, a brand
 * filter, search, chat and sharing. The activity is the view for a GGetPhotoListPresenter created
 * in "account" mode. The presenter pulls paging and filter state through getPage, getPageSize,
 * getType and getSearchWord, and pushes results back through setPhotoList, updatePhotoList,
 * updateTitle, isLastPage and hideLoading. Each reload sets the shared page field to 1 before
 * calling the presenter, while load-more increments it. Article albums are shared through UMeng;
 * other albums go through a storage-permission request, an optional share-info lookup and
 * GPhotoSharePresenter, with the pendingShare flag carrying a started share intent over to
 * onResume.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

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
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.photo.PhotoAlbumAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoAccount;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.ShareInfo;
import com.brarenex.clt.supplier.bean.SyntheticImg;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.presenter.g.GChatPresenter;
import com.brarenex.clt.supplier.presenter.g.GGetShareInfoPresenter;
import com.brarenex.clt.supplier.presenter.photo.GGetPhotoListPresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoSharePresenter;
import com.brarenex.clt.supplier.presenter.photo.ImageLoaderGlassBlur;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.ClipboardManagerUtils;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.Fglass;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.IsUrl;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.PhotoBrandPopupWindow;
import com.brarenex.clt.supplier.utils.ShareSyntheticImgUtils;
import com.brarenex.clt.supplier.utils.UMengShare;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.viewinterface.photo.IGGetPhotoViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;
import com.brarenex.clt.supplier.wy.session.SessionHelper;

import java.io.File;
import java.util.List;

/**
 * 相册主页
 */

public class UPhotoUserHomeActivity extends MvpActivity
        implements BGANinePhotoLayout.Delegate, GChatPresenter.OnChatDelegate,
        GGetShareInfoPresenter.ShareInfoDelegate, GPhotoSharePresenter.SharePhotoDelegate,
        IGGetPhotoViewInfo {

    /**
     * Created lazily on the first chat click and reused after that; onDestroy releases it and sets
     * it to null.
     */
    private GChatPresenter chatPresenter;

    //分享操作
    private GPhotoSharePresenter sharePresenter;

    //获取分享消息
    private GGetShareInfoPresenter shareInfoPresenter;

    /**
     * 标题栏背景色
     */
    private int titleBarColor = Color.WHITE;
    /**
     * Full-width header image that is blurred once loaded; its bottom edge also sets where the
     * title-bar fade ends.
     */
    private ImageView logoBgImage;

    private ImageView logoImage;
    private TextView brandText;
    private CustomNestedScrollView nestedScrollView;
    private TextView totalText;
    private ImageView searchIcon;
    private TextView searchEdit;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PhotoAlbumAdapter photoAlbumAdapter;
    private TextView emptyText;
    private TextView fglassText;
    private PhotoBrandPopupWindow brandPopupWindow;
    private LinearLayout typeLayout;
    private TextView photoTypeText;
    private LinearLayout includeLayout;

    //标题栏
    private ImageView titleBackIcon;
    private TextView titleBackText;
    private RelativeLayout titleBar;
    private TextView titleBarText;

    /**
     * With the starting value of fadeEndOffset, the title bar stays transparent up to 50px of
     * scroll and is fully opaque from 300px. fadeEndOffset is recalculated on every scroll event.
     */
    private int fadeStartOffset = 50;//开始渐变的滚动距离
    private int fadeEndOffset = 300; //完全不透明的滚动距离

    //当前第几页
    private int page = 1;
    //相册类型
    private String selectedAccountId = "0";

    //分享
    private UMengShare shareHelper = null;
    /**
     * Handles a platform picked on the UMeng share board for article albums. The data comes from
     * the presenter's selected album, not from the album that was tapped.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {

        @Override
        public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            if (share_media == null) {
                snsPlatform.mKeyword.equals("app_name");
            } else {
                // Copies the mood description first, so the user can paste it as the message text
                // on the target platform, then builds a web-link share from the album's title,
                // description, tweet URL and image.
                ClipboardManagerUtils.copyToClipboard(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getMoodDsc());
                shareHelper.onShareWebUrl(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getTitle(), ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getMoodDsc(),
                        ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().tweetUrl, ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getImgUrl(), share_media);
                shareHelper.share();
            }
        }
    };

    /**
     * umeng分享的回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        // A finished share is reported to the server with type "2", and the first page is
        // reloaded, so the list can show updated share state.
        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            shareHelper.onRecordShareTweets(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().id + "", "2", share_media);

            showLoadingDialog("加载中...");
            page = 1;
            ((GGetPhotoListPresenter) presenter).onRefreshAction();
        }

        // Error and cancel both show a toast through loadError. Neither one reloads the list.
        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA share_media, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
            loadError("分享出错");
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }
    };

    /**
     * 搜索操作
     */
    private boolean isSearching = false;

    @Override
    public BasePresenter initPresenter() {
        // The base MvpActivity keeps the returned object in presenter; every later call in this
        // class casts it back to GGetPhotoListPresenter.
        return createPhotoListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_home_user);
        // Registered under a fixed key, which onDestroy uses to remove it again.
        ActivityManager.addActivity(this, "UPhotoUserHomeActivity");
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {

        // Header views are bound first because initTitleBar and the scroll listener use them. The
        // scroll and refresh views must exist before initListener attaches listeners to them.
        initHeaderViews();

        initTitleBar();

        initRefreshLayout();

        initRecyclerView();
    }

    private void initHeaderViews() {
        fglassText = (TextView) findView(R.id.tv_to_fglass);
        logoBgImage = (ImageView) findView(R.id.iv_logo_bg);
        logoImage = (ImageView) findView(R.id.iv_logo);
        brandText = (TextView) findView(R.id.tv_brand);
        if (getAvatar().isEmpty()) {
            logoImage.setImageResource(R.drawable.base_user_icon);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.base_fglass_bg, logoBgImage, new BackgroundBlurLoader());
        } else {
            ImageLoader.getInstance().displayImage(getAvatar(), logoImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
            ImageLoader.getInstance().displayImage(getAvatar(), logoBgImage, ImageLoaderOptions.getDisplayImageOptionsoptions(), new BackgroundBlurLoader());
        }
        totalText = (TextView) findView(R.id.tv_total);
        searchEdit = (TextView) findView(R.id.et_search);
        searchIcon = (ImageView) findView(R.id.iv_search);
        includeLayout = (LinearLayout) findView(R.id.include_layout);

        brandText.setText(getNickName());

        typeLayout = (LinearLayout) findView(R.id.ll_type);
        photoTypeText = (TextView) findView(R.id.tv_photo_type);
    }

    private void initTitleBar() {
        titleBackIcon = (ImageView) findView(R.id.iv_base_title_back);
        titleBackText = (TextView) findView(R.id.tv_base_title_back);

        titleBar = (RelativeLayout) findView(R.id.rl_title_bar);
        titleBarText = (TextView) findView(R.id.tv_title_bar);
        // The title text and divider start hidden; NestedScrollListener shows them once the header
        // has scrolled past fadeEndOffset.
        titleBarText.setVisibility(View.INVISIBLE);
        titleBarText.setText(getNickName());
        titleBarDivider = findView(R.id.v_title_bar);
        titleBarDivider.setVisibility(View.INVISIBLE);
    }

    private void initRefreshLayout() {
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findView(R.id.refreshLayout);

        // Auto load-more is off, so the next page loads only on an explicit pull-up, which goes to
        // LoadMoreListener and increments page.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls with the enclosing
        // CustomNestedScrollView. That view reports the offsets used for the title-bar fade.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        photoAlbumAdapter = new PhotoAlbumAdapter(recyclerView);
        // This screen shows another account's albums, so the adapter's share menu and save button
        // are hidden. Sharing and saving go through the item child views handled below.
        photoAlbumAdapter.setShowShareMenu(false);
        photoAlbumAdapter.setShowSaveButton(false);
        recyclerView.setAdapter(photoAlbumAdapter);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        BGAImage.setImageLoader(new BGAUILImageLoader());

        showLoadingDialog("加载中...");
        // The presenter reads the page number through getPage, so it must be reset before the
        // first refresh. The account id from the intent is handed over before loading.
        page = 1;
        ((GGetPhotoListPresenter) presenter).setSelectedPhotoAcount(getAccountId());
        ((GGetPhotoListPresenter) presenter).onRefreshAction();

    }

    public GGetPhotoListPresenter createPhotoListPresenter() {
        // "account" selects the account-scoped variant of the list presenter; the same string is
        // passed to the share dialog and to share recording.
        return new GGetPhotoListPresenter(this, "account");
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initListener() {
        findView(R.id.ic_title_back).setOnClickListener(new BackClickListener());
        // The adapter reports nine-photo clicks to onClickNinePhotoItem and child-view clicks to
        // ItemChildClickListener.
        photoAlbumAdapter.setDelegate(this);
        photoAlbumAdapter.setOnItemChildClickListener(new ItemChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
        // A single tap on the title only logs; a double tap scrolls the page back to the top.
        DoubleClick.registerDoubleClickListener(titleBarText, new DoubleClickListener());
        nestedScrollView.setScrollListener(new NestedScrollListener());
        findView(R.id.tv_chat).setOnClickListener(new ChatClickListener());
        typeLayout.setOnClickListener(new FilterClickListener());
    }

    /**
     * 类描述：筛选事件
     */
    public class FilterClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The popup is anchored under the type row and uses the recycler view as its
            // container.
            showBrandPopup(typeLayout, recyclerView);
        }
    }

    private void showBrandPopup(View view, ViewGroup viewGroup) {
        // The popup is built once and reused, so its brand list is read from the presenter only
        // the first time it opens.
        if (brandPopupWindow != null) {
            brandPopupWindow.show(view, viewGroup);
        } else {
            createBrandPopup(view, viewGroup);
        }
    }

    private void createBrandPopup(View view, ViewGroup viewGroup) {
        brandPopupWindow = new PhotoBrandPopupWindow(getContext());
        brandPopupWindow.setChildData(((GGetPhotoListPresenter) presenter).getPhotoBrands());
        brandPopupWindow.show(view, viewGroup);
        brandPopupWindow.setOnFunctionBtnListener(new PhotoBrandPopupWindow.IFunctionBtnListener() {
            @Override
            public void onDismiss() {
                LogManager.w("TAG", "关闭了");
            }

            @Override
            public void onConfirm(PhotoAccount photoAccount) {
                LogManager.w("TAG", "选中了：" + photoAccount.getNickName());
                photoTypeText.setText(photoAccount.getNickName());
                // The chosen account id becomes the value of getType, which the presenter reads on
                // the refresh below; the label shows the chosen nickname.
                selectedAccountId = photoAccount.getAccountId() + "";

                showLoadingDialog("加载中...");
                page = 1;
                ((GGetPhotoListPresenter) presenter).onRefreshAction();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each presenter is released and set to null. Delayed callbacks such as the handler in
        // showFirstShareFail check for null before using them.
        if (presenter != null) {
            ((GGetPhotoListPresenter) presenter).onDestroy();
            presenter = null;
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
            sharePresenter = null;
        }
        if (shareInfoPresenter != null) {
            shareInfoPresenter.onDestroy();
            shareInfoPresenter = null;
        }
        if (chatPresenter != null) {
            chatPresenter.onDestroy();
            chatPresenter = null;
        }
        ActivityManager.removeActivity("UPhotoUserHomeActivity");
    }

    /**
     * 根据滚动距离计算标题栏透明度
     */
    private int calcTitleAlpha(float y) {
        // Alpha rises linearly from 0 at fadeStartOffset to 255 at fadeEndOffset. For example, y =
        // 175 with offsets 50 and 300 gives (175 - 50) / 250 * 255 = 127.5, which becomes 127.
        if (fadeStartOffset != 0) {
            if (y > fadeStartOffset) {
                // This check comes before the division, so when fadeEndOffset is at or below
                // fadeStartOffset, any y above the start returns 255 and the divisor is never zero
                // or negative.
                if (y >= fadeEndOffset) {
                    return 255;
                } else {
                    float floatAlpha = ((y - (float) fadeStartOffset) / ((float) fadeEndOffset - (float) fadeStartOffset)) * 255.0F;
                    return (int) floatAlpha;
                }
            } else {
                // Scroll at or above the start offset, including y = 0, gives a fully transparent
                // bar.
                return 0;
            }
        } else {
            if (y >= fadeEndOffset) {
                return 255;
            } else {
                float floatAlpha = ((float) fadeEndOffset - y) / (float) fadeEndOffset * 255.0F;
                return (int) floatAlpha;
            }
        }
    }

    @Override
    public void hideLoading() {
        // Refresh, load-more and the modal dialog are all closed here, because a load can start
        // from any of them and the presenter calls this one method when it ends.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
            // A pull-down always restarts from the first page. The presenter's refresh action
            // reads page through getPage.
            page = 1;
            ((GGetPhotoListPresenter) presenter).onRefreshAction();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
            // The increment happens before the presenter call, so onLoadAction reads the next page
            // number. For example, after the first page, page becomes 2.
            page++;
            ((GGetPhotoListPresenter) presenter).onLoadAction();
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Previews every image in the tapped grid; the position arguments are not used because the
        // layout supplies its own current item.
        previewNinePhoto(ninePhotoLayout);
    }


    /**
     * 图片预览
     *
     * @param nineLayout
     */
    private void previewNinePhoto(BGANinePhotoLayout nineLayout) {
        if (nineLayout == null) {
            return;
        }
        // Images saved from the preview screen are written to this directory.
        File downloadDir = new File(Contact.CLT_IMG_PATH);
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                .saveImgDir(downloadDir); // 保存图片的目录

        //单张
        if (nineLayout.getItemCount() == 1) {
            // With one image, only the clicked path is previewed. With several, the whole list
            // opens at the tapped index. With zero items, the builder is started with only the
            // save directory set.
            photoPreviewIntentBuilder.previewPhoto(nineLayout.getCurrentClickItem());
        }
        //多张
        else if (nineLayout.getItemCount() > 1) {
            photoPreviewIntentBuilder.previewPhotos(nineLayout.getData())    // 当前预览的图片路径集合
                    .currentPosition(nineLayout.getCurrentClickItemPosition()); // 当前预览图片的索引
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    /**
     * item子view点击事件
     */
    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            // The album is looked up by adapter position before the branch on view id, so every
            // branch below works on the same album.
            PhotoAlbum album = ((GGetPhotoListPresenter) presenter).getPhotoAlbumByPosition(position);
            if (childView.getId() == R.id.ll_item) {

            } else if (childView.getId() == R.id.tv_expandOrCollapse) {
                ((GGetPhotoListPresenter) presenter).isExpandDetails(album);
            } else if (childView.getId() == R.id.tv_share) {
                // Sharing and saving depend on the album's type field; see shareAlbum and
                // openAlbum.
                shareAlbum(album);
            } else if (childView.getId() == R.id.tv_save_left) {
                openAlbum(album);
            } else if (childView.getId() == R.id.ll_tweets) {
                // The link is checked before navigating, so the web view activity only receives
                // URLs that pass IsUrl.
                if (!IsUrl.isUrl(album.tweetUrl)) {
                    loadError("原文链接有误！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", album.getTitle());
                bundle.putString("url", album.tweetUrl);
                navigateTo(getContext(), X5WebViewActivity.class, bundle);
            }
        }
    }

    /**
     * 打开相册
     *
     * @param photoAlbum
     */
    private void openAlbum(PhotoAlbum photoAlbum) {
        Bundle bundle = new Bundle();
        // Type 1 picture albums go to the save screen with the album itself. Type 2 articles are
        // copied into a Tweets object for the release screen. Any other type does nothing.
        if (photoAlbum.type == 1) {//图片
            bundle.putString("releaseType", "2");
            bundle.putSerializable("PhotoAlbum", photoAlbum);
            navigateTo(getContext(), GPhotoSaveToMeActivity.class, bundle);

        } else if (photoAlbum.type == 2) {//文章
            // Only the id, title, URL, image and mood description are copied, so these are the
            // only fields the release screen gets from this album.
            Tweets tweets = new Tweets();
            tweets.tweetId = photoAlbum.id;
            tweets.title = photoAlbum.getTitle();
            tweets.tweetUrl = photoAlbum.tweetUrl;
            tweets.imgUrl = photoAlbum.imgUrl;
            tweets.moodDsc = photoAlbum.getMoodDsc();
            bundle.putString("releaseType", "2");
            bundle.putBoolean("isSaveToMe", true);
            bundle.putSerializable("Tweets", tweets);
            navigateTo(getContext(), GTweetsReleaseActivity.class, bundle);
        }
    }


    /**
     * 分享
     *
     * @param photoAlbum
     */
    private void shareAlbum(PhotoAlbum photoAlbum) {
        // Articles are shared as web links through UMeng. All other types first need storage
        // permissions, because a share image may be composed and written locally.
        if (photoAlbum.type == 2) {//文章类型
            // The UMeng helper and its listeners are set up once, and onOpenSharePanel2 runs only
            // at that point; later shares just reopen the board.
            if (shareHelper == null) {
                shareHelper = new UMengShare(getContext());
                shareHelper.setOnUMShareListener(shareListener);
                shareHelper.setOnShareBoardlistener(shareBoardListener);
                shareHelper.onOpenSharePanel2();
            }
            shareHelper.openNoCustorm();
        } else {
            // Request code 10000 links this request to doShareAlbum, which PermissionGen calls
            // once the permissions are granted.
            kr.co.namee.permissiongen.PermissionGen.with(this).addRequestCode(10000).permissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE).request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to PermissionGen so it can call the method annotated for this
        // request code.
        kr.co.namee.permissiongen.PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //获取权限后分享
    @kr.co.namee.permissiongen.PermissionSuccess(requestCode = 10000)
    private void doShareAlbum() {
        // Reads the presenter's selected album rather than the album passed to shareAlbum.
        PhotoAlbum photoAlbum = ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum();
        // When the album contains products, share info is fetched first for its product ids, and
        // the dialog opens later from setShareInfoResult. Otherwise the dialog opens at once with
        // no share info.
        if (photoAlbum.isProduct()) {//包含产品
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
            String productIds = photoAlbum.getProductIds();
            if (shareInfoPresenter == null) {
                shareInfoPresenter = new GGetShareInfoPresenter(this);
            }
            shareInfoPresenter.getShareMsgInfoAction(productIds);

        } else {
            if (sharePresenter == null) {
                // The bitmap callback renders the include layout into share images, so it is
                // attached only once, when the share presenter is created.
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new PhotoBitmapCallback());
            }
            sharePresenter.updateShareInfo(null, photoAlbum);
            sharePresenter.showShareDialog("account");
        }

    }

    @Override
    public String getSearchWord() {
        // Surrounding whitespace is trimmed, so input made only of spaces counts as empty for the
        // search check.
        return searchEdit.getText().toString().trim();
    }

    public long getAccountId() {
        // Bundle.getLong returns 0 when the "accountId" key is absent.
        return getIntent().getExtras().getLong("accountId");
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void showLoadingDialog(String str) {
        LoadDialog.show(getContext(), str, true, true);
    }

    @Override
    public void loadSuccess(String str) {
        showShortToast(str);
    }

    @Override
    public void loadError(String str) {
        showShortToast(str);
    }

    private String getAvatar() {
        return getIntentExtras().getString("avatar");
    }

    private String getNickName() {
        return getIntentExtras().getString("nickName");
    }

    private String getUuid() {
        return getIntentExtras().getString("uuid");
    }

    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    @Override
    public String getPage() {
        // The presenter receives page numbers and page size as strings. With a page size of 10,
        // page 3 asks for items 21 to 30.
        return page + "";
    }

    @Override
    public String getPageSize() {
        return 10 + "";
    }

    @Override
    public String getType() {
        // Starts as "0" and changes only when a brand is confirmed in the popup.
        return selectedAccountId;
    }

    @Override
    public String getBusinessId() {
        return "";
    }

    @Override
    public void updateTitle(String counts) {
        totalText.setText("相册数量：" + counts + "个");
    }

    @Override
    public void isLastPage(boolean isLast) {
        if (isLast) {
            // On the last page, load-more is closed with a no-more-data footer; otherwise the flag
            // is cleared, so a fresh refresh can page again.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setPhotoList(List<PhotoAlbum> photoList) {
        // Used when the list is replaced: a null or empty result clears the adapter and shows the
        // empty notice. updatePhotoList below swaps in data without touching the notice.
        if (photoList == null || photoList.size() == 0) {
            photoAlbumAdapter.clear();
            showEmptyView(true);
        } else {
            photoAlbumAdapter.setData(photoList);
            showEmptyView(false);
        }
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> photoList) {
        photoAlbumAdapter.setData(photoList);
    }

    @Override
    public void showEmptyView(boolean isShow) {
        // The empty text view is looked up on first use and then cached.
        if (emptyText == null) {
            emptyText = (TextView) findView(R.id.tv_empty);
        }

        if (isShow) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("暂无相册~");
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showChatResult(String uuid) {
        // Fetches the user's profile from the remote service into the local cache, then opens a
        // one-to-one chat session with that uuid.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(uuid, null);
        SessionHelper.startP2PSession(getContext(), uuid);
    }

    /**
     * Set when a share intent is started, so onResume can record the share after the user comes
     * back.
     */
    private boolean pendingShare = false;//获取分享信息

    @Override
    public void onShareAction(Intent intent) {
        // The flag is set before the share intent is launched, so onResume sees it when this
        // activity comes back to the front.
        pendingShare = true;
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The share presenter may have been released or never built, so it is rebuilt here before
        // the share is recorded. The flag is cleared on every path, so each share is recorded at
        // most once.
        if (pendingShare) {
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(this, this);
                sharePresenter.setBitmapCallback(includeLayout, new PhotoBitmapCallback());
            }
            sharePresenter.updateShareInfo(shareInfos, ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum());
            if (((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum() == null) {
                pendingShare = false;
                return;
            }
            sharePresenter.onRecordShare("account", ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().id + "");
        }
        pendingShare = false;
    }

    //分享消息列表
    private List<ShareInfo> shareInfos;

    @Override
    public void setShareInfoResult(List<ShareInfo> shareList) {
        // Stored so onResume can pass the same share info again when the share is recorded.
        shareInfos = shareList;
        if (sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(this, this);
            sharePresenter.setBitmapCallback(includeLayout, new PhotoBitmapCallback());
        }
        sharePresenter.updateShareInfo(shareInfos, ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum());
        sharePresenter.showShareDialog("account");
    }

    @Override
    public void showShareSuccess(String str) {
        loadSuccess(str);
        // A successful share reloads from the first page.
        page = 1;
        ((GGetPhotoListPresenter) presenter).onRefreshAction();
    }

    @Override
    public void showFirstShareFail() {
        // This dialog cannot be cancelled. After 3000 ms the handler closes it and records the
        // share again, unless onDestroy has released the presenters in the meantime.
        LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                if (presenter == null || sharePresenter == null) {
                    return;
                }
                sharePresenter.onRecordShare("business", ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().id + "");
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 图片滚动渐隐事件
     */
    public class NestedScrollListener implements CustomNestedScrollView.NestedScrollViewListener {
        @Override
        public void onScrollChanged(CustomNestedScrollView nestedScrollView, int i, int y) {
            // The fade end is taken again on every scroll: the header image's bottom minus 48dp,
            // so the bar turns opaque as the image's lower edge reaches the bar. For example,
            // bottom 600px at 48dp = 144px gives 456.
            fadeEndOffset = logoBgImage.getBottom() - ScreenUtil.dip2px(48);
            //计算实际的透明度
            int alpha = calcTitleAlpha(y);

            if (titleBar != null) {
                LogManager.d("TAG", "[onScrollChanged .. in ], 透明度 == " + alpha);
                titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(titleBarColor, alpha));
            }

            // The same threshold switches the back button to blue and shows the title and divider,
            // so these changes happen at the point where alpha reaches 255.
            if (y >= fadeEndOffset) {
                titleBackIcon.setImageResource(R.drawable.u_base_title_back_blue);
                titleBackText.setTextColor(Color.parseColor("#0075FF"));
                titleBarText.setVisibility(View.VISIBLE);
                titleBarDivider.setVisibility(View.VISIBLE);
            } else {
                titleBackIcon.setImageResource(R.drawable.u_base_title_back_white);
                titleBackText.setTextColor(Color.parseColor("#FFFFFF"));
                titleBarText.setVisibility(View.INVISIBLE);
                titleBarDivider.setVisibility(View.INVISIBLE);
            }

        }
    }

    private View titleBarDivider;

    /**
     * 类描述：聊天事件
     */
    public class ChatClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Built lazily; the presenter answers through showChatResult with the uuid to open.
            if (chatPresenter == null) {
                chatPresenter = new GChatPresenter(UPhotoUserHomeActivity.this);
            }
            chatPresenter.onChat(getUuid());
        }
    }

    /**
     * 类描述：搜索事件
     */
    public class SearchClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {

            // The first tap needs a non-empty keyword and turns the icon into a close button. The
            // next tap clears the keyword and reloads the unfiltered list.
            if (!isSearching) {
                if (getSearchWord().isEmpty()) {
                    loadError("请输入关键字！");
                    // Returning here skips the toggle below, so an empty search leaves isSearching
                    // false.
                    return;
                }

                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                page = 1;
                ((GGetPhotoListPresenter) presenter).onSearchAction();
            } else {
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);

                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                page = 1;
                ((GGetPhotoListPresenter) presenter).onRefreshAction();
            }

            // Flipped only after a search or reset has started, so the icon and the mode stay in
            // step.
            isSearching = !isSearching;
        }
    }

    /**
     * 类描述：返回事件
     */
    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    /**
     * 类描述：双击事件
     */
    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(nestedScrollView);
        }
    }

    /**
     * 模糊背景处理
     */
    public class BackgroundBlurLoader extends ImageLoaderGlassBlur {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The blur is posted to the text view's UI thread instead of running inside the image
            // loader callback. It reads the loaded image from logoBgImage and draws into
            // fglassText.
            fglassText.post(new Runnable() {
                @Override
                public void run() {
                    Fglass.blur(logoBgImage, fglassText, 25f, 10);
                }
            });
        }
    }

    /*****************************分享相关*****************************/
    //图片分享结果
    private class PhotoBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {
        //加载中
        @Override
        public void onLoading(Bitmap bitmap) {
        }

        //加载成功
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File file, final SyntheticImg syntheticImg) {
            // Composition may finish off the main thread, so the result is handed to the share
            // presenter on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //本地合成成功
                    sharePresenter.setBitmapResult(bitmap, file, syntheticImg);
                }
            });
        }

        //加载失败
        @Override
        public void onBitmapFailed() {
            // When local composition fails, the loading dialog is closed and the share presenter
            // falls back to fetching images from the server, if it still exists.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (sharePresenter != null) {
                sharePresenter.getImgsByServer();
            }
        }

        //加载完成
        @Override
        public void onFinish(List<File> files) {
            // Passes all composed files to the share presenter for the share step.
            sharePresenter.onSyntheticImgSuccess(files);
        }
    }

}
