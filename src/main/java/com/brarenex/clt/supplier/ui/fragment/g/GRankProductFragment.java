/*
 * Shows a ranked product list for a top type (starting at "week") and a sort key (starting at
 * "read"), fetched by GRankProductPresenter, which is created the first time the fragment becomes
 * visible. A visit, a pull-to-refresh, an outside call to changeTopType and a confirmed sort
 * choice each call getProductTopData, while the getters expose topType, sortKey and the stored
 * site id to the presenter. No page number is supplied, so each result replaces the whole list.
 * Taps on a row open either product details or the supplier page.
 */
package com.brarenex.clt.supplier.ui.fragment.g;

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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.TopProductAdapter;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.ProductTop;
import com.brarenex.clt.supplier.presenter.g.GRankProductPresenter;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.g.GSupplierActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.ProductTopSortPopup;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGRankProductViewInfo;

import java.util.List;

public class GRankProductFragment extends BaseFragment
        implements IGRankProductViewInfo {

    private RefreshLayout refreshLayout;
    private TextView listLengthText;
    private TextView sortText;
    private RecyclerView recyclerView;
    private TopProductAdapter adapter;
    private GRankProductPresenter presenter;
    // TYPE
    private String topType = "week";
    // SORT - POPUP
    private ProductTopSortPopup sortPopup = null;
    /**
     * Set to the popup's confirmed key, returned by getTopSort and used to preselect the popup
     * item.
     */
    private String sortKey = "read";

    @Override protected void initExtras(Bundle extras) {
    }

    @Override protected int getLayoutId() { return R.layout.fragment_g_rank_product; }

    /**
     * initRecycler creates adapter, which initListeners uses, so it must run before listeners are
     * attached.
     */
    @Override protected void initData(Bundle savedInstanceState) {
        initRefresh();
        initViews();
        initRecycler();
    }

    @Override protected void initListeners() {
        findView(R.id.ll_check_sort).setOnClickListener(new SortClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    /**
     * The presenter is built lazily here, so code that needs it depends on the fragment having
     * been visible once; each visit shows the loading dialog and refetches.
     */
    @Override protected void onFragmentVisible() {
        super.onFragmentVisible();
        if (presenter == null) {
            presenter = new GRankProductPresenter(this);
        }
        showLoading("加载中...");
        presenter.getProductTopData();
    }

    /**
     * Returns before storing topType when no presenter exists yet, so a call made before the first
     * visit leaves topType unchanged; otherwise the new type is stored first so the fetch uses it.
     */
    public void changeTopType(String topType) {
        if (presenter == null)
            return;
        this.topType = topType;
        showLoading("加载中...");
        presenter.getProductTopData();
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initViews() {
        sortText = (TextView) findView(R.id.tv_top_sort);
        listLengthText = (TextView) findView(R.id.tv_list_length);
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new TopProductAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Returns true for any stored type other than "2", including the empty default when nothing is
     * stored.
     */
    public boolean isNotSupplier() {
        String type = (String) SPUtils.get(Contact.TYPE, "");
        return !"2".equals(type);
    }

    /**
     * Builds the popup, anchors it to sortText and marks the current sortKey; on confirm it tells
     * the presenter, stores the key and refetches.
     */
    private void showSortPopup() {
        sortPopup = new ProductTopSortPopup(activity);
        sortPopup.show(sortText);
        sortPopup.setSelectedItem(sortKey);
        sortPopup.setOnFunctionBtnListener(new ProductTopSortPopup.IFunctionBtnListener() {
            @Override public void onConfirm(String key) {
                // The presenter gets the new key before sortKey is stored; the fetch comes after,
                // so getTopSort already returns the new key.
                presenter.setOnCheckTopSort(key);
                sortKey = key;
                showLoading("加载中...");
                GRankProductFragment.this.presenter.getProductTopData();
            }

            @Override public void onDismiss() {
            }
        });
    }

    /**
     * Returns the activity field rather than the framework's context lookup.
     */
    @Override public Context getContext() {
        return activity;
    }

    @Override public void showLoading(String loadingText) {
        showLoadingDialog(loadingText, false, false);
    }

    /**
     * Ends the pull-refresh indicator and closes the loading dialog, covering both ways a fetch
     * can start.
     */
    @Override public void hideLoading() {
        refreshLayout.finishRefresh();
        hideLoadingDialog();
    }

    @Override public void loadSuccess(String msg) {
        showToast(msg);
    }

    @Override public void loadError(String msg) {
        showToast(msg);
    }

    @Override public String getSiteID() {
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    @Override public String getTopType() {
        return topType;
    }

    @Override public String getTopSort() {
        return sortKey;
    }

    /**
     * Updates the label with the key and passes the same key to adapter.setStatType.
     */
    @Override public void onCheckTopSort(String key) {
        sortText.setText("按" + key + "排名");
        adapter.setStatType(key);
    }

    @Override public void setListSize(String listSize) {
        listLengthText.setText("共"+ listSize +"条数据");
    }

    /**
     * With no paging, each result is final: load-more is immediately marked as having no more
     * data, and setData replaces the adapter contents.
     */
    @Override public void setProductTopList(List<ProductTop> products) {
        refreshLayout.finishLoadMoreWithNoMoreData();
        adapter.setData(products);

        if (products.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean showEmptyView) {
        LinearLayout base_empty = (LinearLayout) findView(R.id.ll_base_empty);
        if (showEmptyView) {
            base_empty.setVisibility(View.VISIBLE);
        } else {
            base_empty.setVisibility(View.GONE);
        }
        TextView emptyText = (TextView) findView(R.id.tv_empty_msg);
        emptyText.setText("暂无产品~");
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View view, int position) {
            int viewId = view.getId();
            // Taps on ll_parent open product details with the row's id; any other child view opens
            // GSupplierActivity with the row's businessId.
            if (viewId == R.id.ll_parent) {
                Bundle bundle = new Bundle();
                bundle.putString("pId", presenter.getProductByPosition(position).id);
                navigateTo(GProductDetailsActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("businessId", presenter.getProductByPosition(position).businessId);
                navigateTo(GSupplierActivity.class, bundle);
            }
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override public void onRefresh(RefreshLayout refreshLayout) {
            presenter.getProductTopData();
        }
    }

    public class SortClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            // The popup is built once and reused on later taps.
            if (null != sortPopup) {
                sortPopup.show(sortText);
            } else {
                showSortPopup();
            }
        }
    }


}
