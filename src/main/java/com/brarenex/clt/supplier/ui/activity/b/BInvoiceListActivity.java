/*
 * Lists the user's invoices in pages inside a scrolling screen and opens a chosen invoice's PDF,
 * downloading it first when no local copy exists. Pull and load-more gestures set pageIndex and
 * then call BInvoicePresenter. The page is exposed through getPageNumber and getPageSize, and
 * results arrive through setListData and isLastPage. Tapping a row child stores that invoice in
 * selectedInvoice and asks for storage permission. PermissionGen then calls downloadInvoice on a
 * grant, and it reads the stored invoice.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.InvoiceAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Invoice;
import com.brarenex.clt.supplier.presenter.b.BInvoicePresenter;
import com.brarenex.clt.supplier.ui.activity.g.GOpenAttachmentActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.viewinterface.b.IBInvoiceViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.io.File;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public class BInvoiceListActivity extends MvpActivity implements IBInvoiceViewInfo,CustomNestedScrollView
        .NestedScrollViewListener {

    private TextView contentTitle, topTitle;
    private View sequencingTop;
    private RefreshLayout refreshLayout;
    private InvoiceAdapter invoiceAdapter;
    /**
     * Set to 1 on refresh and raised by one on each load-more; getPageNumber reports it as a
     * string.
     */
    private int pageIndex = 0;
    /**
     * Set on each row tap and read later by downloadInvoice, because the permission callback
     * carries no row.
     */
    private Invoice selectedInvoice = null;

    @Override
    public BasePresenter initPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_invoice);

        // Registered under the name "BInvoiceActivity"; onDestroy must remove the same string.
        ActivityManager.addActivity(this, "BInvoiceActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BInvoicePresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("BInvoiceActivity");
    }

    public BInvoicePresenter newPresenter() {
        return new BInvoicePresenter();
    }

    @Override
    protected void initView() {
        initTitleBar();
        initRefreshLayout();
        initRecyclerView();
    }

    private void initTitleBar() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        sequencingTop = findView(R.id.sequencing_top);
        // The sticky header starts hidden and is shown by onScrollChanged once the content title
        // scrolls away.
        sequencingTop.setVisibility(View.GONE);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // Rerunning the scroll handler after each layout, the first one included, keeps the title
        // and header in step with the current offset.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the outer CustomNestedScrollView does all the scrolling, and
        // its listener drives the title effect.
        recyclerView.setNestedScrollingEnabled(false);// 禁止滚动
        recyclerView.setFocusableInTouchMode(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        invoiceAdapter = new InvoiceAdapter(recyclerView);
        recyclerView.setAdapter(invoiceAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置默认动画效果
        invoiceAdapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    /**
     * 列表点击监听
     */
    private class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The tapped invoice is kept before the request because the download runs later, from
            // the permission result.
            selectedInvoice = (Invoice) invoiceAdapter.getData().get(position);
            // Request code 1002 must match the @PermissionSuccess annotation on downloadInvoice,
            // or the grant never starts a download.
            PermissionGen.with((Activity) getContext())
                    .addRequestCode(1002)
                    .permissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .request();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {// 刷新
                // The page is set before the presenter action, so any page number the view reports
                // during the request is the first page.
                pageIndex = 1;
                ((BInvoicePresenter) presenter).onRefreshAction();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Each load-more moves to the next page: after a refresh at 1, the following calls
                // report 2, 3 and so on.
                pageIndex++;
                ((BInvoicePresenter) presenter).onLoadMoreAction();
            }
        });
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
    }

    @Override
    protected void initData() {
        // autoRefresh fires the refresh listener above, so the first page loads as the screen
        // opens.
        refreshLayout.autoRefresh();
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Past the bottom of the content title, the top title and sticky header appear; above it,
        // both hide.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
            sequencingTop.setVisibility(View.VISIBLE);
        } else {
            topTitle.setAlpha(0);
            sequencingTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result lets PermissionGen call the annotated method that matches the
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 下载发票
     */
    @PermissionSuccess(requestCode = 1002)
    private void downloadInvoice() {
        if (selectedInvoice == null) {
            return;
        }
        final String url = selectedInvoice.getEinvoiceUrl();
        // Takes the part after the last slash, e.g. "files/a/inv.pdf" gives "inv.pdf"; a URL with
        // no slash is used whole.
        final String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());// 文件名

        // isInvoiceCached returns false when the file is already there, so this branch opens the
        // stored copy in the viewer without downloading.
        if (!isInvoiceCached(fileName)) {// 已缓存(显示PDF)
            Bundle bundle = new Bundle();
            bundle.putString("title", "发票预览");
            bundle.putBoolean("isShowShare", true);
            bundle.putString("fileUrl", url);// 全路径
            bundle.putString("filePath", Contact.SAVE_SD_PATH + "发票/" + fileName);// 保存路径
            navigateTo(getContext(), GOpenAttachmentActivity.class, bundle);
            return;
        }

        // 普通下载
        OkGo.<File>get(url)
                .tag(this).execute(new FileCallback(Contact.SAVE_SD_PATH + "发票/", fileName) {
            // The callback saves to the same folder and name that isInvoiceCached searches, so the
            // next tap on this invoice opens the stored copy.
            @Override
            public void onSuccess(Response<File> response) {
                openDownloadedFile(response.body());
            }

            @Override
            public void downloadProgress(Progress progress) {
                // Runs on every progress update and shows the download dialog each time; onSuccess
                // and onError close it.
                LoadDialog.show(getContext(), "下载中...", true, true);
            }

            public void openDownloadedFile(File file) {
                LoadDialog.dismiss(getContext());
                // The viewer gets both the URL and the local path, as in the stored-copy branch
                // above.
                Bundle bundle = new Bundle();
                bundle.putString("title", "发票预览");
                bundle.putBoolean("isShowShare", true);
                bundle.putString("fileUrl", url);// 全路径
                bundle.putString("filePath", Contact.SAVE_SD_PATH + "发票/" + fileName);// 保存路径
                navigateTo(getContext(), GOpenAttachmentActivity.class, bundle);
            }

            @Override
            public void onError(Response<File> response) {
                // On failure the dialog closes, nothing is opened and a short message is shown.
                LoadDialog.dismiss(getContext());
                BInvoiceListActivity.this.showMessage("发票下载失败");
            }
        });
    }

    /**
     * 本地没有该文件时返回true，已有时返回false
     */
    private boolean isInvoiceCached(String fileName) {
        // mkdir creates only this last folder level, so SAVE_SD_PATH itself must already exist.
        File file = new File(Contact.SAVE_SD_PATH + "发票");
        if (!file.exists()) {
            file.mkdir();
        }
        try {
            File[] files = file.listFiles();
            // If listing fails, for instance when listFiles returns null, the exception is caught
            // and true is returned, so a download is tried.
            for (File f : files) {
                String name = f.getName();
                if (fileName.equals(name)) {
                    return false;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    @Override
    public void hideLoading() {
        // Ending both states covers whichever gesture started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showMessage(CharSequence message) {
        showShortToast(message);
    }

    @Override
    public String getPageNumber() {
        return pageIndex + "";
    }

    @Override
    public String getPageSize() {
        // Fixed page size of 10 rows.
        return 10 + "";
    }

    @Override
    public void setListData(List<Invoice> list) {
        // Each call replaces the whole adapter list and shows or hides the empty view to match its
        // size.
        invoiceAdapter.setData(list);
        if (list.size() == 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    private void showEmptyState(boolean show) {
        LinearLayout layout = (LinearLayout) findView(R.id.ll_base_empty);
        if (show) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
        TextView textView = (TextView) findView(R.id.tv_empty_msg);
        textView.setText("暂无发票信息~");
    }

    @Override
    public void isLastPage(boolean last) {
        if (last) {// 没有更多数据
            // On the last page, load-more is finished and marked as done. Otherwise the no-more
            // flag is cleared so a later refresh re-enables paging.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setRetryListener(View.OnClickListener onClickListener) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
