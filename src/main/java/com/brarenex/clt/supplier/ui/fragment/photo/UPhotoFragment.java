/*
 * Shows a paged, pull-to-refresh list of photo albums and single articles, and lets the user
 * search it, filter it by an account chosen from a popup, pin, edit, delete, preview and share
 * entries. The list presenter is built with this fragment as its view, and the getters getPage,
 * getPageSize, getSearchWord and getType expose the shared fields page, albumType and the search
 * box to it, so those fields are set before every list request. The presenter answers through
 * setPhotoList, updateTitle, isLastPage and showEmptyView, while the delete, pin, share and
 * share-info presenters are created on first use and answer through the delegate callbacks.
 * Sharing takes one of three paths: articles go through the UMeng share board, albums with
 * products fetch share info before the share dialog opens, and other albums open the dialog as
 * soon as storage permission is granted. When the share activity returns, onResume records the
 * share.
 */
package com.brarenex.clt.supplier.ui.fragment.photo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.photo.PhotoAlbumAdapter;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.PhotoAccount;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.ShareInfo;
import com.brarenex.clt.supplier.bean.SyntheticImg;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.presenter.g.GGetShareInfoPresenter;
import com.brarenex.clt.supplier.presenter.photo.GGetPhotoListPresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoDeletePresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoSharePresenter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoUpdateTimePresenter;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoEditorActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GPhotoShareDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.photo.GTweetsReleaseActivity;
import com.brarenex.clt.supplier.ui.activity.photo.UPhotoTabActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.ClipboardManagerUtils;
import com.brarenex.clt.supplier.utils.IsUrl;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.PhotoBrandPopupWindow;
import com.brarenex.clt.supplier.utils.ShareSyntheticImgUtils;
import com.brarenex.clt.supplier.utils.UMengShare;
import com.brarenex.clt.supplier.viewinterface.photo.IGGetPhotoViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.io.File;
import java.util.List;

/**
 * Acts as the view for six interfaces: nine-photo clicks, the four presenter delegates for share
 * info, delete, share and pin, and the list view contract.
 */
