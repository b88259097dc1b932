/*
 * Shows a paged, pull-to-refresh list of notices. NoticeListPresenter reads the request parameters
 * from this activity through the getter methods. It hands back the list, the last-page flag and
 * the end of loading through setNoticeList, isLastPage and hideLoading. The currentPage field is
 * the state they share: the first load, a pull-to-refresh and a return from the details screen
 * reset it to 1, and each load-more adds one. Tapping an item opens NoticeDetailsActivity for a
 * result, and its return reloads the list from page 1.
 */
package com.brarenex.clt.supplier.ui.activity.notice;

import android.content.Context;
import android.content.Intent;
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

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.notice.NoticeListAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.notice.Notice;
import com.brarenex.clt.supplier.presenter.notice.NoticeListPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class NoticeListActivity extends MvpActivity implements NoticeListPresenter.INoticeListDelegate, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * Other methods cast the presenter field to NoticeListPresenter, so this must return that
     * type, which newPresenter does.
     */
    @Override
    public BasePresenter initPresenter() {
        return newPresenter();
    }

    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;
    private NoticeListAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    /**
     * One-based page index; presenter calls read it through getPageNumber, so it must be set
     * before each call to the presenter.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        // Registered under a fixed key; onDestroy removes the same key.
        ActivityManager.addActivity(this,"NoticeListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("NoticeListActivity");
    }

    public NoticeListPresenter newPresenter() {
        return new NoticeListPresenter();
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTopBar();
        initRecyclerView();
    }
    private void initRefreshLayout(){
        refreshLayout = findView(R.id.refreshLayout);
        // More pages load only when the user pulls at the bottom, not when the list end is reached
        // automatically.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initTopBar() {
        TextView backTypeTextView = findView(R.id.tv_base_title_back);
        backTypeTextView.setText("返回");

        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = findView(R.id.tv_top_title);
        // The top title starts invisible; only onScrollChanged changes its alpha.
        topTitle.setAlpha(0);
        topLine = findView(R.id.v_top_line);

        nestedScrollView = findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        final View contentView = findView(R.id.ll_parent);
        // Re-runs the scroll handler after every layout pass, so the pinned line and title match
        // the current offset before any scroll event arrives.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });

        emptyLayout = findView(R.id.ll_base_empty);
        emptyMessage = findView(R.id.tv_empty_msg);
        emptyMessage.setText("暂无通知~");
    }
    private void initRecyclerView(){
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the outer CustomNestedScrollView does the scrolling and its
        // callbacks drive the header.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeListAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Keeps the line at contentLine's position until the scroll passes it, then moves it with
        // the offset. For example, with contentLine top 120, y=50 gives 120 and y=200 gives 200.
        int top = Math.max(y, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        // The alpha switches between 0 and 1 with no fade in between, once the content title's
        // bottom has scrolled out of view.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    protected void initData() {
        showLoading("加载中...");
        // Resetting before the call makes the presenter request page 1.
        currentPage = 1;
        ((NoticeListPresenter) presenter).onRefreshAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code used when opening the details screen; the list reloads
        // whatever the result code is.
        if(requestCode == 10000){
            showLoading("加载中...");
            currentPage = 1;
            ((NoticeListPresenter) presenter).onRefreshAction();
        }
    }

    public void showLoading(String message) {
        LoadDialog.show(getContext(), message, true,true);
    }

    @Override
    public void hideLoading() {
        // A single end point for every request, so it stops both the refresh and the load-more
        // indicators as well as the dialog.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String message) {
        showShortToast(message);
    }

    @Override
    public String getPageNumber() {
        return currentPage + "";
    }

    @Override
    public String getPageSize() {
        // Fixed page size of 20, sent as a string.
        return "20";
    }

    /**
     * An empty filter is sent, so the request is not narrowed by notice name.
     */
    @Override
    public String getNoticeName() {
        return "";
    }

    @Override
    public String getRecordAccountName() {
        return "";
    }

    @Override
    public void isLastPage(boolean isLast) {
        if(isLast){
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else{
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setNoticeList(List<Notice> noticeList) {
        // Replaces the adapter data with the given list, which must not be null because size() is
        // called on it. An empty list shows the empty-state layout.
        adapter.setData(noticeList);
        if(noticeList.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // The page resets before the presenter call so the refresh requests page 1.
            currentPage = 1;
            ((NoticeListPresenter) presenter).onRefreshAction();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Incremented before the call so the presenter reads the next page; for example, after
            // page 1 it requests "2".
            currentPage = currentPage + 1;
            ((NoticeListPresenter) presenter).onLoadMoreAction();
        }
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener{
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The position indexes the adapter's current data, which holds Notice objects set by
            // setNoticeList.
            Notice notice = (Notice) adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNeedReceipt",notice.isNeedReceipt());
            bundle.putBoolean("isReceipt",notice.isReceipt());
            bundle.putInt("receiptType",notice.getReceiptType());
            bundle.putLong("noticeId",notice.getBaseId());
            // Request code 10000 ties the return to the reload in onActivityResult.
            navigateForResult(getContext(),NoticeDetailsActivity.class,bundle,10000);
        }
    }

}
