/*
 * Runs the supplier home screen: a carousel, a keyword search bar, grouped menu shortcuts and a
 * site selector, all inside a scroll view with pull-to-refresh. initView finds and configures the
 * views and creates the banner, keyword and menu presenters, and initListener relies on those
 * views to attach click handlers. initData registers for site changes and runs an update check;
 * only its onNext path shows the first-run guide and refreshes the token, and banner, menu and
 * keyword data are requested only after that refresh finishes. Presenter results come back through
 * setBanners, setMenus, setKeywordString and hideLoading, while accepting an update chains
 * permission codes 1005 and 1006 through download and install.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.menuadapters.MenuGroupAdapter;
import com.brarenex.clt.supplier.app.YXApplication;
import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.bean.menu.MenuChild;
import com.brarenex.clt.supplier.bean.menu.MenuGroup;
import com.brarenex.clt.supplier.presenter.config.GetMenuPresenter;
import com.brarenex.clt.supplier.presenter.g.GGetBannerPresenter;
import com.brarenex.clt.supplier.presenter.g.GGetKeywordPresenter;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.b.BSubscribeSiteSupplierActivity;
import com.brarenex.clt.supplier.ui.activity.b.BTabActivity;
import com.brarenex.clt.supplier.ui.activity.g.GScanQRCodeActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSearchActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.AlertDialogGuideBHome;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.NotifyDataManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.UBannerAction;
import com.brarenex.clt.supplier.utils.UpdateManager;
import com.brarenex.clt.supplier.utils.UpdateTokenThread;
import com.brarenex.clt.supplier.viewinterface.INotifyHomeListener;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.viewinterface.menu.IMenuCallBackDelegate;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * One instance is the delegate for three presenters, the menu click callbacks, the site-change
 * notifier and the scroll view, so every result and scroll event lands in this class on the same
 * state.
 */
