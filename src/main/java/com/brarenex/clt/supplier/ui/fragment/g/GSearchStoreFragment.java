/*
 * Shows the store results (search type 3) of a search that GSearchActivity runs; tapping a store
 * opens GStoreActivity with its businessId. A pull-to-refresh clears the list and asks the
 * activity for page 1, and a pull-up asks for the next page. Results come back through the
 * IGSearchTextChangeListener callbacks, and setSearchResult replaces or appends depending on
 * loadingMore. Each onShow registers the fragment as the activity's listener, marks tab 3 as
 * current, and reloads only if the activity's word has changed.
 */
package com.brarenex.clt.supplier.ui.fragment.g;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.SearchAdapter;
import com.brarenex.clt.supplier.bean.Search;
import com.brarenex.clt.supplier.ui.activity.g.GSearchActivity;
import com.brarenex.clt.supplier.ui.activity.g.GStoreActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.viewinterface.g.IGSearchTextChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店（搜索类型 3），只有供应商账号（类型 "2"）的搜索页有这个标签
 */
public class GSearchStoreFragment extends BaseFragment implements IGSearchTextChangeListener {

    private List<Search> searchList;
    private RefreshLayout refreshLayout;
    private SearchAdapter adapter;
    private TextView emptyView;
    /**
     * This is the page last asked of the activity: a refresh sets it to 1 and each load-more adds
     * one.
     */
    private int page = 1;
    /**
     * Holds the word of the results shown, set through setSearchWord; it is compared in onShow and
     * passed to the adapter for keyword display.
     */
    private String searchWord = "";
    /**
     * True from a load-more request until the next type 3 result arrives; while it is true,
     * results are appended instead of replacing the list.
     */
    private boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_search_all;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SearchAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Auto load-more is off, so the next page is fetched only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    @Override
    protected void initListeners() {
        adapter.setListener(new SearchAdapter.OnSearchItemClickListener() {
            @Override
            public void onItemClicked(String businessId, int type) {
                Bundle bundle = new Bundle();
                // The store page receives the tapped item's id under the key "businessId"; the
                // type argument is not used here.
                bundle.putString("businessId", businessId);
                openActivity(GStoreActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        // setSearchResult and clearList use this list from here on.
        searchList = new ArrayList<>();
    }

    @Override
    protected void onShow() {
        // The cast requires the host to be GSearchActivity; tab 3 is this store tab.
        GSearchActivity searchActivity = (GSearchActivity) activity;
        searchActivity.setCurrentTab(3);
        searchActivity.setSearchTextListener(this);
        // Reloads only when the word differs from the one of the results shown.
        if (!searchWord.equals(searchActivity.getWord())) {
            // autoRefresh runs RefreshListener, which clears the list and requests page 1.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setSearchWord(String word) {
        this.searchWord = word;
    }

    @Override
    public void clearList(boolean isLoadMore) {
        // A load-more keeps the results shown; any other search starts from an empty list.
        if (!isLoadMore) {
            searchList.clear();
            adapter.setData(searchList);
        }
    }

    @Override
    public void setFinishRefresh() {
        // Both indicators are closed, because this callback does not say whether a refresh or a
        // load-more was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setSearchResult(List<Search> searches, int type) {
        // Only store results (type 3) belong to this tab.
        if (type != 3) {
            return;
        }
        // Example: a new search returns while 8 stores are shown and loadingMore is false, so
        // those 8 are cleared and page goes back to 1. After a load-more, the new page is appended
        // to the 8.
        if (!loadingMore && searchList.size() > 0) {
            searchList.clear();
            page = 1;
        }
        if (searches != null) {
            searchList.addAll(searches);
        }
        adapter.setKeyword(searchWord);
        adapter.setData(searchList);
        // Cleared here, so the next result replaces the list unless another load-more starts
        // first.
        loadingMore = false;
        showEmptyView(searchList.size() == 0);
    }

    @Override
    public void isLasePage(boolean isEnd) {
        // true ends load-more with the no-more-data state; false turns it back on for a new
        // search.
        if (isEnd) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    private void showEmptyView(boolean isShow) {
        // initView never looks up the empty view, so it is found here the first time results
        // arrive.
        if (emptyView == null) {
            emptyView = (TextView) findView(R.id.tv_empty);
        }
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无更多门店！");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // The shown list is emptied before page 1 is requested, so old rows do not stay on
            // screen while the request runs.
            searchList.clear();
            adapter.setData(searchList);
            page = 1;
            ((GSearchActivity) activity).loadSearchResult(page, false);
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Set before the request so the arriving page is appended; page goes from 1 to 2 on
            // the first pull-up.
            loadingMore = true;
            page++;
            ((GSearchActivity) activity).loadSearchResult(page, true);
        }
    }
}
