/*
 * Shows the supplier tab of the search screen hosted by GSearchActivity, listing only results
 * tagged with tab type 2 in a pull-to-refresh RecyclerView. Pull-down and pull-up both ask the
 * host activity for a page through loadSearchResult, passing the page number and whether it is a
 * load-more. Results come back through setSearchResult, which appends to or replaces searchList
 * and hands it to the adapter. The fields page and loadingMore are shared between the listeners
 * and that callback, so a pull-up must set loadingMore before its results arrive. Tapping a row
 * opens a product, supplier or store page depending on the item type.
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
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Search;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSearchActivity;
import com.brarenex.clt.supplier.ui.activity.g.GStoreActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSupplierActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGSearchTextChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家
 */
public class GSearchSupplierFragment extends BaseFragment implements IGSearchTextChangeListener {

    /**
     * Single result list for this tab, created in initData; every refresh, clear and result
     * callback changes this same instance and passes it to the adapter again.
     */
    private List<Search> searchList;
    private RefreshLayout refreshLayout;
    private SearchAdapter adapter;
    private TextView emptyView;
    /**
     * 1-based page sent to loadSearchResult: pull-down resets it to 1 and pull-up increments it
     * before the request, so the second pull-up after a refresh asks for page 3.
     */
    private int page = 1;
    private String searchWord = "";
    /**
     * Marks that pending results belong to a pull-up; setSearchResult reads it to append instead
     * of replace and then resets it to false.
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

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SearchAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化下拉刷新上拉加载控件
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // With auto load-more off, the next page is requested only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    /**
     * 监听事件
     */
    @Override
    protected void initListeners() {
        adapter.setListener(new SearchAdapter.OnSearchItemClickListener() {
            @Override
            public void onItemClicked(String id, int type) {
                Bundle bundle = new Bundle();
                // Type 1 is a product keyed by pId, type 2 a supplier keyed by businessId, and
                // every other value falls through to the store page, also keyed by businessId.
                if (type == 1) {
                    bundle.putString("pId", id);
                    openActivity(GProductDetailsActivity.class, bundle);
                } else if (type == 2) {
                    bundle.putString("businessId", id);
                    openActivity(GSupplierActivity.class, bundle);
                } else {
                    bundle.putString("businessId", id);
                    openActivity(GStoreActivity.class, bundle);
                }

            }
        });
    }

    public boolean isNormalType() {
        // Reads the saved account type with an empty-string default, so the result is false only
        // when the stored value is exactly "2" and true when nothing is stored.
        return !"2".equals((String) SPUtils.get(Contact.TYPE, ""));
    }

    @Override
    protected void initData() {
        super.initData();
        searchList = new ArrayList<>();
    }

    @Override
    protected void onShow() {
        // The cast ties this fragment to GSearchActivity as host; any other host throws
        // ClassCastException here.
        GSearchActivity searchActivity = (GSearchActivity) GSearchSupplierFragment.this.activity;
        // Tab index 2 matches the tabType that setSearchResult accepts, and registering as
        // listener routes the activity's search callbacks to this fragment.
        searchActivity.setCurrentTab(2);
        searchActivity.setSearchTextListener(this);
        // Only calls autoRefresh() on the refresh layout when the activity's current word differs from the
        // last word passed to setSearchWord, so returning to this tab with the same word keeps the
        // list already shown.
        if (!searchWord.equals(searchActivity.getWord())) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setSearchWord(String word) {
        this.searchWord = word;
    }

    @Override
    public void clearList(boolean isLoadMore) {
        // Empties the list only when isLoadMore is false. With true it does nothing.
        if (!isLoadMore) {
            searchList.clear();
            adapter.setData(searchList);
        }
    }

    /**
     * 关闭刷新
     */
    @Override
    public void setFinishRefresh() {
        // Both indicators are closed because one callback ends whichever of pull-down or pull-up
        // was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setSearchResult(List<Search> searches, int tabType) {
        // Results tagged with another tab are ignored, so only supplier results change this list.
        if (tabType == 2) {
            // A result not requested by pull-up replaces what is shown: with 10 rows listed and
            // loadingMore false, a batch of 4 leaves 4 rows and page back at 1, while the same
            // batch after a pull-up leaves 14.
            if (!loadingMore && searchList.size() > 0) {
                searchList.clear();
                page = 1;
            }
            searchList.addAll(searches);
            adapter.setKeyword(searchWord);
            adapter.setData(searchList);
            loadingMore = false;
            // The check uses the whole list, so a pull-up that returns nothing after earlier pages
            // keeps the empty label hidden.
            if (searchList.size() == 0) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
            }
        }
    }

    @Override
    public void isLasePage(boolean isEnd) {
        // True shows the no-more-data footer; false clears that state so a later search can load
        // further pages again.
        if (isEnd) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * 是否显示空数据界面
     */
    public void showEmptyView(boolean isShow) {
        // The empty label is looked up on the first call and cached for later calls.
        if (emptyView == null) {
            emptyView = (TextView) findView(R.id.tv_empty);
        }
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无更多供应商！");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 下拉刷新
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // The list is emptied before the request so old results disappear while the new page 1
            // loads.
            searchList.clear();
            adapter.setData(searchList);
            page = 1;
            ((GSearchActivity) activity).loadSearchResult(page, false);
        }
    }

    /**
     * 上拉加载
     */
    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The flag and page are set before the request so the results it returns are appended
            // as the next page.
            loadingMore = true;
            page++;
            ((GSearchActivity) activity).loadSearchResult(page, true);
        }
    }
}
