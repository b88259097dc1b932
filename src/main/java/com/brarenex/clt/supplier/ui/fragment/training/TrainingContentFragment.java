/*
 * Shows a paged, searchable list of training content inside a TrainingTabActivity tab and opens a
 * web detail page when a row is tapped. The fragment is the view side of TrainingContentPresenter.
 * Refresh, load-more and search only change pageNumber or words and then trigger the presenter.
 * The presenter reads those values back through getPageNumber, getPageSize and getWords, and
 * returns results through setTrainingContents, isLastPage and the status callbacks. setListeners
 * relies on the adapter built in initView. The presenter is created lazily in loadData and
 * released in onDestroy.
 */
package com.brarenex.clt.supplier.ui.fragment.training;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.training.TrainingContentAdapter;
import com.brarenex.clt.supplier.bean.training.TrainingContent;
import com.brarenex.clt.supplier.presenter.training.TrainingContentPresenter;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.training.TrainingTabActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class TrainingContentFragment extends BaseFragment implements TrainingContentPresenter.ITrainingContentDelegate {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private LinearLayout emptyLayout;
    private TextView emptyMsgView;
    private RecyclerView recyclerView;
    private TrainingContentAdapter adapter;
    private TrainingContentPresenter presenter;

    /**
     * 1-based page index shared by the refresh, load-more and error paths; the presenter reads it
     * as a string.
     */
    private int pageNumber = 1;
    /**
     * Starts empty and stays set for later refresh and load-more requests until search replaces
     * it.
     */
    private String words = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_compete;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle state) {
        initRefreshLayout();
        initEmptyView();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Load-more fires only on an explicit pull-up, not automatically when the list end is
        // reached.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initEmptyView() {
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        emptyMsgView = (TextView) findView(R.id.tv_empty_msg);
        emptyMsgView.setText("暂无培训内容~");
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Scroll gestures are left to the enclosing CustomNestedScrollView, which attachScrollView
        // hands to the tab activity.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TrainingContentAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (presenter == null) {
            presenter = new TrainingContentPresenter(this);
        }
        showLoadingDialog("加载中...", false, true);
        // Reset before the request so the presenter starts from the first page, even if earlier
        // paging advanced the counter.
        pageNumber = 1;
        presenter.onRefreshAction();
    }

    @Override
    protected void attachScrollView() {
        super.attachScrollView();
        ((TrainingTabActivity)activity).setCurrentTab(0, nestedScrollView);
    }

    //根据搜索词搜索
    public void search(String words) {
        // The term is kept so later pull-to-refresh and load-more requests reuse it; paging
        // restarts at 1 because results for a new term begin at their first page.
        this.words = words;
        showLoadingDialog("加载中...", false, true);
        pageNumber = 1;
        presenter.onRefreshAction();
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pageNumber = 1;
            presenter.onRefreshAction();
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Advanced before the request so getPageNumber already reports the page being asked
            // for; loadError rolls it back on failure.
            pageNumber++;
            presenter.onLoadMoreAction();
        }
    }

    @Override
    public void hideLoading() {
        // One callback ends the dialog and both the refresh and the load-more animations, because
        // it does not say which action finished.
        hideLoadingDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void loadSuccess(String tip) {
        showToast(tip);
    }

    @Override
    public void loadError(String error) {
        // Undoes the increment from LoadMoreListener so a retry asks for the same page: a failed
        // load of page 3 puts the counter back to 2, and the next pull-up requests 3 again. Page 1
        // is never lowered.
        if (pageNumber > 1) {
            pageNumber--;
        }
        showToast(error);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getPageNumber() {
        return "" + pageNumber;
    }

    @Override
    public String getPageSize() {
        return "" + 20;
    }

    @Override
    public String getWords() {
        return words;
    }

    @Override
    public void isLastPage(boolean isLast) {
        // Marking no more data stops further load-more triggers; clearing the flag on a non-last
        // page turns them back on, for example after a refresh that follows an earlier last page.
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setTrainingContents(List<TrainingContent> trainingContents) {
        adapter.setData(trainingContents);
        // An empty list hides the RecyclerView and shows the message set in initEmptyView.
        if (trainingContents.size() == 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    private void showEmptyState(boolean visible) {
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    //item内部控件的点击事件
    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            TrainingContent item = (TrainingContent) adapter.getData().get(position);
            // Only a tap on the whole row acts: it builds a detail page URL from the item id and
            // opens it in X5WebViewActivity.
            if (childView.getId() == R.id.ll_parent) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "培训内容详情");
                bundle.putString("url", "http://supplier.example/mobile/mobile/traininfo?id=" + item.id);
                openActivity(X5WebViewActivity.class, bundle);
            }
        }
    }
}