public class BHomeFragment
        extends BaseFragment
        implements GetMenuPresenter.IGetMenuGroupDelegate,
        GGetBannerPresenter.GetBannerDelegate,
        GGetKeywordPresenter.GetKeywordDelegate,
        INotifyHomeListener,
        IMenuCallBackDelegate,
        CustomNestedScrollView.NestedScrollViewListener{


    /** 自定义下拉刷新控件 **/
    private RefreshLayout refreshLayout;
    /** 轮播图 **/
    private XBanner banner;
    /** 顶部滑动显示标题 **/
    private TextView topTitle;
    /** 内容标题 **/
    private TextView contentTitle;
    /** 顶部固定栏 **/
    private View topLine;
    /** 定位当前滑动的栏区域 **/
    private View contentLine;
    /** 搜索定位切换 **/
    private LinearLayout topSearchLayout;
    /** 自定义滑动布局 **/
    private CustomNestedScrollView scrollView;
    /** 站点名称 **/
    private TextView siteNameView;
    /** 站点id **/
    private String siteId;
    /** 搜索关键字 **/
    private TextView searchTitle;
    /** 轮播图 **/
    private GGetBannerPresenter bannerPresenter;
    /** 关键字搜索 **/
    private GGetKeywordPresenter keywordPresenter;
    /**
     * Created with this fragment as its delegate; getHomeMenuAction is called both when the token
     * refresh finishes and on each pull-to-refresh.
     */
    private GetMenuPresenter menuPresenter;
    /** Token刷新线程 **/
    private UpdateTokenThread tokenThread;
    /** 菜单分组适配器 **/
    private MenuGroupAdapter menuAdapter;
    /** 版本更新管理 **/
    private UpdateManager updateManager;
    /**
     * Holds the version reported by onUpdate until downloadApk runs after permission 1005 is
     * granted; it stays null if no update was reported.
     */
    private String newVersion;
    //分享图片布局
    private RelativeLayout shareImgsLayout;

    /**
     * Each helper is torn down and then nulled so that late callbacks can tell the fragment is
     * gone: onFinish and BannerItemClickListener both return early when bannerPresenter is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        SPUtils.remove(Contact.RECORD_SITE_ID);
        NotifyDataManager.getInstance().unRegisterListener(this);

        if (tokenThread != null) {
            tokenThread.onDestroy();
            tokenThread = null;
        }
        if (bannerPresenter != null) {
            bannerPresenter.onDestroy();
            bannerPresenter = null;
        }
        if (keywordPresenter != null) {
            keywordPresenter.onDestroy();
            keywordPresenter = null;
        }
        if (menuPresenter != null) {
            menuPresenter.onDestroy();
            menuPresenter = null;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupViews();
        initRefreshLayout();
        initBanner();
        initMenuGroup();
    }

    private void setupViews() {
        bannerPresenter = new GGetBannerPresenter(this);
        keywordPresenter = new GGetKeywordPresenter(this);
        menuPresenter = new GetMenuPresenter(this);

        siteNameView = (TextView) findView(R.id.tv_home_site);
        // Shows the cached site name at once; notifyData replaces it whenever a site change is
        // broadcast.
        siteNameView.setText((String) SPUtils.get(Contact.SITE_NAME, ""));
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // Starts in the unscrolled state (title hidden, search bar shown), which matches what
        // onScrollChanged sets while t is below contentTitle's bottom.
        topTitle.setVisibility(View.GONE);
        topSearchLayout = (LinearLayout) findView(R.id.ll_top_search);
        topSearchLayout.setVisibility(View.VISIBLE);
        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        //滑动监听器
        scrollView.setScrollListener(this);
        // The scroll handler is re-run after every layout pass, because the manual topLine.layout
        // call in onScrollChanged is replaced by the next layout of its parent, and the thresholds
        // depend on measured view positions.
        View parentView = findView(R.id.ll_parent);
        ViewTreeObserver vto = parentView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BHomeFragment.this.onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
        searchTitle = (TextView) findView(R.id.tv_title_search);

        shareImgsLayout = (RelativeLayout) findView(R.id.sustain_share_imgs_layout);
        // Defaults to true, so the share-help strip shows until ShareImgsCloseListener stores
        // false under this same key.
        if ((boolean) SPUtils.get("b_isShowShareImgs", true)){
            shareImgsLayout.setVisibility(View.VISIBLE);
        } else {
            shareImgsLayout.setVisibility(View.GONE);
        }
    }

    private void initRefreshLayout() {
        /** 刷新初始化 **/
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh reloads banners, keywords and menus through RefreshListener, and
        // hideLoading ends the refresh animation when banners arrive.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initBanner() {
        banner = (XBanner) findView(R.id.xBanner);
        //设置滑动模式
        banner.setSlideScrollMode(1);
        // Each page is drawn from bannerPresenter's own list by position rather than from the
        // model argument, so that list must be in step with the data handed to banner.setData in
        // setBanners.
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                //获取Banner对象
                Banner item = bannerPresenter.getBannerByPosition(position);
                ImageView imgView = (ImageView) view.findViewById(R.id.iv_banner);
                Picasso.with(YXApplication.getAppContext())
                        .load(item.getImgUrl())
                        .placeholder(R.drawable.loading_img)
                        .into(imgView);
            }
        });
        //动画
        banner.setPageTransformer(Transformer.Default);
        //轮播切换时间为1.3s
        banner.setPageChangeDuration(1300);
        // Pages advance automatically every 3000 ms, and each page change animates over the 1300
        // ms set above.
        banner.setAutoPalyTime(3000);
    }


    private void initMenuGroup() {
        RecyclerView rvMenuGroup = (RecyclerView) findView(R.id.rvMenuGroup);
        // Nested scrolling is turned off so the list moves with the outer CustomNestedScrollView
        // instead of scrolling by itself.
        rvMenuGroup.setHasFixedSize(true);
        rvMenuGroup.setNestedScrollingEnabled(false);
        rvMenuGroup.setItemAnimator(new DefaultItemAnimator());
        rvMenuGroup.setLayoutManager(new LinearLayoutManager(getContext()));
        menuAdapter = new MenuGroupAdapter(rvMenuGroup);
        menuAdapter.setChildListener(new MenuChildClickListener());
        rvMenuGroup.setAdapter(menuAdapter);
    }

    /**
     * Passes this fragment, which implements IMenuCallBackDelegate, to the tapped menu item so
     * that it can pick its target screen.
     */
    public class MenuChildClickListener implements MenuGroupAdapter.MenuChildListener{
        @Override
        public void onChildClick(MenuChild menu) {
            //菜单点击处理
            menu.getIntentClassByLinkType(BHomeFragment.this);
        }
    }

    @Override
    protected void initListener() {
        //搜索框点击
        topSearchLayout.setOnClickListener(new SearchClickListener());
        //点击轮播图
        banner.setOnItemClickListener(new BannerItemClickListener());
        findView(R.id.ll_home_site).setOnClickListener(new SiteClickListener());
        findView(R.id.iv_scan).setOnClickListener(new ScanClickListener());
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
        //点击进入"新版微信多图分享"链接
        shareImgsLayout.setOnClickListener(new ShareImgsClickListener());
        //'关闭'按钮点击监听事件
        findView(R.id.tv_sustain_share_imgs_close).setOnClickListener(new ShareImgsCloseListener());
    }

    /**
     * 分享图片关闭监听实现类
     */
    public class ShareImgsCloseListener extends OnMultiClickListener{
        @Override
        public void onMultiClick(View v) {
            // Pressing the button both hides the strip now and stores false, so setupViews keeps
            // it hidden on later visits.
            new AlertDialogNew(getContext()).builder()
                    .setMsg("关闭后可在帮助中心常见问题中查看")
                    .setPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SPUtils.put("b_isShowShareImgs", false);
                            shareImgsLayout.setVisibility(View.GONE);
                        }
                    }).show();
        }
    }

    /**
     * 跳转到新版微信多图分享解决方案
     */
    public class ShareImgsClickListener extends OnMultiClickListener{
        @Override
        public void onMultiClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "新版微信多图分享解决方案");
            bundle.putString("url", "http://app.example/mobile/mobile/help/helpshareandroid");
            openActivity(X5WebViewActivity.class, bundle);
        }
    }

    /**
     * 双击回到顶部实现类
     */
    public class DoubleClickListener implements IOnDoubleClickListener{
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        /**
         * A double tap on the sticky title scrolls scrollView back to the top.
         */
        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }

    /**
     *  扫描二维码
     */
    public class ScanClickListener extends OnMultiClickListener{
        @Override
        public void onMultiClick(View v) {
            // PermissionGen routes the outcome through onRequestPermissionsResult to the methods
            // annotated with request code 1009: openScanner on grant, onCameraPermissionDenied on
            // refusal.
            PermissionGen.with(BHomeFragment.this)
                    .addRequestCode(1009)   // 请求码
                    .permissions(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
    }

    public class SiteClickListener extends OnMultiClickListener{
        @Override
        public void onMultiClick(View v) {
            openActivity(BSubscribeSiteSupplierActivity.class);
        }
    }

    public class BannerItemClickListener implements XBanner.OnItemClickListener{
        @Override
        public void onItemClick(XBanner banner, Object model, View view, int position) {
            // The presenter is null only after onDestroy, so a late click is ignored.
            if (bannerPresenter == null) {
                return;
            }
            //获取Banner对象
            Banner item = bannerPresenter.getBannerByPosition(position);
            //banner点击调接口,banner id
            bannerPresenter.onClickBannerCallback(item.id);
            // After the click is reported, UBannerAction decides where the item leads.
            new UBannerAction(getContext()).onSwitchActionId(item);
        }
    }

    public class SearchClickListener extends OnMultiClickListener{
        @Override
        public void onMultiClick(View v) {
            openActivity(GSearchActivity.class);
        }
    }

    @Override
    protected void initData() {
        // hideLoading, which setBanners calls, is what dismisses this dialog.
        showLoadingDialog("加载中...", false, true);
        // Site changes arrive in notifyData until onDestroy unregisters this listener.
        NotifyDataManager.getInstance().registerListtener(this);

        siteId = (String) SPUtils.get(Contact.SITE_ID, "");

        updateManager = new UpdateManager(getContext());
        // onError shows a dialog whose button exits the app, onUpdate stores the version and
        // offers a download, and onNext continues normal start-up. Home data is requested only
        // from the onNext path.
        updateManager.isUpdateAction(new UpdateManager.IOnUpdateListener() {
            @Override
            public void onError(String errorMsg) {
                LogManager.w("TAG", "供应商首页-->检测更新：" + errorMsg);
                showMessageDialog(errorMsg);
            }

            @Override
            public void onUpdate(String updateMsg, String version) {
                BHomeFragment.this.newVersion = version;
                showUpdateDialog(updateMsg);
            }

            @Override
            public void onNext() {
                showGuideDialog();
                // Data requests are made in onFinish rather than in onSuccess; a failed refresh is
                // only logged here.
                tokenThread = new UpdateTokenThread();
                tokenThread.onRefreshToken(new UpdateTokenThread.IOnRefreshTokenListener() {
                    @Override
                    public void onError(String msg) {
                        LogManager.w("TAG", "供应商首页刷新Token失败：" + msg);
                    }

                    @Override
                    public void onFinish() {
                        // A null presenter means onDestroy ran while the token refresh was in
                        // flight, so no request is started on released presenters.
                        if (bannerPresenter == null) {
                            return;
                        }
                        //banner数据
                        bannerPresenter.getBannersAction(30, "");
                        //快速入口
                        menuPresenter.getHomeMenuAction();

                        if (keywordPresenter == null) {
                            return;
                        }
                        keywordPresenter.getKeywordAction();
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }

            @Override
            public void getVersion(long version) {

            }
        });
    }


    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_b_home;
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
    public void hideLoading() {
        dismissLoadingDialog();
        // Ends both the start-up loading dialog and any pull-to-refresh in progress, because one
        // callback can end either.
        refreshLayout.finishRefresh();
    }

    @Override
    public void notifyData(Site site) {
        // With a null site the stored name and id are used; otherwise the broadcast site's values
        // are used. autoRefresh then fires RefreshListener to reload all three data sources.
        siteNameView.setText(site == null ? (String) SPUtils.get(Contact.SITE_NAME, "") : site.name);
        siteId = site == null ? (String) SPUtils.get(Contact.SITE_ID, "") : site.id;
        refreshLayout.autoRefresh();
    }

    @Override
    public void setBanners(List<Banner> banners) {
        hideLoading();
        //设置轮播数据
        banner.setData(R.layout.include_g_base_banner_item, banners, null);
    }

    @Override
    public void setKeywordString(String keyword) {
        //设置关键字
        searchTitle.setHint(keyword);
    }

    @Override
    public void setMenus(List<MenuGroup> menus) {
        menuAdapter.setData(menus);
    }

    @Override
    public void setMenuCallBackDelegate(Class intentClass, Bundle bundle, int requestCode) {
        // A null class means the menu item has no screen yet, so the user gets a toast through
        // loadError instead of navigation.
        if (intentClass == null) {
            loadError("暂未实现该功能，敬请期待...");
            return;
        }
        openActivity(intentClass, bundle);
    }

    public class RefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            //banner数据
            bannerPresenter.getBannersAction(30, "");
            //搜索文字
            keywordPresenter.getKeywordAction();
            //菜单信息
            menuPresenter.getHomeMenuAction();
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView nestedScrollView, int l, int t) {
        int height = Math.max(t, contentLine.getTop());
        topLine.layout(0, height, topLine.getWidth(), height + topLine.getHeight());

        if (t >= contentTitle.getBottom()) {
            topTitle.setVisibility(View.VISIBLE);
            topSearchLayout.setVisibility(View.GONE);
        } else {
            topTitle.setVisibility(View.GONE);
            topSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    @PermissionSuccess(requestCode = 1009)
    private void openScanner() {
        openActivityForResult(GScanQRCodeActivity.class, null, 10000);
    }

    @PermissionFail(requestCode = 1009)
    private void onCameraPermissionDenied() {
        showToast("打开相机授权失败！！！");
    }

    private void showGuideDialog() {
        // Defaults to true, so the guide keeps appearing until its positive button stores false;
        // cancelling it with back is allowed and leaves the flag unchanged.
        boolean isShow = (boolean) SPUtils.get("B_HOME_SHOW_GUIDE", true);
        if (!isShow) {
            return;
        }
        AlertDialogGuideBHome gDialog = new AlertDialogGuideBHome(getContext()).builder();
        gDialog.setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SPUtils.put("B_HOME_SHOW_GUIDE", false);
                    }
                })
                .show();
    }

    /**
     * Shown for update-check errors; its button exits through BTabActivity, so the hosting
     * activity must be a BTabActivity or the cast throws ClassCastException.
     */
    private void showMessageDialog(String msg) {
        new AlertDialogNew(getContext()).builder()
                .setTitle("提示")
                .setMsg(msg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BTabActivity)activity).exitApp();
                    }
                })
                .show();
    }

    /**
     * 更新提示框
     * @param updateMsg
     */
    private void showUpdateDialog(String updateMsg) {
        // The dialog cannot be cancelled, so the user must choose: automatic update requests
        // storage permissions under code 1005, which leads to downloadApk, and manual update hands
        // the external download link to whatever app can view it.
        new AlertDialogNew(activity).builder()
                .setTitle("软件更新")
                .setMsg(updateMsg)
                .setCancelable(false)
                .setPositiveButton("自动更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionGen.with(BHomeFragment.this)
                                .addRequestCode(1005) //请求码
                                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                .request();
                    }
                })
                .setNegativeButton("手动更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link = updateManager.getExternalDownloadUrl();
                        // An empty link only shows a message suggesting the automatic route;
                        // loadSuccess is used here simply to show the toast.
                        if (link.isEmpty()) {
                            loadSuccess("手动更新失败，请尝试自动更新！");
                            return;
                        }
                        Uri uri = Uri.parse(link);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 这一行必须要有，否则@PermissionSuccess注解无效
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Downloads the version saved by onUpdate. Storage permissions are requested again under code
     * 1006 before installing.
     */
    @PermissionSuccess(requestCode = 1005)
    public void downloadApk() {
        // newVersion must already be set by onUpdate; a failed download only shows its message.
        updateManager.downLoadApk(newVersion, new UpdateManager.IOnDownloadAPKListener() {
            @Override
            public void downloadSuccess() {
                //下载成功后，请求读写SD卡权限，开始安装程序
                requestStoragePermission();
            }

            @Override
            public void downloadFail(String msg) {
                showToast(msg);
            }
        });
    }

    private void requestStoragePermission() {
        // 请求读写SD卡权限
        PermissionGen.with(this)
                .addRequestCode(1006) // 请求码
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = 1006)
    private void installApk() {
        // The path is Contact.CLT_APK_PATH followed by Contact.APK_NAME, which must match where
        // downLoadApk saved the file.
        FileUtil.installApk(activity, Contact.CLT_APK_PATH + Contact.APK_NAME);
    }
}
