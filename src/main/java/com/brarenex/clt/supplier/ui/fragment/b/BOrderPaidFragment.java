/*
 * Shows a paged, pull-to-refresh list of orders filtered by the status string "1", and opens a
 * details screen when a row is tapped. A BOrderPresenter is built with this fragment as its
 * IBOrderViewInfo view. A refresh resets pageNumber to 1 and a load-more increments it, and both
 * call getOrderByStatusData with false or true. The loadingMore flag links the gestures to the
 * callbacks: loadError rolls the page back only after a failed load-more, and setOrderList clears
 * the flag once data arrives.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.OrderAdapter;
import com.brarenex.clt.supplier.bean.Order;
import com.brarenex.clt.supplier.presenter.b.BOrderPresenter;
import com.brarenex.clt.supplier.ui.activity.b.BOrderDetailsActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.viewinterface.b.IBOrderViewInfo;

import java.util.List;

public class BOrderPaidFragment extends BaseFragment implements BGAOnRVItemClickListener, IBOrderViewInfo {
    /**
     * Next page to ask for, as text through getPageNumber. It starts at 0, and a refresh sets it
     * to 1.
     */
    private int pageNumber = 0;
    /**
     * Set by onLoadMore and cleared by onRefresh, setOrderList or loadError. It decides whether a
     * failure undoes the page increment.
     */
    private boolean loadingMore;

    private OrderAdapter adapter;
    private BOrderPresenter presenter;
    private RefreshLayout refreshLayout;

    @Override
    protected void initView(Bundle state) {
        // The presenter must exist before initRefreshLayout installs listeners that call it.
        presenter = new BOrderPresenter(this);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseContext));
        adapter = new OrderAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        initRefreshLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown so the presenter can stop requests it still has open for
        // this fragment.
        presenter.stopOkGoRequest();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // With automatic load-more off, only the footer gesture moves to the next page.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNumber = 1; //重置页码
                // A refresh is never a load-more, so a failure of this request leaves pageNumber
                // at 1.
                loadingMore = false;
                presenter.getOrderByStatusData(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request. For example, page 2 becomes 3, and loadError
                // restores 2 if the request fails.
                pageNumber++;
                loadingMore = true;
                presenter.getOrderByStatusData(true);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


    }

    @Override
    protected void initListener() {
        // Relies on initView having created the adapter before this runs.
        adapter.setOnRVItemClickListener(this);
    }


    @Override
    protected void finishRefresh() {
        // Triggers a refresh through the layout, so onRefresh resets the page to 1 and reloads.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:

                break;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // The details screen gets the order id under the key "orderId". The id comes from the
        // presenter by adapter position, not from the tapped view.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", presenter.getOrderId(position));
        openActivity(BOrderDetailsActivity.class, bundle);
    }


    @Override
    public void hideLoading() {
        // Called for either gesture, so both the refresh and the load-more indicators are stopped.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void loadError(String msg) {
        // Example: after page 3 fails on a load-more, pageNumber drops back to 2, so the next
        // load-more asks for 3 again. A failed refresh keeps 1.
        if (loadingMore) {
            pageNumber--;
            loadingMore = false;
        }
        showToast(msg);
    }

    @Override
    public void loadSuccess(String message) {
        showToast(message);
    }

    @Override
    public void showDeleteSuccess(String message) {

    }


    @Override
    public String getPageNumber() {
        // Page number as a decimal string, e.g. "2".
        return pageNumber + "";
    }

    @Override
    public void setOrderList(List<Order> orderList) {
        // The gesture that set the flag has succeeded, so a later failure must not roll its page
        // back.
        loadingMore = false;
        adapter.setData(orderList);
        // An empty list shows the empty-state view, and a non-empty one hides it.
        if (orderList.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public String getPageSize() {
        // Each request asks for up to 10 orders.
        return "10";
    }

    @Override
    public String getOrder() {
        return "";
    }

    @Override
    public String getSort() {
        return "";
    }

    @Override
    public String getStatus() {
        // Status filter that selects this fragment's orders. The other two order fragments here
        // use "2" and "0".
        return "1";
    }


    private void showEmptyView(boolean isShow) {
        LinearLayout llEmpty = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        // The message is reset on every call, whether the empty view is being shown or hidden.
        TextView tvMessage = (TextView) findView(R.id.tv_empty_msg);
        tvMessage.setText("暂无工单信息~");

    }

    @Override
    public void isLastPage(boolean lastPage) {
        if (lastPage) {
            // Marks the footer as having no more data, so further load-more gestures do nothing
            // until the mark is cleared.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            // Clears an earlier no-more-data mark so the footer can load again, e.g. after a
            // refresh.
            refreshLayout.setNoMoreData(false);
        }
    }
}
