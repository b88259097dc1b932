/*
 * Shows a pull-to-refresh product list where the user ticks products to share, then downloads
 * their images and hands them to a WeChat multi-image share helper. BProductShareImgsPresenter
 * loads the products and toggles selections, and it calls back into the view methods here
 * (setProducts, updateSelectedCount, showNullLayout and others). The current selection lives in
 * the ScreeningShareProductImgs singleton, which this screen clears on start and from the cancel
 * button. Sharing runs in this order: the share button requests storage permission with code
 * 10000, shareImages downloads the files, a dialog picks the target, SheetItemClickListener
 * decodes the files into bitmaps, ShareCallback launches the share intent, and onResume cleans up
 * once the user returns.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.ShareImgsAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.presenter.b.BProductShareImgsPresenter;
import com.brarenex.clt.supplier.utils.ActionSheetDialogCustomShareImgs;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ScreeningShareProductImgs;
import com.brarenex.clt.supplier.utils.ShareImgManager;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.viewinterface.b.IBProductShareImgsViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BProductShareImgsActivity extends MvpActivity implements ITimeView, IBProductShareImgsViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;

    private TextView contentTitle, topTitle;
    private View contentLine, topLine;

    private RecyclerView recyclerView;
    private ShareImgsAdapter adapter;

    private LinearLayout emptyLayout;
    private TextView emptyMsgView, cancelView, selectCountView;

    private ActionSheetDialogCustomShareImgs shareDialog;
    /**
     * Filled by onFilesSuccess and read by SheetItemClickListener; it stays null until the first
     * download succeeds.
     */
    private List<File> shareImgFiles = null;

    /**
     * Set to true only in ShareCallback, just before the share intent starts, so the next onResume
     * can tell that the user is coming back from a share.
     */
    private boolean shareStarted = false;//标识是否打开授权分享

    /**
     * Created on the first permission grant and reused for later shares; onResume uses the same
     * instance to delete the files it downloaded.
     */
    private ShareImgManager shareImgManager;

    @Override
    public BasePresenter initPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_product_share_imgs);

        // Registers under the same key that onDestroy removes, so both strings must stay
        // identical.
        ActivityManager.addActivity(this, "BProductShareImgsActivity");
    }

    @Override
    protected void onDestroy() {
        // The presenter's pending network request and worker thread are stopped here, after the
        // base teardown.
        super.onDestroy();

        ((BProductShareImgsPresenter) presenter).stopOkGoRequest();
        ((BProductShareImgsPresenter) presenter).stopThread();

        ActivityManager.removeActivity("BProductShareImgsActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 1000 reloads the product list; resultCode and data are not
        // checked.
        if (requestCode == 1000) {
            ((BProductShareImgsPresenter) presenter).loadProductList();
        }
    }

    @Override
    protected void initView() {
        // initSelectViews looks up cancelView, and initListener later attaches a listener to it,
        // so these views must be set up before listeners are wired.
        initRefreshLayout();

        initContentViews();

        initRecyclerView();

        initSelectViews();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Load-more is switched on and then off, so in the end only pull-to-refresh is active on
        // this layout.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initContentViews() {
        emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        emptyMsgView = (TextView) findView(R.id.tv_empty_msg);
        emptyMsgView.setText("暂无产品信息~");//设置空布局提示信息

        TextView backTypeText = (TextView) findView(R.id.tv_back_type);
        backTypeText.setText(getBackTypeText());

        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // The top title starts hidden; onScrollChanged shows it once the content title has
        // scrolled out of view.
        topTitle.setAlpha(0f);//设置顶部文字透明度为0
        topLine = findView(R.id.v_top_line);
        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.ns_b_p_manage);
        scrollView.setScrollListener(this);
        // This listener is never removed, so it re-applies the scroll-based topLine position after
        // every layout pass, since a new layout can move topLine back from where the manual
        // layout() call placed it.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //布局完成后按当前滚动位置刷新顶部线条
                BProductShareImgsActivity.this.onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.rv_p_manage);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the surrounding CustomNestedScrollView handles the
        // scrolling and calls onScrollChanged.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new ShareImgsAdapter();
        recyclerView.setAdapter(adapter);

        /**
         * 设置产品被点击事件
         */
        adapter.setOnItemClickListener(new ShareImgsAdapter.ShareImgClickListener() {
            @Override
            public void onClick(int position) {
                ((BProductShareImgsPresenter) presenter).onSelectedProductShare(position);
                // The presenter updates the selection first, so the cancel button reflects the new
                // count from the singleton.
                refreshCancelVisibility(); //判断清除按钮是否可见
            }
        });
    }

    private void initSelectViews() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        selectCountView = (TextView) findViewById(R.id.tv_select_count);
        //首先清空之前选中的数据
        ScreeningShareProductImgs.getInstance().clearLables();
        refreshCancelVisibility(); //判断清除按钮是否可见
    }


    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_go_share).setOnClickListener(new GoShareClickListener());
        cancelView.setOnClickListener(new CancelClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView bNestedScrollView, int l, int t) {
        // topLine stays at the content line until the scroll offset passes it, then follows the
        // offset; for example, with contentLine top 200, t=50 gives y=200 and t=350 gives y=350.
        int y = Math.max(t, contentLine.getTop());
        topLine.layout(0, y, topLine.getWidth(), y + topLine.getHeight());

        // Visibility switches between fully hidden and fully shown with no fade: the title appears
        // once t reaches the bottom edge of contentTitle.
        if (t >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    @Override
    public void notifyData() {
        adapter.updateEndTimes();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen routes the result to the @PermissionSuccess method whose code matches,
        // here shareImages for 10000.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * PermissionGen calls this after the storage permissions from GoShareClickListener are granted
     * under request code 10000.
     */
    @PermissionSuccess(requestCode = 10000)
    private void shareImages() {
        showLoading("分享中....");
        LogManager.w("TAG", "分享多图授权成功，开始分享");
        if (shareImgManager == null) {
            shareImgManager = new ShareImgManager(getContext());
        }
        // Starts downloading images for the selected product IDs; the results arrive through the
        // interface registered on the next call.
        shareImgManager.getImgFileByUrl(ScreeningShareProductImgs.getInstance().getProductIds());
        shareImgManager.setShareImgFileInterface(new ShareImgManager.IDownloadShareImgFileInterface() {
            @Override
            public void onFilesSuccess(List<File> files) {
                // 分享文件返回，显示分享弹框
                shareImgFiles = files;
                // The dialog is built once and reused; only shareImgFiles is replaced on each
                // successful download.
                if (shareDialog == null) {
                    shareDialog = new ActionSheetDialogCustomShareImgs(getContext());
                    shareDialog.builder();
                    shareDialog.setCancelable(true);
                    shareDialog.setCanceledOnTouchOutside(true);
                    shareDialog.setOnSelectShareItemListener(new SheetItemClickListener());
                }
                shareDialog.show();
            }

            @Override
            public void onFilesFail(String msg) {
                showShortToast(msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from the share intent, the downloaded files are deleted and the share is
        // recorded for the selected IDs; shareImgManager and shareDialog are both non-null here
        // because shareStarted only becomes true after the dialog has been used.
        if(shareStarted){
            // 删除分享文件
            shareImgManager.deleteShareFiles();
            // 记录分享次数
            shareDialog.onRecordShare(ScreeningShareProductImgs.getInstance().getProductIds());
        }

        // Cleared on every resume so that a later resume without a new share does nothing.
        shareStarted = false;
    }

    public class SheetItemClickListener implements ActionSheetDialogCustomShareImgs.OnSheetItemClickListener {

        @Override
        public void onClick(ActionSheetDialogCustomShareImgs.ShareItem item) {
            shareDialog.dismiss();
            List<Bitmap> bitmaps = new ArrayList<>();
            // A file that fails to decode still adds a null entry, so the bitmap list keeps one
            // slot for each downloaded file.
            for (File file : shareImgFiles) {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));

                } catch (IOException e) {
                    e.printStackTrace();
                }
                bitmaps.add(bitmap);
            }
            // The callback is registered before either share call so that the helper's intent is
            // started through ShareCallback, which sets shareStarted.
            com.sch.share.WXShareMultiImageHelper.setCallback(new ShareCallback());
            // "WEIXIN" shares to a WeChat chat and "WEIXIN_CIRCLE" to the WeChat timeline; any
            // other type only shows a failure toast.
            if ("WEIXIN".equals(item.type)) {// 微信分享
                com.sch.share.WXShareMultiImageHelper.shareToSession(BProductShareImgsActivity.this, bitmaps, "");
            } else if ("WEIXIN_CIRCLE".equals(item.type)) {// 微信朋友圈分享
                com.sch.share.WXShareMultiImageHelper.shareToTimeline(BProductShareImgsActivity.this, bitmaps, "");
            } else {
                showShortToast("分享失败，请稍候重试！");
            }
        }
    }

    @Override
    protected void initData() {
        LoadDialog.show(getContext(), "加载中...", false, true);//设置加载中提示
        ((BProductShareImgsPresenter) presenter).loadProductList();
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(BProductShareImgsActivity.this);
        // One call ends both the initial loading dialog and a pull-to-refresh animation, so the
        // presenter can use it after either kind of load.
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String p) {
        showShortToast(p);
    }

    @Override
    public void loadError(String p) {
        showShortToast(p);
    }

    public void showLoading(String p) {
        LoadDialog.show(getContext(), p, true, true);
    }


    @Override
    public void showNullLayout() {
        recyclerView.setVisibility(View.GONE);//隐藏列表布局
        emptyLayout.setVisibility(View.VISIBLE);//显示空布局
    }

    @Override
    public void hideNullLayout() {
        recyclerView.setVisibility(View.VISIBLE);//显示列表布局
        emptyLayout.setVisibility(View.GONE);//隐藏空布局
    }

    public BProductShareImgsPresenter newPresenter() {
        return new BProductShareImgsPresenter(this);
    }

    @Override
    public void setProducts(List<BaseProduct> list) {
        adapter.setProducts(list);//设置产品信息
    }

    @Override
    public void updateSelectedCount(int count) {
        // Shows the count against 9, for example "已选3/9" for count 3; this method does not enforce
        // the limit.
        selectCountView.setText("已选" + count + "/9");
    }

    private void refreshCancelVisibility(){
        // The cancel button is shown only while at least one product is selected in the singleton.
        if(ScreeningShareProductImgs.getInstance().getLableSize() == 0){
            cancelView.setVisibility(View.GONE);
        }else{
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifySelectorType() {
       adapter.refreshSelection();
    }

    public String getBackTypeText() {
        // Only an empty string falls back to 首页; any other value is returned as given.
        String text = getIntent().getExtras().getString("backType");
        if ("".equals(text)) {
            text = "首页";
        }
        return text;
    }

    @Override
    public Context getContext() {
        return BProductShareImgsActivity.this;
    }

    /**
     * Pull-to-refresh reloads the list through the presenter, and hideLoading later ends the
     * refresh animation.
     */
    public class RefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            ((BProductShareImgsPresenter) presenter).loadProductList();
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public class ShareCallback implements com.sch.share.WXShareMultiImageHelper.Callback {
        @Override
        public void onCallback(Intent intent) {
            // The flag is set before the activity starts, so the onResume that follows the user's
            // return performs the cleanup.
            shareStarted = true;
            startActivity(intent);
        }
    }


    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clearing the singleton comes first; the count text, adapter selection state and
            // cancel button are then reset to match the empty selection.
            ScreeningShareProductImgs.getInstance().clearLables();
            updateSelectedCount(0);
            notifySelectorType();
            refreshCancelVisibility();
        }
    }

    public class GoShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            LogManager.w("TAG", "选中需要分享的Ids ： " + ScreeningShareProductImgs.getInstance().getProductIds());
            // With nothing selected, the permission request is skipped; the request code 10000
            // below must match the one on shareImages.
            if (ScreeningShareProductImgs.getInstance().getLableSize() == 0) {
                showShortToast("请选择需要分享的产品！！！");
                return;
            }
            //发送授权申请
            PermissionGen.with(BProductShareImgsActivity.this)
                    .addRequestCode(10000)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }

    }
}
