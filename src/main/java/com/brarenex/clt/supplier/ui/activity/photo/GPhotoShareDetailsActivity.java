/*
 * Lists share records in pages of 15, loaded by GPhotoShareDetailsPresenter into
 * PhotoShareAdapter. The view getters expose the intent extras, the page and the page size.
 * getExtras stands in an empty Bundle when there are none, so every getter yields an empty string
 * or false instead of null. page is set to 1 before onRefreshAction and raised before
 * onLoadAction, and loadError steps it back so a failed load-more asks for the same page next
 * time. Scrolling pins the top line and fades in the top title, and a double tap on the title
 * scrolls back to the top.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.PhotoShare;
import com.brarenex.clt.supplier.photo.PhotoShareAdapter;
import com.brarenex.clt.supplier.presenter.photo.GPhotoShareDetailsPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.viewinterface.photo.IGPhotoShareDetailsViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 分享明细：一条相册（albumId + albumType "business"/"account"）或一条推文（isTweets, tweetId +
 * tweetType "1"/"2"）被谁、在什么时间分享，按分享时间分组。
 */
public class GPhotoShareDetailsActivity extends MvpActivity<GPhotoShareDetailsPresenter>
        implements IGPhotoShareDetailsViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    /**
     * Kept as a field so TitleDoubleClickListener can scroll it back to the top.
     */
    private CustomNestedScrollView scrollView;
    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;
    private RecyclerView recyclerView;
    /**
     * The empty state is decided from this adapter's data after each setPhotoShareList.
     */
    private PhotoShareAdapter adapter;
    private LinearLayout emptyLayout;

    /* 页码，从1开始 */
    private int page = 1;

    @Override
    public BasePresenter newPresenter() {
        return new GPhotoShareDetailsPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_share_details);
        ActivityManager.addActivity(this, "GPhotoShareDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's own teardown runs when the screen is destroyed.
        presenter.onDestroy();
        ActivityManager.removeActivity("GPhotoShareDetailsActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTopViews();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        // Load-more runs only on an explicit pull-up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initTopViews() {
        emptyLayout = findView(R.id.ll_base_empty);
        ((TextView) findView(R.id.tv_empty_msg)).setText("暂无分享记录~");
        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = findView(R.id.tv_top_title);
        topTitle.setAlpha(0f);
        topLine = findView(R.id.v_top_line);

        scrollView = findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // Reapplied after every layout pass, which puts topLine back at its layout position.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
                    }
                });
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PhotoShareAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // A double tap on the title scrolls to the top; a single tap only logs.
        DoubleClick.registerDoubleClickListener(topTitle, new TitleDoubleClickListener());
    }

    @Override
    protected void initListener() {
        LoadDialog.show(getContext(), "加载中...", false, true);
        // The first load asks for page 1 and shows a dialog that hideLoading dismisses.
        page = 1;
        presenter.onRefreshAction();
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // With contentLine at top 180, a scroll of 100 leaves topLine at 180; a scroll of 300 lays
        // it at 300, so it stays at the top edge.
        int top = Math.max(y, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    private Bundle getExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras an empty Bundle is returned, so the getters below need no null check.
        return extras == null ? new Bundle() : extras;
    }

    /*============================== IGPhotoShareDetailsViewInfo ==============================*/

    @Override
    public String getAlbumType() {
        String albumType = getExtras().getString("albumType");
        // A missing key maps to "" here, the same result the other getters get from their default
        // argument.
        return albumType == null ? "" : albumType;
    }

    @Override
    public String getTweetType() {
        // Bundle.getString with a default returns "" when the key is absent or mapped to null.
        return getExtras().getString("tweetType", "");
    }

    @Override
    public String getTweetId() {
        return getExtras().getString("tweetId", "");
    }

    @Override
    public String getAlbumId() {
        return getExtras().getString("albumId", "");
    }

    @Override
    public String getPageSize() {
        // Fifteen records per request.
        return "15";
    }

    @Override
    public String getPage() {
        return "" + page;
    }

    @Override
    public boolean isTweetsDetails() {
        // False unless the caller passed true.
        return getExtras().getBoolean("isTweets", false);
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page further pull-ups are blocked; otherwise a no-more-data state from
        // before a refresh is lifted.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setPhotoShareList(List<PhotoShare> list) {
        adapter.setData(list);
        // Checks the adapter's data rather than the argument, and shows the empty layout in place
        // of the list when it holds nothing.
        if (adapter.getData().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        // Finishes both pull animations because this follows either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        // Undoes the load-more increment: if page 3 fails, page returns to 2 and the next pull
        // asks for 3 again; page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        showShortToast(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /*========================================= 事件 =========================================*/

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout layout) {
            // A refresh restarts at page 1 without the loading dialog.
            page = 1;
            presenter.onRefreshAction();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout layout) {
            // Raised before the request, so getPage already reports the next page.
            page++;
            presenter.onLoadAction();
        }
    }

    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // Uses the scrollView field set in initTopViews.
            scrollToTop(scrollView);
        }
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Leaves without setting a result.
            finish();
        }
    }
}
