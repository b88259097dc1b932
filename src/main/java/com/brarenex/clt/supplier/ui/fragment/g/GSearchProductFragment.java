/*
 * Shows the product results (search type 1) of a search that GSearchActivity runs. The fragment
 * asks the activity for pages and gets results back through the IGSearchTextChangeListener
 * callbacks. A pull-to-refresh clears the list and asks for page 1, and a pull-up asks for the
 * next page; setSearchResult replaces or appends depending on loadingMore. Price sorting and the
 * screening popup push their parameters into the activity, then call autoRefresh, which runs the
 * same refresh path. Each onShow registers the fragment as the activity's listener and marks tab 1
 * as current.
 */
package com.brarenex.clt.supplier.ui.fragment.g;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.SearchProductAdapter;
import com.brarenex.clt.supplier.bean.Search;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSearchActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.ScreeningSearchProductPopup;
import com.brarenex.clt.supplier.viewinterface.g.IGSearchTextChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品（搜索类型 1）：价格排序和筛选（供应商、价格、出行日期、出发地），条件交给 GSearchActivity 后重新搜索
 */
public class GSearchProductFragment extends BaseFragment implements IGSearchTextChangeListener,
        ScreeningSearchProductPopup.FunDelegate {

    private List<Search> searchList;
    private RefreshLayout refreshLayout;
    private SearchProductAdapter adapter;
    private TextView emptyView;
    private ImageView sortingIcon;
    private TextView screeningView;
    private FrameLayout groupLayout;
    /**
     * This is the page last asked of the activity: a refresh sets it to 1 and each load-more adds
     * one.
     */
    private int page = 1;
    /**
     * Holds the word of the results shown, set by the activity through setSearchWord; onShow
     * compares it with the activity's word to decide whether to reload.
     */
    private String searchWord = "";
    /**
     * True from a load-more request until the next type 1 result arrives; while it is true,
     * setSearchResult appends instead of replacing.
     */
    private boolean loadingMore = false;
    /** 价格排序：""（默认）→ desc → asc → "" */
    private String sortingType = "";

    /**
     * The popup is built on the first screening tap and reused after that; onDestroy releases it
     * only if it was built.
     */
    private ScreeningSearchProductPopup screeningPopup = null;
    /** 搜索结果中的供应商，筛选弹框创建前先保存在这里 */
    private List<ScreeningSearchProductPopup.RightSupplier> supplierList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_search_product;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sortingIcon = (ImageView) findView(R.id.iv_sorting);
        screeningView = (TextView) findView(R.id.tv_screening);
        groupLayout = (FrameLayout) findView(R.id.fl_group);
        emptyView = (TextView) findView(R.id.tv_empty);
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SearchProductAdapter(recyclerView);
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
    protected void initData() {
        // setSearchResult and clearList use this list from here on.
        searchList = new ArrayList<>();
    }

    @Override
    protected void initListener() {
        adapter.setListener(new SearchProductAdapter.OnSearchProductClickListener() {
            @Override
            public void onProductClicked(String id, int type) {
                Bundle bundle = new Bundle();
                bundle.putString("pId", id);
                openActivity(GProductDetailsActivity.class, bundle);
            }
        });
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
        screeningView.setOnClickListener(new ScreeningClickListener());
    }

    @Override
    protected void onShow() {
        // The cast requires the host to be GSearchActivity. Every time the tab becomes visible it
        // registers itself as the activity's search text listener.
        GSearchActivity searchActivity = (GSearchActivity) activity;
        searchActivity.setCurrentTab(1);
        searchActivity.setSearchTextListener(this);
        // Reloads only when the word differs from the one of the results shown.
        if (!searchWord.equals(searchActivity.getWord())) {
            // autoRefresh runs RefreshListener, which clears the list and requests page 1.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screeningPopup != null) {
            screeningPopup.onDestroy();
        }
    }

    /**
     * 设置搜索产品的供应商列表（筛选项）
     */
    public void setSupplierList(List<ScreeningSearchProductPopup.RightSupplier> list) {
        // The suppliers are copied into the fragment's own list, so a popup built later still gets
        // them when they arrive before the first screening tap. A null list leaves the list empty.
        supplierList.clear();
        if (list != null) {
            supplierList.addAll(list);
        }
        if (screeningPopup != null) {
            screeningPopup.setSupplierList(supplierList);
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
        // Both the refresh and the load-more indicators are closed, because this callback does not
        // say which one was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setSearchResult(List<Search> searches, int type) {
        // Only product results (type 1) belong to this tab.
        if (type != 1) {
            return;
        }
        // Example: a new search returns while 10 rows are shown and loadingMore is false, so those
        // 10 are cleared and page goes back to 1. After a load-more of page 2, its 10 rows are
        // appended, making 20. An empty list needs no clearing.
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
        // true ends load-more with the no-more-data state; false turns load-more back on, for
        // example when a new search follows one whose pages ran out.
        if (isEnd) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    private void showEmptyView(boolean isShow) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无更多产品！");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /* ---------------- 筛选 ---------------- */

    @Override
    public void onCancel() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onConfirm(String businessId, String startPrice, String endPrice, String startDate, String endDate,
                          String provinceId, String cityIds) {
        ((GSearchActivity) activity).setFilterParams(businessId, startPrice, endPrice, startDate, endDate,
                provinceId, cityIds);
        // The activity now holds the new filter, and autoRefresh reloads from page 1 with it.
        refreshLayout.autoRefresh();
    }

    public class ScreeningClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The popup is created once, seeded with the suppliers saved so far; later taps show
            // the same instance.
            if (screeningPopup == null) {
                screeningPopup = new ScreeningSearchProductPopup(activity, GSearchProductFragment.this);
                screeningPopup.setSupplierList(supplierList);
            }
            screeningPopup.show(findView(R.id.ll_sort_bar), groupLayout);
        }
    }

    /**
     * 价格排序：默认 → 从高到低 → 从低到高 → 默认
     */
    public class SortingClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Example: three taps go from "" to "desc" to "asc" and back to "", changing the icon
            // each time. The sort field sent is "startPrice" while a direction is set and "" in
            // the default state.
            if ("".equals(sortingType)) {
                sortingType = "desc";
                sortingIcon.setImageResource(R.drawable.u_p_center_sorting_down);
            } else if ("desc".equals(sortingType)) {
                sortingType = "asc";
                sortingIcon.setImageResource(R.drawable.u_p_center_sorting_up);
            } else {
                sortingType = "";
                sortingIcon.setImageResource(R.drawable.u_p_center_sorting_noamal);
            }
            ((GSearchActivity) activity).setSortOrder(sortingType.isEmpty() ? "" : "startPrice", sortingType);
            // The new order takes effect through a refresh from page 1.
            refreshLayout.autoRefresh();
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
            // Set before the request so that the arriving page is appended rather than replacing
            // the list.
            loadingMore = true;
            // page is raised before the call, so from page 1 the request is for page 2.
            page++;
            ((GSearchActivity) activity).loadSearchResult(page, true);
        }
    }
}
