/*
 * Shows one business's store page: a header with logo, brand, phone and address, plus three tabs
 * for chat accounts, phone accounts and photo albums. Each tab has its own presenter, and the
 * presenters call back into this activity through the delegate and view interfaces it implements.
 * initData requests the business details and calls switchTab, which loads the list for currentTab.
 * Only the album tab turns on pull-to-refresh and load-more, which move the page counter that the
 * album presenter reads through getPage. Album sharing either opens the UMeng share board for
 * tweets or asks for storage permission and then builds share images through GPhotoSharePresenter.
 * onDestroy releases every presenter.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.AccountListAdapter;
import com.brarenex.clt.supplier.photo.PhotoAlbumAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoAccount;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.ShareInfo;
import com.brarenex.clt.supplier.bean.SyntheticImg;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.presenter.g.GGetBusinessPresenter;
import com.brarenex.clt.supplier.presenter.g.GGetShareInfoPresenter;
import com.brarenex.clt.supplier.presenter.g.GetChatListPresenter;
import com.brarenex.clt.supplier.presenter.g.GetPhoneListPresenter;
import com.brarenex.clt.supplier.presenter.photo.GGetPhotoListPresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoSharePresenter;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoSaveToMeActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GTweetsReleaseActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.ClipboardManagerUtils;
import com.brarenex.clt.supplier.utils.DoubleClick;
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

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class GStoreActivity extends BaseActivity implements BGANinePhotoLayout.Delegate, GGetBusinessPresenter.GetBusinessDelegate,
        GGetShareInfoPresenter.ShareInfoDelegate, GetChatListPresenter.IGetChatListDelegate, GetPhoneListPresenter.IGetPhoneListDelegate,
        GPhotoSharePresenter.SharePhotoDelegate, IGGetPhotoViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private TextView titleText ;//标题栏
    private ImageView logoImage;//商家图标
    private TextView telText ;//联系电话
    private TextView addressText ;//店铺地址

    /**
     * Shared by all three tabs; the load methods flip its refresh and load-more switches each time
     * the tab changes.
     */
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout ;
    private CustomNestedScrollView nestedScrollView ;

    /**
     * tabLayout marks where the tab bar sits in the scrolling content; tabTopLayout is a second
     * bar that onScrollChanged moves to follow it.
     */
    private LinearLayout tabLayout ;
    private LinearLayout tabTopLayout ;
    private LinearLayout includeLayout ;

    // 聊天数据处理
    private GetChatListPresenter chatPresenter ;
    private TextView chatTab ;
    private AccountListAdapter chatAdapter;
    private View chatCursor ;
    private RecyclerView chatRecyclerView ;

    // 拨号数据处理
    private GetPhoneListPresenter phonePresenter ;
    private TextView telTab ;
    private AccountListAdapter telAdapter ;
    private View telCursor ;
    private RecyclerView telRecyclerView ;

    // 相册数据处理
    private GGetPhotoListPresenter photoPresenter ;
    private TextView photoTab ;
    private PhotoAlbumAdapter photoAdapter ;
    private View photoCursorView ;
    private RecyclerView photoRecyclerView ;

    /**
     * 0 selects chat, 1 selects phone, and any other value selects albums; the tab listeners set
     * it just before calling switchTab.
     */
    private int currentTab = 0 ;
    /**
     * One-based album page, returned as a string by getPage. Refresh, search, filter and share
     * success reset it to 1, and load-more increments it.
     */
    private int page = 1 ;
    private RelativeLayout searchLayout;
    private ImageView searchIcon;
    private EditText searchEdit;
    /**
     * True while a keyword search is active; SearchClickListener flips it and swaps the search
     * icon to match.
     */
    private boolean searching = false ;

    /**
     * Account id of the brand chosen in the filter popup, kept as a string; getType returns it,
     * and it stays "0" until a brand is confirmed.
     */
    private String selectedType = "0";
    private LinearLayout typeLayout ;
    private TextView photoTypeText ;
    /**
     * Built on the first filter tap and reused after that.
     */
    private PhotoBrandPopupWindow brandPopup ;
    private RelativeLayout screenLayout ;
    private TextView totalText ;

    /**
     * Looked up lazily by both showEmptyView and showEmptyMessage, whichever runs first.
     */
    private TextView emptyText ;

    // 分享的处理
    private ShareBoardlistener shareBoardListener;
    private GPhotoSharePresenter sharePresenter ;
    private GGetShareInfoPresenter shareInfoPresenter ;
    /**
     * Product share info from the last setShareInfoResult; onResume passes it to the share
     * presenter again.
     */
    private List<ShareInfo> shareInfos ;
    /**
     * Created on the first tweet share together with shareBoardListener; later tweet shares reuse
     * both.
     */
    private UMengShare shareHelper = null ;

    private GGetBusinessPresenter businessPresenter ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.baseContext = this ;
        setContentView(R.layout.activity_g_store);
        // Registers under the key that onDestroy removes.
        ActivityManager.addActivity(this, "GStoreActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed retry posted by showFirstShareFail, so it cannot run after the
        // presenters below are released and nulled.
        if (firstShareFailHandler != null){
            firstShareFailHandler.removeCallbacksAndMessages(null);
        }
        // Presenters are created lazily, only when their tab or share flow is first used, so each
        // release is guarded by a null check.
        if (photoPresenter != null){
            photoPresenter.onDestroy();
            photoPresenter = null ;
        }
        if (sharePresenter != null){
            sharePresenter.onDestroy();
            sharePresenter = null ;
        }
        if (shareInfoPresenter != null){
            shareInfoPresenter.onDestroy();
            shareInfoPresenter = null ;
        }
        if (chatPresenter != null){
            chatPresenter.onDestroy();
            chatPresenter= null ;
        }
        if (phonePresenter != null){
            phonePresenter.onDestroy();
            phonePresenter = null ;
        }
        if (businessPresenter != null){
            businessPresenter.onDestroy();
            businessPresenter = null ;
        }
        ActivityManager.removeActivity("GStoreActivity");
    }

    @Override
    protected void initView() {
        // Only finds views and sets up adapters; initListener uses the adapters and views created
        // here, so these lookups must run first.
        initRefreshLayout();
        initBusinessViews();
        initTitleViews();
        initChatViews();
        initTelViews();
        initPhotoViews();
    }

    /**
     * 初始化商家信息视图
     */
    private void initBusinessViews(){
        logoImage = (ImageView) findView(R.id.iv_logo);
        telText = (TextView) findView(R.id.tv_supplier_tel);
        addressText = (TextView) findView(R.id.tv_supplier_address);
        includeLayout = (LinearLayout) findView(R.id.include_layout);
    }

    /**
     * 初始化标题、搜索控制视图、切换选项卡
     */
    private void initTitleViews() {
        titleText = (TextView) findView(R.id.tv_title_bar);
        tabLayout = (LinearLayout) findView(R.id.tabLayout);
        tabTopLayout = (LinearLayout) findView(R.id.tabTopLayout);
        searchLayout = (RelativeLayout) findView(R.id.searchLayout);
    }

    private void initRefreshLayout() {
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        refreshLayout  = (com.scwang.smartrefresh.layout.api.RefreshLayout) findView(R.id.refreshLayout);
        // With auto load-more off, the next album page is requested only by an explicit pull-up,
        // which runs LoadMoreListener and bumps page.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * 初始化聊天Tab相关的视图
     */
    private void initChatViews() {
        chatTab = (TextView) findView(R.id.tvChat); // 聊天选项卡标签
        chatCursor = findView(R.id.vChatCursor); // 聊天选项卡下划线
        // This list sits inside the outer nested scroll view. Turning off its own nested scrolling
        // and focus leaves all scrolling to the outer view.
        chatRecyclerView = (RecyclerView) findView(R.id.rvChat); // 聊天选项卡的内容列表
        // Scroller Mask lock beg
        chatRecyclerView.setHasFixedSize(true);
        chatRecyclerView.setNestedScrollingEnabled(false);
        chatRecyclerView.setFocusableInTouchMode(false);
        // Scroller Mask lock end
        chatRecyclerView.setItemAnimator(new DefaultItemAnimator());
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Uses the chat icon as the row's function button; ChatItemClickListener reacts only to
        // taps on that icon.
        chatAdapter = new AccountListAdapter(chatRecyclerView);
        chatAdapter.setFunIconRes(R.drawable.account_chat_icon);
        chatRecyclerView.setAdapter(chatAdapter);
    }

    /**
     * 初始化拨号Tab相关的视图
     */
    private void initTelViews() {
        telTab = (TextView) findView(R.id.tvTel); // 拨号选项卡标签
        telCursor = findView(R.id.vTelCursor); // 拨号选项卡下划线
        telRecyclerView = (RecyclerView) findView(R.id.rvTel); // 拨号选项卡的内容列表
        // Scroller Mask lock beg
        telRecyclerView.setHasFixedSize(true);
        telRecyclerView.setNestedScrollingEnabled(false);
        telRecyclerView.setFocusableInTouchMode(false);
        // Scroller Mask lock end
        telRecyclerView.setItemAnimator(new DefaultItemAnimator());
        telRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Same adapter class as the chat list, differing only in its function icon. Any child tap
        // in a row starts the call-permission request.
        telAdapter = new AccountListAdapter(telRecyclerView);
        telAdapter.setFunIconRes(R.drawable.card_details_call);
        telRecyclerView.setAdapter(telAdapter);
    }

    /**
     * 相册布局相关的处理
     */
    private void initPhotoViews() {
        photoTab = (TextView) findView(R.id.tvPhoto); // 相册选项卡标签
        photoCursorView = findView(R.id.vPhotoCursor); // 相册选项卡下划线

        searchEdit = (EditText) findView(R.id.et_search);
        searchIcon = (ImageView) findView(R.id.iv_search);
        screenLayout = (RelativeLayout) findView(R.id.screenLayout);

        totalText = (TextView) findView(R.id.tv_total);
        typeLayout = (LinearLayout) findView(R.id.ll_type);
        photoTypeText = (TextView) findView(R.id.tv_photo_type);

        // Points the BGA photo widgets (nine-photo grid and preview) at the Universal Image Loader
        // backed loader.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        photoRecyclerView = (RecyclerView) findView(R.id.recyclerView); // 相册选项卡的内容列表
        // Scroller Mask lock beg
        photoRecyclerView.setHasFixedSize(true);
        photoRecyclerView.setNestedScrollingEnabled(false);
        photoRecyclerView.setFocusableInTouchMode(false);
        // Scroller Mask lock end
        photoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        photoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        photoAdapter = new PhotoAlbumAdapter(photoRecyclerView);
        // Album rows on this page hide the share menu and sync status; sharing is started from the
        // tv_share child instead.
        photoAdapter.setShowShareMenu(false);
        photoAdapter.setShowSyncStatus(false); // 设置不显示同步状态
        photoRecyclerView.setAdapter(photoAdapter);
    }

    private void switchTab() {
        // Greys out all tabs first, then highlights only the tab for currentTab and loads its list
        // from the server, so tapping the active tab reloads it. For example, currentTab 1 turns
        // the phone label blue, shows telRecyclerView and calls loadPhoneList.
        resetTabStyles(); // 初始化视图显示样式

        // The search and filter bars are hidden here and shown again only in the album branch.
        searchLayout.setVisibility(View.GONE);
        screenLayout.setVisibility(View.GONE);
        if (currentTab == 0) {
            chatTab.setTextColor(Color.parseColor("#0075ff"));
            chatCursor.setVisibility(View.VISIBLE);
            chatRecyclerView.setVisibility(View.VISIBLE);
            loadChatList(); // 加载联系人列表
        } else if (currentTab == 1) {
            telTab.setTextColor(Color.parseColor("#0075ff"));
            telCursor.setVisibility(View.VISIBLE);
            telRecyclerView.setVisibility(View.VISIBLE);
            loadPhoneList(); // 加载电话列表
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            screenLayout.setVisibility(View.VISIBLE);
            photoTab.setTextColor(Color.parseColor("#0075ff"));
            photoCursorView.setVisibility(View.VISIBLE);
            photoRecyclerView.setVisibility(View.VISIBLE);
            loadPhotoList(); // 加载相册列表
        }
    }

    private void resetTabStyles() {
        chatTab.setTextColor(Color.parseColor("#666666"));
        // Cursors become INVISIBLE rather than GONE so they keep their space and the labels do not
        // shift. Lists become GONE so only the selected one takes height in the scroll view.
        chatCursor.setVisibility(View.INVISIBLE);
        chatRecyclerView.setVisibility(View.GONE);

        telTab.setTextColor(Color.parseColor("#666666"));
        telCursor.setVisibility(View.INVISIBLE);
        telRecyclerView.setVisibility(View.GONE);

        photoTab.setTextColor(Color.parseColor("#666666"));
        photoCursorView.setVisibility(View.INVISIBLE);
        photoRecyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

        // Kept across calls so a repeated initData reuses the same presenter.
        if (businessPresenter == null){
            businessPresenter = new GGetBusinessPresenter(this);
        }

        // The business request and the first tab's list load are both started from here. Each
        // opens the loading dialog that hideLoading dismisses.
        showLoadingDialog("加载中...");
        businessPresenter.getBusinessDetailsAction(getBusinessId());

        switchTab();
    }

    private void loadChatList() {
        // Chat and phone lists are not paged, so pull gestures are disabled while they show. This
        // keeps RefreshListener and LoadMoreListener, which both call photoPresenter, from firing
        // on these tabs.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        if (chatPresenter == null){
            chatPresenter = new GetChatListPresenter(this);
        }
        showLoadingDialog("加载中...");
        chatPresenter.onChatAction();
    }

    private void loadPhoneList() {
        // Same reason as the chat tab: no paging, so pull-to-refresh and load-more stay off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        if (phonePresenter == null){
            phonePresenter = new GetPhoneListPresenter(this);
        }
        showLoadingDialog("加载中...");
        phonePresenter.onCallAction();
    }

    private void loadPhotoList() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        if (photoPresenter == null) {
            // Created once with the "business" tag and reused. page is reset to 1 so
            // onRefreshAction asks for the first page again.
            photoPresenter = new GGetPhotoListPresenter(this, "business");
        }
        showLoadingDialog("加载中...");
        page = 1 ;
        photoPresenter.onRefreshAction();
    }

    @Override
    protected void initListener() {

        findView(R.id.ic_title_back).setOnClickListener(new BackClickListener());

        // Taps on an album's nine-photo grid come back to onClickNinePhotoItem through this
        // delegate.
        photoAdapter.setDelegate(this); // 设置图片处理
        photoAdapter.setOnItemChildClickListener(new PhotoItemClickListener());

        searchIcon.setOnClickListener(new SearchClickListener());
        typeLayout.setOnClickListener(new TypeFilterClickListener());

        chatAdapter.setOnItemChildClickListener(new ChatItemClickListener());
        telAdapter.setOnItemChildClickListener(new PhoneCallItemClickListener());

        chatTab.setOnClickListener(new ChatTabClickListener());
        telTab.setOnClickListener(new TelTabClickListener());
        photoTab.setOnClickListener(new PhotoTabClickListener());

        // 双击事件监听处理
        DoubleClick.registerDoubleClickListener(titleText, new DoubleClickListener());

        // Every scroll moves the copied tab bar through onScrollChanged.
        nestedScrollView.setScrollListener(this);

        // A layout pass can move tabLayout without any scroll, for example when tab content
        // changes height. Re-running onScrollChanged on each pass keeps the copied bar in the
        // right place.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView view, int l, int scrollY) {
        // Places the copied bar at the later of its in-flow position and the scroll offset. With
        // tabLayout at 600 and scrollY 200 it sits at 600; at scrollY 900 it moves to 900 and
        // follows the scroll.
        int top = Math.max(scrollY, tabLayout.getTop());
        tabTopLayout.layout(0, top, tabTopLayout.getWidth(), top + tabTopLayout.getHeight());
    }


    // 双击事件点击处理
    public class DoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View view) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View view) {
            // Only a double tap on the title does anything, scrolling back to the top; a single
            // tap just logs.
            scrollToTop(nestedScrollView);
        }
    }

    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    // 相册内容的点击处理
    public class PhotoItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The album is fetched by adapter position before branching, so every branch below
            // works on the same item.
            PhotoAlbum album = photoPresenter.getPhotoAlbumByPosition(position);
            if (childView.getId() == R.id.ll_item) { // 整个相册布局关联处理
            } else if (childView.getId() == R.id.tv_expandOrCollapse) { // 展开或收起详情
                // The presenter toggles the expanded state of this album's details.
                photoPresenter.isExpandDetails(album);
            } else if (childView.getId() == R.id.tv_share) { // 分享
                shareAlbum(album);
            } else if (childView.getId() == R.id.tv_save_left) { // 保存到我的
                openAlbum(album);
            }else if (childView.getId() == R.id.ll_tweets) {
                // A tweetUrl that fails IsUrl shows a toast and stops. Otherwise the web view
                // opens with the album title and URL.
                if (!IsUrl.isUrl(album.tweetUrl)){
                    loadError("原文链接有误！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title",album.getTitle());
                bundle.putString("url",album.tweetUrl);
                navigateTo(getContext(), X5WebViewActivity.class, bundle);
            }
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
            // Pull-down always restarts at the first page.
            page = 1;
            photoPresenter.onRefreshAction();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
            // page is incremented before the call, so getPage already returns the next page. After
            // the first load page is 1, and a pull-up requests page 2.
            page++;
            photoPresenter.onLoadAction();
        }
    }

    public class SearchClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // A tap with no active search needs a non-empty keyword: it searches from page 1 and
            // switches the icon to close. A tap during a search clears the keyword and reloads the
            // normal list.
            if (!searching){
                if (getSearchWord().isEmpty()){
                    // Returning here skips the toggle at the end, so searching stays false after
                    // an empty keyword.
                    loadError("请输入关键字！");
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                page = 1;
                photoPresenter.onSearchAction();
            }else{
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                page = 1;
                photoPresenter.onRefreshAction();
            }
            // Reached only after one of the two branches has run, so the flag always matches the
            // icon just set.
            searching = !searching ;
        }
    }

    public class TypeFilterClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            showBrandPopup(typeLayout, photoRecyclerView);
        }
    }

    private void showBrandPopup(View attachView, ViewGroup parentView){
        // The brand list is read from photoPresenter only when the popup is first created; later
        // taps show the same instance.
        if (brandPopup != null){
            brandPopup.show(attachView, parentView);
            return;
        }
        createBrandPopup(attachView, parentView);
    }

    private void createBrandPopup(View attachView, ViewGroup parentView){
        brandPopup = new PhotoBrandPopupWindow(getContext());
        brandPopup.setChildData(photoPresenter.getPhotoBrands());
        brandPopup.show(attachView, parentView);
        brandPopup.setOnFunctionBtnListener(new PhotoBrandPopupWindow.IFunctionBtnListener() {
            @Override
            public void onDismiss() {
                LogManager.w("TAG", "关闭了");
            }

            @Override
            public void onConfirm(PhotoAccount account) {
                LogManager.w("TAG", "选中了：" + account.getNickName());
                photoTypeText.setText(account.getNickName());
                // The numeric account id becomes the string getType returns. The refresh below
                // then fetches page 1 filtered by that brand.
                selectedType = account.getAccountId()+"";
                showLoadingDialog("加载中...");
                page = 1 ;
                photoPresenter.onRefreshAction();
            }
        });
    }


    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The clicked model and list are ignored; previewPhotos reads them back from the layout
        // itself.
        previewPhotos(ninePhotoLayout);
    }

    private void previewPhotos(BGANinePhotoLayout photoLayout) {
        if (photoLayout == null) {
            return;
        }
        File saveImgDir = new File(Contact.CLT_IMG_PATH);
        BGAPhotoPreviewActivity.IntentBuilder builder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                .saveImgDir(saveImgDir); // 保存图片的目录

        // One photo is previewed alone. Several photos open the whole set at the clicked index.
        // With zero items neither branch adds photos, and the intent is built as it is.
        if (photoLayout.getItemCount() == 1) {
            builder.previewPhoto(photoLayout.getCurrentClickItem());
        } else if (photoLayout.getItemCount() > 1) {
            builder.previewPhotos(photoLayout.getData())
                    .currentPosition(photoLayout.getCurrentClickItemPosition());
        }
        startActivity(builder.build());
    }


    private void openAlbum(PhotoAlbum album){
        Bundle bundle = new Bundle();
        // Type 1 albums go to GPhotoSaveToMeActivity as they are. Type 2 tweets are copied into a
        // Tweets object for GTweetsReleaseActivity with isSaveToMe set. Any other type does
        // nothing.
        if (album.type == 1){ // 实际相册
            bundle.putString("releaseType", "1");
            bundle.putSerializable("PhotoAlbum", album);
            navigateTo(getContext(), GPhotoSaveToMeActivity.class, bundle);
        }else if (album.type == 2){ // 商家推文
            // Only id, title, URL, image and mood description are carried over into the Tweets
            // object.
            Tweets tweets = new Tweets();
            tweets.tweetId = album.id;
            tweets.title = album.getTitle();
            tweets.tweetUrl = album.tweetUrl;
            tweets.imgUrl = album.imgUrl;
            tweets.moodDsc = album.getMoodDsc();
            bundle.putString("releaseType", "1");
            bundle.putBoolean("isSaveToMe",true);
            bundle.putSerializable("Tweets", tweets);
            navigateTo(getContext(), GTweetsReleaseActivity.class, bundle);
        }
    }

    private void shareAlbum(PhotoAlbum album){

        // Tweet albums are shared as web links through the UMeng share board. The helper and its
        // board listener are built once, and later shares only reopen the panel.
        if (album.type == 2){ // 商家推文
            if (shareHelper == null) {
                shareHelper = new UMengShare(getContext());
                shareHelper.setOnUMShareListener(umShareListener);
                shareBoardListener = new ShareBoardlistener() {
                    @Override
                    public void onclick(com.umeng.socialize.shareboard.SnsPlatform snsPlatform, com.umeng.socialize.bean.SHARE_MEDIA share_media) {
                        if (share_media == null) {
                            snsPlatform.mKeyword.equals("app_name");
                        }
                        else {
                            // The board listener reads the presenter's selected album rather than
                            // the album argument. It copies the mood description to the clipboard,
                            // then shares title, description, tweet URL and image to the chosen
                            // platform.
                            ClipboardManagerUtils.copyToClipboard(photoPresenter.getSelectPhotoAlbum().getMoodDsc());
                            shareHelper.onShareWebUrl(photoPresenter.getSelectPhotoAlbum().getTitle(), photoPresenter.getSelectPhotoAlbum().getMoodDsc(),
                                    photoPresenter.getSelectPhotoAlbum().tweetUrl,photoPresenter.getSelectPhotoAlbum().getImgUrl(),share_media);
                            shareHelper.share();
                        }
                    }
                };

                shareHelper.setOnShareBoardlistener(shareBoardListener);

                shareHelper.onOpenSharePanel2();
            }
            shareHelper.openNoCustorm();
        }else{

            // Other albums need storage access to build share images. On grant, PermissionGen
            // calls the method annotated with request code 10000, shareAlbumPhoto.
            PermissionGen
                    .with(this)
                    .addRequestCode(10000)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }

    }

    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            LogManager.w("TAG", "开始分享");

        }

        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA shareMedia) {
            // A completed share is recorded against the selected album's id, then the list reloads
            // from page 1 so any share-related change in the data shows up.
            shareHelper.onRecordShareTweets(""+photoPresenter.getSelectPhotoAlbum().id ,"1", shareMedia);
            showLoadingDialog("加载中...");
            page = 1 ;
            photoPresenter.onRefreshAction();
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA share_media, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
            // Errors and cancellations are both reported to the user as toasts.
            loadError("分享出错");
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the @PermissionSuccess method for the
        // code: 10000 runs shareAlbumPhoto and 1001 runs callAccount.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 开始将相册转为图片进行分享
     */
    @PermissionSuccess(requestCode = 10000)
    private void shareAlbumPhoto() {
        PhotoAlbum album = photoPresenter.getSelectPhotoAlbum();
        // Albums with products first fetch share info; the reply arrives in setShareInfoResult,
        // which opens the share dialog. Albums without products open the dialog straight away with
        // no share info.
        if (album.isProduct()) {
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
            String productIds = album.getProductIds();
            if (shareInfoPresenter == null) {
                shareInfoPresenter = new GGetShareInfoPresenter(this);
            }
            shareInfoPresenter.getShareMsgInfoAction(productIds);
        } else {
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                // Bitmaps are rendered from includeLayout and reported to ShareBitmapCallback. The
                // same setup appears in onResume and setShareInfoResult, whichever creates the
                // presenter first.
                sharePresenter.setBitmapCallback(includeLayout, new ShareBitmapCallback());
            }
            sharePresenter.updateShareInfo(null, album);
            sharePresenter.showShareDialog("business");
        }
    }

    @PermissionSuccess(requestCode = 1001)
    private void callAccount(){
        // Reads the account stored by PhoneCallItemClickListener before the permission request.
        Account account = phonePresenter.getSelectAccount();
        String tel = account.getPhone();
        String accountId = account.id ;
        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));
        // CALL_PHONE is checked again because starting ACTION_CALL without it throws a
        // SecurityException.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            return ;
        }
        startActivity(intent);
    }

    // 加载数据的视图显示
    private void showLoadingDialog(String title){
        LoadDialog.show(getContext(),title,false,true);
    }

    @Override
    public void hideLoading() {
        // Stops both refresh and load-more indicators so whichever gesture started the request
        // ends, along with the dialog.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String result) {
        // Success and error messages are both shown as short toasts.
        showShortToast(result);
    }

    @Override
    public void loadError(String result) {
        showShortToast(result);
    }

    @Override
    public String getBusinessId() {
        // Reads the businessId extra the launching intent must carry; the business details request
        // uses it.
        return getIntent().getExtras().getString("businessId");
    }

    @Override
    public String getPage() {
        return ""+page;
    }

    @Override
    public String getPageSize() {
        // Page size is fixed at 10 and passed as a string, like getPage.
        return "10";
    }

    @Override
    public String getSearchWord() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    public String getType() {
        return selectedType;
    }

    @Override
    public void updateTitle(String title) {
        totalText.setText("相册数量："+title+"个");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page the footer shows no more data and blocks further pull-ups. Otherwise
        // the flag is cleared so load-more works again after a refresh.
        if (isLastPage){
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else{
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setPhotoList(List<PhotoAlbum> albumList) {
        // A null or empty list clears old rows and shows the "no albums" placeholder.
        // updatePhotoList below replaces the rows and leaves the placeholder as it is.
        if (albumList == null || albumList.size() == 0){
            photoAdapter.clear();
            showEmptyView(true);
            return;
        }
        photoAdapter.setData(albumList);
        showEmptyView(false);
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> albumList) {
        photoAdapter.setData(albumList);
    }

    @Override
    public void showEmptyView(boolean isEmpty) {
        // Uses a fixed album placeholder text; showEmptyMessage does the same with a
        // caller-supplied message.
        if (emptyText == null){
            emptyText = (TextView) findView(R.id.tv_empty);
        }
        if (isEmpty){
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("暂无相册~");
        }else{
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBusinessDetails(Business business) {
        // An empty logo falls back to the default icon; any other value is loaded by URL.
        if (business.logo.isEmpty()){
            logoImage.setImageResource(R.drawable.base_user_icon);
        }else{
            ImageLoader.getInstance().displayImage(business.getLogo(),logoImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        titleText.setText(business.brand);
        telText.setText(business.tel);
        addressText.setText(business.address);
    }


    /**
     * Set when an outside share activity is launched, so the next onResume records that share.
     */
    private boolean sharePending = false ;
    // 分享后的操作处理
    @Override
    public void onShareAction(Intent intent) {
        // Set before startActivity so the flag is already true when the activity resumes after the
        // share.
        sharePending = true ;
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a share launched from onShareAction. The presenter is rebuilt if needed,
        // and the share is recorded for the selected album; nothing is recorded when no album is
        // selected.
        if (sharePending){
            if (sharePresenter == null){
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new ShareBitmapCallback());
            }
            sharePresenter.updateShareInfo(shareInfos, photoPresenter.getSelectPhotoAlbum());
            if(photoPresenter.getSelectPhotoAlbum() == null){
                sharePending = false ;
                return;
            }
            sharePresenter.onRecordShare("business", "" + photoPresenter.getSelectPhotoAlbum().id);
        }
        // Cleared on every resume, so each launched share is recorded at most once.
        sharePending = false ;
    }

    @Override
    public void showShareSuccess(String text) {
        loadSuccess(text);
        // After a confirmed share the album list reloads from page 1.
        page = 1 ;
        photoPresenter.onRefreshAction();
    }

    private Handler firstShareFailHandler;
    @Override
    public void showFirstShareFail() {
        // Shows a wait dialog, then after 3000 ms dismisses it and retries recording the share for
        // the selected album. onDestroy removes the pending message.
        LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
        firstShareFailHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                sharePresenter.onRecordShare("business", "" + photoPresenter.getSelectPhotoAlbum().id);
            }
        };
        firstShareFailHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> shareInfos) {
        // Kept for onResume, which passes the same info to the presenter when recording the share.
        this.shareInfos = shareInfos ;
        if (sharePresenter == null){
            sharePresenter = new GPhotoSharePresenter(getContext(), this);
            sharePresenter.setBitmapCallback(includeLayout, new ShareBitmapCallback());
        }
        sharePresenter.updateShareInfo(shareInfos, photoPresenter.getSelectPhotoAlbum());
        sharePresenter.showShareDialog("business");
    }

    private class ShareBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {

        @Override
        public void onLoading(Bitmap bitmap) {

        }

        @Override
        public void onBitmapFailed() {
            // When local image building fails, the presenter fetches images from the server
            // instead.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (sharePresenter != null) {
                sharePresenter.getImgsByServer(); // 本地合成失败走这里，获取服务器端图片
            }
        }


        @Override
        public void onBitmapLoaded(final Bitmap resource, final File file, final SyntheticImg syntheticImg) {
            // Moves to the UI thread before handing the bitmap, file and image data to the
            // presenter.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(resource, file, syntheticImg);
                }
            });
        }

        @Override
        public void onFinish(List<File> files) {
            // The finished file list goes to the presenter without a thread switch.
            sharePresenter.onSyntheticImgSuccess(files); // 相册合成文件
        }
    }

    @Override
    public void showPromptDialog(String message) {
        // Prompts appear in the placeholder text view rather than in a dialog.
        showEmptyMessage(true, message);
    }

    @Override
    public void onAddFriendSuccess(String account) {
        // Fetches the user's profile from the server into the cache, then opens a one-to-one chat
        // with that account.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
        SessionHelper.startP2PSession(getContext(), account);
    }

    @Override
    public void showPhoneList(List<Account> accountList) {
        // An empty list shows a message and keeps the adapter's previous rows. A non-empty list
        // hides the placeholder and replaces the rows.
        if(accountList.size() == 0){
            showEmptyMessage(true,"该用户暂时没有提供联系方式！");
            return ;
        }
        showEmptyView(false);
        telAdapter.setData(accountList);
    }

    @Override
    public void showChatList(List<Account> accountList) {
        // Same handling as showPhoneList, with a message saying no support staff are online.
        if (accountList.size() == 0){
            showEmptyMessage(true,"该用户暂时没有客服在线！");
            return ;
        }
        showEmptyView(false);
        chatAdapter.setData(accountList);
    }

    // 显示空数据提示
    public void showEmptyMessage(boolean isEmpty,String message){
        // emptyText is shared by all three tabs, so the last call decides what it shows.
        if (emptyText == null){
            emptyText = (TextView) findView(R.id.tv_empty);
        }
        if (isEmpty){
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(message);
        }else{
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext(){
        return this ;
    }

    // 联系人的列表点击处理
    public class ChatItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Taps are ignored until the chat presenter exists. Only taps on the function icon
            // open a chat with that row's account.
            if (chatPresenter == null){
                return ;
            }
            Account account = chatAdapter.getData().get(position);
            if (childView.getId() == R.id.ivFunIcon) {
                chatPresenter.onChat(getContext(), account);
            }
        }
    }

    // 拨号列表的点击处理
    public class PhoneCallItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            if (phonePresenter == null){
                return ;
            }
            // The tapped account is stored in the presenter first, so callAccount can read it once
            // the permission callback arrives.
            Account account = telAdapter.getData().get(position);
            phonePresenter.recordAccount(account);
            PermissionGen
                    .with((Activity) getContext())
                    .addRequestCode(1001)
                    .permissions(Manifest.permission.CALL_PHONE)
                    .request();
        }
    }

    // 切换选项卡处理
    public class ChatTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tab listener sets currentTab and then calls switchTab, which restyles the tabs
            // and reloads that tab's list.
            currentTab = 0 ;
            switchTab();
        }
    }

    public class TelTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            currentTab = 1 ;
            switchTab();
        }
    }

    public class PhotoTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            currentTab = 2 ;
            switchTab();
        }
    }

}