public class UPhotoFragment extends BaseFragment implements BGANinePhotoLayout.Delegate
    , GGetShareInfoPresenter.ShareInfoDelegate,GPhotoDeletePresenter.DeletePhotoDelegate
    ,GPhotoSharePresenter.SharePhotoDelegate,GPhotoUpdateTimePresenter.UpdateTimePhotoDelegate
    ,IGGetPhotoViewInfo {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private RecyclerView recyclerView;
    private PhotoAlbumAdapter photoAdapter;
    //搜索
    private TextView totalView;
    private ImageView searchIcon;
    private TextView searchEdit;
    private LinearLayout typeLayout;
    private TextView typeText;
    private TextView emptyView;
    //分享布局
    private LinearLayout includeLayout;
    //Presenter
    private GGetPhotoListPresenter listPresenter;
    private GPhotoDeletePresenter deletePresenter;
    private GPhotoUpdateTimePresenter updateTimePresenter;
    private GPhotoSharePresenter sharePresenter;
    private GGetShareInfoPresenter shareInfoPresenter;
    private List<ShareInfo> shareInfoList;
    //UI
    private PhotoBrandPopupWindow brandPopup;
    /**
     * Page number sent with list requests. It starts at 1, every refresh or search sets it back to
     * 1 first, and load-more increments it before asking for the next page.
     */
    private int page = 1;
    /**
     * Filter passed to the list presenter through getType. It is "0" until a popup choice replaces
     * it with that account's id as a string.
     */
    private String albumType = "0";

    //友盟
    private UMengShare shareHelper = null;
    //友盟分享监听
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
            if (shareMedia == null) {
                if (snsPlatform.mKeyword.equals("app_name")) {
                }
            } else {
                // The description goes to the clipboard as well, so the user can paste it on
                // platforms that drop the text.
                ClipboardManagerUtils.copyToClipboard(listPresenter.getSelectPhotoAlbum().getMoodDsc());//复制文本到剪切板
                shareHelper.onShareWebUrl(listPresenter.getSelectPhotoAlbum().getTitle(),
                        listPresenter.getSelectPhotoAlbum().getMoodDsc(),
                        listPresenter.getSelectPhotoAlbum().tweetUrl,
                        listPresenter.getSelectPhotoAlbum().getImgUrl(),
                        shareMedia);
                shareHelper.share();
            }
        }
    };
    //友盟分享回调监听器
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            // On success the share is recorded with the selected album's id, and the list reloads
            // from page 1 behind a blocking loading dialog.
            shareHelper.onRecordShareTweets("" + listPresenter.getSelectPhotoAlbum().id, "2", shareMedia);
            showLoading("加载中...", false, true);
            page = 1;
            listPresenter.onRefreshAction();
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
            loadError("分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }
    };

    private boolean searchMode = false;
    private boolean shareResumePending = false;//当分享弹出窗口之后会回调一次onResume

    @Override
    protected void initExtras(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_u;
    }

    /**
     * bindListeners dereferences photoAdapter, searchIcon and typeLayout, so it depends on these
     * three setup steps having run first.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        findViews();
        initRefreshLayout();
        initRecyclerView();
    }

    private void findViews() {
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        totalView = (TextView) findView(R.id.tv_total);
        searchEdit = (TextView) findView(R.id.et_search);
        searchIcon = (ImageView) findView(R.id.iv_search);
        typeLayout = (LinearLayout) findView(R.id.ll_type);
        typeText = (TextView) findView(R.id.tv_photo_type);
        includeLayout = (LinearLayout) findView(R.id.include_layout);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {//初始化RecyclerView
        // 设置图片加载器
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The list sits inside CustomNestedScrollView, which does the scrolling. initTabBar hands
        // that scroll view to the tab activity.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        photoAdapter = new PhotoAlbumAdapter(recyclerView);
        // Turns on the per-item share menu whose tv_share and tv_share_total children reach
        // ItemChildClickListener.
        photoAdapter.setShowShareMenu(true);
        photoAdapter.setShowSyncStatus(false);
        recyclerView.setAdapter(photoAdapter);
    }

    @Override
    protected void fetchData() {
        super.fetchData();
        if (listPresenter == null) {
            listPresenter = new GGetPhotoListPresenter(this, "account");
        }
        if (updateTimePresenter == null) {
            updateTimePresenter = new GPhotoUpdateTimePresenter(this);
        }
        //首次加载数据
        showLoading("加载中...", false, true);
        listPresenter.onRefreshAction();
    }

    @Override
    protected void initTabBar() {
        super.initTabBar();
        ((UPhotoTabActivity) activity).setCurrentTab(0);
        ((UPhotoTabActivity) activity).setScrollView(nestedScrollView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listPresenter != null) {
            listPresenter.onDestroy();
            listPresenter = null;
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
        if (shareInfoPresenter != null) {
            shareInfoPresenter.onDestroy();
            shareInfoPresenter = null;
        }
    }

    @Override
    protected void bindListeners() {
        photoAdapter.setOnItemChildClickListener(new ItemChildClickListener());

        photoAdapter.setDelegate(this);
        searchIcon.setOnClickListener(new SearchClickListener());
        typeLayout.setOnClickListener(new BrandPopupClickListener());
    }

    /*************
     * 查看大图
     ************/
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        previewNinePhoto(ninePhotoLayout);
    }

    /**
     * 调用 BGAPhotoPreviewActivity 预览图片
     *
     * @param ninePhotoLayout
     */
    private void previewNinePhoto(BGANinePhotoLayout ninePhotoLayout) {
        if (ninePhotoLayout == null) {
            return;
        }
        File savePhotoDir = new File(Contact.CLT_IMG_PATH);
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(activity)
                .saveImgDir(savePhotoDir); // 保存图片的目录

        if (ninePhotoLayout.getItemCount() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(ninePhotoLayout.getCurrentClickItem());
        } else if (ninePhotoLayout.getItemCount() > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(ninePhotoLayout.getData()) // 当前预览的图片路径集合
                    .currentPosition(ninePhotoLayout.getCurrentClickItemPosition()); // 当前预览图片的索引
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    /**
     * 更新指定相册时间
     *
     * @param album 相册
     */
    private void updateAlbumTime(PhotoAlbum album) {
        if (updateTimePresenter == null) {
            updateTimePresenter = new GPhotoUpdateTimePresenter(this);
        }
        if (album.type == 1) {//相册
            updateTimePresenter.onUpdateTimeAction("account", "" + album.id);
        } else {//单条文章
            updateTimePresenter.onUpdateTimeToTweetsAction("2", "" + album.id);
        }
    }

    /**
     * 编辑指定相册
     *
     * @param album 相册
     */
    private void editAlbum(PhotoAlbum album) {
        Bundle bundle = new Bundle();
        if (album.type == 1) {//相册
            bundle.putString("releaseType", "1");
            bundle.putSerializable("PhotoAlbum", album);
            openActivityForResult(GPhotoEditorActivity.class, bundle, 10004);
        } else if (album.type == 2) {//单条文章
            Tweets tweets = new Tweets();
            tweets.tweetId = album.id;
            tweets.title = album.getTitle();
            tweets.tweetUrl = album.tweetUrl;
            tweets.imgUrl = album.imgUrl;
            tweets.moodDsc = album.getMoodDsc();

            bundle.putString("releaseType", "2");
            bundle.putBoolean("isEditor", true);
            bundle.putSerializable("Tweets", tweets);
            openActivityForResult(GTweetsReleaseActivity.class, bundle, 10004);
        }
    }

    /**
     * 删除指定相册
     *
     * @param album 相册
     */
    private void confirmDelete(final PhotoAlbum album) {
        new AlertDialogNew(activity).builder().setMsg("确定要删除该条记录吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deletePresenter == null) {
                            deletePresenter = new GPhotoDeletePresenter(UPhotoFragment.this);
                        }
                        if (album.type == 1) {//相册
                            deletePresenter.onDeleteAction("account", "" + album.id);
                        } else {
                            deletePresenter.onDeleteTweetsAction("2", "" + album.id);
                        }
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * 查看分享详情
     *
     * @param album 相册
     */
    private void openShareDetails(PhotoAlbum album) {
        Bundle bundle = new Bundle();
        if (album.type == 1) {//相册
            bundle.putString("albumId", "" + album.id);
            bundle.putString("albumType", "account");
            openActivity(GPhotoShareDetailsActivity.class, bundle);
        } else if (album.type == 2) {//单条文章
            bundle.putString("tweetId", "" + album.id);
            bundle.putString("tweetType", "2");
            bundle.putBoolean("isTweets", true);
            openActivity(GPhotoShareDetailsActivity.class, bundle);
        }
    }

    /**
     * 分享指定的相册
     *
     * @param album 相册
     */
    private void shareAlbum(PhotoAlbum album) {
        if (album.type == 2) {//单条文章
            if (shareHelper == null) {
                shareHelper = new UMengShare(getContext());
                shareHelper.setOnUMShareListener(umShareListener);
                shareHelper.setOnShareBoardlistener(shareBoardListener);
                // Listener wiring and the panel setup run only when shareHelper is first created.
                // Later article shares reuse it and only reopen the board.
                shareHelper.onOpenSharePanel2();
            }
            shareHelper.openNoCustorm();
            return;
        }
        //动态申请读写手机文件权限
        kr.co.namee.permissiongen.PermissionGen.with(this)
                .addRequestCode(10000)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
    }

    /****************
     * 分类选择
     *************/
    private void showBrandPopup(View parentView, ViewGroup recyclerView) {
        if (brandPopup != null) {
            brandPopup.show(parentView, recyclerView);
        } else {
            createBrandPopup(parentView, recyclerView);
        }
    }

    private void createBrandPopup(View parentView, ViewGroup recyclerView) {
        brandPopup = new PhotoBrandPopupWindow(getContext());
        // Brand data is read from the presenter only here, so later changes to the brand list do
        // not reach an existing popup.
        brandPopup.setChildData(listPresenter.getPhotoBrands());
        brandPopup.show(parentView, recyclerView);
        brandPopup.setOnFunctionBtnListener(new PhotoBrandPopupWindow.IFunctionBtnListener() {
            @Override
            public void onDismiss() {
                LogManager.w("TAG", "关闭了");
            }

            @Override
            public void onConfirm(PhotoAccount account) {//品牌筛选
                LogManager.w("TAG", "选中了：" + account.getNickName());
                typeText.setText(account.getNickName());
                albumType = account.getAccountId() + "";
                showLoading("加载中...", false, true);
                page = 1;
                listPresenter.onRefreshAction();
            }
        });
    }

    /**************
     * 权限返回
     **************/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //转发到权限管理器
        kr.co.namee.permissiongen.PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*****************
     * 读写手机文件权限获取成功
     ******************/
    @kr.co.namee.permissiongen.PermissionSuccess(requestCode = 10000)
    private void doShareWithPermission() {
        PhotoAlbum selectPhotoAlbum = listPresenter.getSelectPhotoAlbum();
        if (selectPhotoAlbum.isProduct()) {
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
            //先获取产品的分享信息
            String productIds = selectPhotoAlbum.getProductIds();
            if (shareInfoPresenter == null) {
                shareInfoPresenter = new GGetShareInfoPresenter(this);
            }
            shareInfoPresenter.getShareMsgInfoAction(productIds);
        } else {
            // The same create-and-wire block also appears in onResume and setShareInfoResult, so
            // any change to presenter setup must be made in all three places.
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(activity, this);
                sharePresenter.setBitmapCallback(includeLayout, new BitmapCallbackAdapter());
            }
            sharePresenter.updateShareInfo(null, selectPhotoAlbum);
            sharePresenter.showShareDialog("account");
        }
    }

    /*****************
     * 搜索
     *****************/
    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if (!searchMode) {//进入搜索
                if (getSearchWord().isEmpty()) {
                    loadError("请输入关键字！");
                    return;
                }
                showLoading("加载中...", false, true);
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                page = 1;
                listPresenter.onSearchAction();
            } else {
                // Leaving search clears the box, restores the icon and reloads the unfiltered list
                // from page 1.
                showLoading("加载中...", false, true);
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                page = 1;
                listPresenter.onRefreshAction();
            }
            searchMode = !searchMode;
        }
    }

    /******************
     * 分类选择
     *******************/
    public class BrandPopupClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            showBrandPopup(typeLayout, recyclerView);
        }
    }

    /*****************
     * 刷新
     *****************/
    public class RefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            page = 1;
            listPresenter.onRefreshAction();
        }
    }

    /*****************
     * 加载更多
     *****************/
    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            page++;
            listPresenter.onLoadAction();
        }
    }

    /******************
     * 点击事件
     ******************/
    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            PhotoAlbum photoAlbum = listPresenter.getPhotoAlbumByPosition(position);
            if (childView.getId() == R.id.ll_item) {//点击图片和内容
            } else if (childView.getId() == R.id.tv_expandOrCollapse) {//查看全文或者收起
                listPresenter.isExpandDetails(photoAlbum);
            } else if (childView.getId() == R.id.tv_top) {//置顶
                updateAlbumTime(photoAlbum);
            } else if (childView.getId() == R.id.tv_editor) {//编辑
                editAlbum(photoAlbum);
            } else if (childView.getId() == R.id.tv_delete) {//删除
                confirmDelete(photoAlbum);
            } else if (childView.getId() == R.id.tv_share) {//分享
                shareAlbum(photoAlbum);
            } else if (childView.getId() == R.id.tv_share_total) {//查看分享详情
                openShareDetails(photoAlbum);
            } else if (childView.getId() == R.id.ll_tweets) {//查看原文
                // The original link opens in the web view only if IsUrl accepts it. Otherwise a
                // toast is shown.
                if (!IsUrl.isUrl(photoAlbum.tweetUrl)) {//不是有效的网址
                    loadError("原文链接有误！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", photoAlbum.getTitle());
                bundle.putString("url", photoAlbum.tweetUrl);
                openActivity(X5WebViewActivity.class, bundle);
            }
        }
    }

    /**********
     * 本地合成图片监听
     **********/
    private class BitmapCallbackAdapter implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override
        public void onFinish(List<File> fileList) {//图片合成完成
            Log.w("TAG", "合成完成>>>>>>>>>>>>>>");
            sharePresenter.onSyntheticImgSuccess(fileList);
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File file, final SyntheticImg syntheticImg) {//图片加载完成
            // The bitmap is posted to the UI thread before it reaches the presenter. onFinish, by
            // contrast, calls through on whatever thread it arrives on.
            activity.runOnUiThread(new Runnable() {//切换到主线程刷新UI
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(bitmap, file, syntheticImg);
                }
            });
        }

        @Override
        public void onBitmapFailed() {//本地合成失败
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (sharePresenter != null) {
                sharePresenter.getImgsByServer();
            }
        }

        @Override
        public void onLoading(Bitmap tempBitmap) {
        }
    }

    /*********************
     * 收起加载动画等
     *********************/
    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        dismissLoading();
    }

    public void refreshData() {
        // Does nothing until both the refresh layout and the list presenter exist. The library
        // then drives the registered RefreshListener, which resets page to 1.
        if (refreshLayout != null && listPresenter != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void loadSuccess(String msg) {
        showToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast(msg);
    }

    @Override
    public String getPage() {
        return page + "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    /********************
     * 获取数据
     ********************/
    @Override
    public String getSearchWord() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    public String getType() {
        return albumType;
    }

    @Override
    public String getBusinessId() {
        return "";
    }

    /*****************
     * UI变化
     *****************/
    @Override
    public void updateTitle(String totalRow) {
        totalView.setText("相册数量：" + totalRow + "个");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /*********************
     * 数据显示
     *********************/
    @Override
    public void setPhotoList(List<PhotoAlbum> photoList) {
        photoAdapter.setData(photoList);
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> photoList) {
        photoAdapter.setData(photoList);
    }

    @Override
    public void showEmptyView(boolean flag) {
        if (emptyView == null) {
            emptyView = (TextView) findView(R.id.tv_empty);
        }
        if (flag) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无相册，点击右上角的发布，\n开始创建您的相册之旅吧！");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**********************
     * 删除指定相册id的相册
     *
     * @param result 返回结果
     */
    @Override
    public void showDeleteResult(String result) {
        loadSuccess(result);
        // The presenter's total drops by one for each delete until the next load; a total of 12 is
        // shown as 11 after one delete and 10 after two.
        updateTitle(listPresenter.decrementTotalRow() + "");
        // The removed item is the presenter's selected album. If the list becomes empty the empty
        // text is shown, otherwise the adapter is redrawn after a one-second delay.
        photoAdapter.removeItem(listPresenter.getSelectPhotoAlbum());
        if (photoAdapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            // new Handler() binds to the calling thread's Looper, so this callback must arrive on
            // a thread that has one.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    photoAdapter.notifyDataSetChanged();
                }
            }.sendEmptyMessageDelayed(0,1000);
        }
    }

    /**************
     * 更新时间回调 置顶操作
     *************/
    @Override
    public void showUpdateTimeResult(String result) {
        // The scroll is posted so it runs after the pending layout. fling(0) stops any fling still
        // running before smoothScrollTo moves to the top.
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.fling(0);
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });
        // The selected album moves to the top of the list at once, and after one second page 1 is
        // reloaded from the server, unless the presenter was destroyed in between.
        photoAdapter.removeItem(listPresenter.getSelectPhotoAlbum());
        photoAdapter.addFirstItem(listPresenter.getSelectPhotoAlbum());

        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (listPresenter == null) {
                    return;
                }
                page = 1;
                listPresenter.onRefreshAction();
            }
        }.sendEmptyMessageDelayed(0,1000);
    }
    
    /**********************
     * 分享 回调
     ********************/
    @Override
    public void onShareAction(Intent shareIntent) {
        // The flag is set before the external share activity starts, so the onResume that follows
        // its return records this share.
        shareResumePending = true;
        startActivity(shareIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This path runs only after onShareAction. It refreshes the presenter with the cached
        // share info and the selected album, then records the share under that album's id.
        if (shareResumePending) {
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(activity, this);
                sharePresenter.setBitmapCallback(includeLayout, new BitmapCallbackAdapter());
            }
            sharePresenter.updateShareInfo(shareInfoList, listPresenter.getSelectPhotoAlbum());
            if (listPresenter.getSelectPhotoAlbum() == null) {
                shareResumePending = false;
                return;
            }
            sharePresenter.onRecordShare("account", "" + listPresenter.getSelectPhotoAlbum().id);//记录分享次数
        }
        // The flag is cleared on every path, so each share is recorded at most once per
        // onShareAction.
        shareResumePending = false;
    }

    /****************
     * 分享成功并记录成功！
     ***************/
    @Override
    public void showShareSuccess(String result) {
        // After a recorded share the list reloads from page 1.
        loadSuccess(result);
        page = 1;
        listPresenter.onRefreshAction();
    }

    /****************
     * 首次分享失败！
     **************/
    @Override
    public void showFirstShareFail() {
        // A blocking dialog stays up for three seconds. Then the share is recorded again for the
        // selected album, unless either presenter was destroyed meanwhile.
        LoadDialog.show(activity, "验证中，请稍等...", false, false);
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                if (sharePresenter == null || listPresenter == null) {
                    return;
                }
                sharePresenter.onRecordShare("account", "" + listPresenter.getSelectPhotoAlbum().id);//记录分享次数
            }
        }.sendEmptyMessageDelayed(0,3000);
    }

    /************
     * ShareInfo
     ***********/
    @Override
    public void setShareInfoResult(List<ShareInfo> result) {
        // The result is cached so that onResume can pass it to updateShareInfo again after the
        // share activity returns.
        shareInfoList = result;
        if (sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(activity, this);
            sharePresenter.setBitmapCallback(includeLayout, new BitmapCallbackAdapter());
        }
        sharePresenter.updateShareInfo(shareInfoList, listPresenter.getSelectPhotoAlbum());
        sharePresenter.showShareDialog("account");
    }
}
