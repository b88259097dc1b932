/*
 * Shows a ranked list of suppliers with pull-to-refresh, a sort chooser and a tap that opens a
 * supplier's page. The fragment is the view for GRankSupplierPresenter. The presenter reads the
 * site ID, ranking type and sort key through the getters, and sends results back through
 * onCheckTopSort, setListSize and setSupplierTopList. A pull-refresh, changeTopType and a
 * confirmed sort each lead to getSupplierTopData, and hideLoading ends both the refresh spinner
 * and the loading dialog.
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
import com.brarenex.clt.supplier.adapter2.TopSupplierAdapter;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.SupplierTop;
import com.brarenex.clt.supplier.presenter.g.GRankSupplierPresenter;
import com.brarenex.clt.supplier.ui.activity.g.GSupplierActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.SupplierTopSortPopup;
import com.brarenex.clt.supplier.viewinterface.g.IGRankSupplierViewInfo;

import java.util.List;

/**
 * 排行榜供应商列表
 */
public class GRankSupplierFragment extends BaseFragment implements IGRankSupplierViewInfo {
    /**
     * Also ended through finishLoadMoreWithNoMoreData() once a list arrives, and finishRefresh() in hideLoading.
     */
    private RefreshLayout refreshLayout;
    /**
     * topSortText shows the active sort label and is the anchor for the sort popup, and
     * listLengthText shows the result count.
     */
    private TextView topSortText, listLengthText;
    /**
     * Created on the first tap of the sort row and reused afterwards, so its listener and initial
     * selection are set only once.
     */
    private SupplierTopSortPopup topSortPopup = null;
    private RecyclerView recyclerView;
    private TopSupplierAdapter adapter;
    private GRankSupplierPresenter presenter;

    /**
     * The presenter reads this value and topSort on every request through getTopType and
     * getTopSort, so changing a field changes the next query.
     */
    private String topType = "week";
    private String topSort = "visit";

    @Override
    protected void initArguments(Bundle bundle) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initRefreshLayout();
        initSortViews();
        initRecyclerView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_rank_supplier;
    }

    /**
     * The adapter is used here, so initRecyclerView must already have run or this throws a
     * NullPointerException.
     */
    @Override
    protected void setListeners() {
        findView(R.id.ll_check_sort).setOnClickListener(new TopSortClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The guard keeps an existing presenter, and its state, if this is called again.
        if (presenter == null) {
            presenter = new GRankSupplierPresenter(this);
        }
    }

    /**
     * 更换榜单
     */
    public void changeTopType(String type) {
        // With no presenter the method returns before topType is stored, so a type given before
        // initPresenter is lost.
        if (presenter == null) return;
        this.topType = type;
        showLoading("加载中...");
        presenter.getSupplierTopData();
    }


    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Auto load-more is off, so the footer only appears when the user pulls it.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initSortViews() {
        topSortText = (TextView) findView(R.id.tv_top_sort);
        listLengthText = (TextView) findView(R.id.tv_list_length);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new TopSupplierAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * setSelectedItem runs after show and marks the current sort key in the popup.
     */
    private void showTopSortPopup() {
        topSortPopup = new SupplierTopSortPopup(activity);
        topSortPopup.show(topSortText);
        topSortPopup.setSelectedItem(topSort);
        topSortPopup.setOnFunctionBtnListener(new SupplierTopSortPopup.IFunctionBtnListener() {
            @Override
            public void onConfirm(String key) {
                // The presenter hears of the new key and topSort is updated before the fetch, so
                // getTopSort returns the new key for that request.
                presenter.setOnCheckTopSort(key);
                topSort = key;
                showLoading("加载中...");
                presenter.getSupplierTopData();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Returns true for every stored type other than "2", including the "" default when no type is
     * stored.
     */
    public boolean isNotSupplierType() {
        return !"2".equals((String) SPUtils.get(Contact.TYPE, ""));
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg, false, false);
    }

    /**
     * Both the refresh spinner and the dialog are closed, because a load can start from either
     * one.
     */
    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        dismissLoadingDialog();
    }

    @Override
    public void loadSuccess(String msg) {
        showToast(msg);
    }

    @Override
    public void loadError(String error) {
        showToast(error);
    }

    @Override
    public String getSiteID() {
        // Gives "" when no site ID is stored.
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    @Override
    public String getTopType() {
        return this.topType;
    }

    @Override
    public String getTopSort() {
        return this.topSort;
    }

    @Override
    public void onCheckTopSort(String sortText) {
        // For a sortText of X the label reads "按X排名", and the adapter gets the same text as its
        // stat type.
        topSortText.setText("按" + sortText + "排名");
        adapter.setStatType(sortText);
    }

    @Override
    public void setListSize(String size) {
        // The size string is shown as given, so "12" becomes "共12条数据".
        listLengthText.setText("共" + size + "条数据");
    }

    @Override
    public void setSupplierTopList(List<SupplierTop> list) {
        // Each list that arrives marks load-more finished with no more data. The list must not be
        // null, because its size is read after it is handed to the adapter.
        refreshLayout.finishLoadMoreWithNoMoreData();
        adapter.setData(list);
        if (list.size() == 0) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
    }

    private void setEmptyVisible(boolean isVisible) {
        // The views are looked up on every call, and the empty message is reset each time.
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (isVisible) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        TextView emptyText = (TextView) findView(R.id.tv_empty_msg);
        emptyText.setText("暂无供应商~");
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Asks again with the current topType and topSort and without a loading dialog. The
            // spinner stops when the presenter calls hideLoading.
            presenter.getSupplierTopData();
        }
    }

    public class TopSortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (topSortPopup != null) {
                topSortPopup.show(topSortText);
            } else {
                showTopSortPopup();
            }
        }
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            Bundle bundle = new Bundle();
            // The position is resolved through the presenter's list, so that list must stay in
            // step with the adapter's data.
            bundle.putString("businessId", presenter.getSupplierByPosition(position).id);
            navigateTo(GSupplierActivity.class, bundle);
        }
    }
}
