/*
 * Shows the combined search results tab and pages it with pull-to-refresh and load-more on behalf
 * of GSearchActivity. When the tab becomes current, syncWithSearchActivity registers the fragment
 * as the activity's search listener and refreshes if the query word has changed. Refresh and
 * load-more call the activity's loadSearchResult with a page number and an append flag. The
 * activity then calls back into clearList, setSearchWord, setSearchResult, isLasePage and
 * setFinishRefresh. searchList collects the rows, and page and loadingMore decide whether new
 * results replace or extend them.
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

public class GSearchAllFragment extends BaseFragment implements IGSearchTextChangeListener {
    private SearchAdapter searchAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Created in initPresenter, not initData. It is handed back to the adapter after every change.
     */
    private List<Search> searchList;
    private TextView emptyText;
    /**
     * Goes up by one on each load-more and is reset to 1 by a refresh or by results that replace
     * the list.
     */
    private int page = 1;
    /**
     * Used to highlight matches in the adapter, and compared with the activity's word to decide
     * whether to refresh.
     */
    private String searchWord = "";
    /**
     * Set by the load-more listener and cleared by the next type-0 result, so that result is
     * appended and not used to replace the list.
     */
    private boolean loadingMore = false;

    @Override
    protected void initArguments(Bundle bundle) {
    }

    @Override
    protected void initData(Bundle bundle) {
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_search_all;
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        searchAdapter = new SearchAdapter(recyclerView);
        recyclerView.setAdapter(searchAdapter);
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

    @Override
    protected void setListeners() {
        searchAdapter.setListener(new SearchAdapter.OnSearchItemClickListener() {
            @Override
            public void onItemClicked(String id, int type) {
                Bundle b = new Bundle();
                // Type 1 opens product details with "pId", type 2 opens the supplier page, and any
                // other value, 0 included, opens the store page.
                if (type == 1) {  // 商品
                    b.putString("pId", id);
                    navigateTo(GProductDetailsActivity.class, b);
                } else if (type == 2) {
                    b.putString("businessId", id);
                    navigateTo(GSupplierActivity.class, b);
                } else {   // 店铺
                    b.putString("businessId", id);
                    navigateTo(GStoreActivity.class, b);
                }
            }
        });
    }

    public boolean isNotSupplierType() {
        return !"2".equals((String) SPUtils.get(Contact.TYPE, ""));
    }

    @Override
    protected void initPresenter() {
        searchList = new ArrayList<>();
    }

    @Override
    protected void syncWithSearchActivity() {
        // The host activity must be a GSearchActivity or this cast throws. Index 0 marks this tab
        // as the current one.
        GSearchActivity searchActivity = (GSearchActivity) activity;
        searchActivity.setCurrentTab(0);
        // 设置与search绑定的接口
        searchActivity.setSearchTextListener(this);
        // For example, with searchWord "" and the activity's word "tea", autoRefresh triggers
        // onRefresh, which requests page 1 without appending.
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
        // With isLoadMore true, the current results are kept.
        if (!isLoadMore) {
            searchList.clear();
            searchAdapter.setData(searchList);
        }
    }

    @Override
    public void setFinishRefresh() {
        // Both are ended because the result may answer either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setSearchResult(List<Search> list, int type) {
        // Only results passed with type 0 are applied. Any other value is ignored.
        if (type == 0) {
            // With 10 rows shown and loadingMore false, 5 new rows replace them and page goes back
            // to 1. With loadingMore true, the list grows to 15.
            if (!loadingMore) {
                if (searchList.size() > 0) {
                    searchList.clear();
                    this.page = 1;
                }
            }
            searchList.addAll(list);
            searchAdapter.setKeyword(searchWord);
            searchAdapter.setData(searchList);
            loadingMore = false;
            if (searchList.size() == 0) {
                setEmptyVisible(true);
            } else {
                setEmptyVisible(false);
            }
        }
    }

    @Override
    public void isLasePage(boolean isLastPager) {
        // false turns load-more back on after an earlier no-more-data state.
        if (isLastPager) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    public void setEmptyVisible(boolean isVisible) {
        // The view is looked up once and then cached.
        if (emptyText == null) {
            emptyText = (TextView) findView(R.id.tv_empty);
        }
        if (isVisible) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("暂无更多结果！");
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The flag and the page are set before the request, so page 2 asks for page 3 and the
            // reply is appended.
            loadingMore = true;
            page++;
            ((GSearchActivity) activity).loadSearchResult(page, true);
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // The adapter holds this list, so it is told of the change right away.
            searchList.clear();
            searchAdapter.setData(searchList);
            // page is reset before the call, so the request asks for the first page.
            page = 1;
            ((GSearchActivity) activity).loadSearchResult(page, false);
        }
    }

}
