/*
 * Shows a paged, pull-to-refresh list of orders filtered by the status string "2", with the
 * loading done by a BOrderPresenter that gets this fragment as its IBOrderViewInfo view. A refresh
 * gesture resets pageNumber to 1 and a load-more gesture advances it, and both call
 * getOrderByStatusData, passing false and true respectively. pageNumber and isLoadingMore are
 * shared by the gesture listeners and the view callbacks: loadError undoes a failed load-more's
 * increment, and setOrderList clears the flag when a page arrives.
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
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.viewinterface.b.IBOrderViewInfo;

import java.util.List;

public class BOrderCompletedFragment extends BaseFragment implements BGAOnRVItemClickListener, IBOrderViewInfo {
    /**
     * Page to request, read back as text through getPageNumber. It is 0 until the first refresh
     * sets it to 1, so a load-more before any refresh asks for page 1.
     */
    private int pageNumber = 0;
    /**
     * True only between a load-more gesture and the callback that ends it. loadError uses it to
     * decide whether to roll pageNumber back.
     */
    private boolean isLoadingMore = false;

    private OrderAdapter adapter;
    private BOrderPresenter presenter;
    private RefreshLayout refreshLayout;

    @Override
    protected void initView(Bundle state) {
        // Created first so that the refresh listeners and onDestroy always find a presenter.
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
        // Called after super.onDestroy so the presenter can stop any request still running for
        // this fragment.
        presenter.stopOkGoRequest();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Load-more fires only from the footer gesture, never automatically at the list end, so
        // pageNumber changes only in the two listeners and loadError.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNumber = 1; //重置页码
                // Clears any earlier load-more flag, so a failure of this refresh does not
                // decrement the page.
                isLoadingMore = false;
                presenter.getOrderByStatusData(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. For example, 1 becomes 2, and if the
                // request fails, loadError brings it back to 1 so the next gesture asks for page 2
                // again.
                pageNumber++;
                isLoadingMore = true;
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
        adapter.setOnRVItemClickListener(this);
    }


    @Override
    protected void finishRefresh() {
        // Starts a new refresh through the layout, which runs onRefresh and reloads from page 1.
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


    }

    @Override
    public void hideLoading() {
        // Both are finished because the same callback ends either a refresh or a load-more, and
        // this method does not track which one started it.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    @Override
    public void showLoading(String s) {

    }

    @Override
    public void loadError(String message) {
        // Only a failed load-more rolls the page back. A failed refresh leaves it at 1.
        if (isLoadingMore) {
            pageNumber--;
            isLoadingMore = false;
        }
        showToast(message);
    }

    @Override
    public void loadSuccess(String message) {
        showToast(message);
    }

    @Override
    public void showDeleteSuccess(String message) {
        loadSuccess(message);
        // After the toast, a refresh reloads from page 1 so the list matches the server again.
        refreshLayout.autoRefresh();
    }


    @Override
    public String getPageNumber() {
        // Sent as a decimal string, e.g. 3 becomes "3".
        return pageNumber + "";
    }

    @Override
    public void setOrderList(List<Order> orderList) {
        // A page has arrived, so a later failure must not undo this gesture's increment.
        isLoadingMore = false;
        adapter.setData(orderList);
        // An empty list shows the empty-state view, and any other list hides it again, for example
        // after a refresh follows an empty result.
        if (orderList.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public String getPageSize() {
        // Fixed page size of 10 rows per request.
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
        // Status filter for this list. The sibling fragments in this package return "1" and "0".
        return "2";
    }


    private void showEmptyView(boolean isShow) {
        // Views are looked up on each call rather than cached, and the message text is set whether
        // the view is shown or hidden.
        LinearLayout llEmpty = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        TextView tvMessage = (TextView) findView(R.id.tv_empty_msg);
        tvMessage.setText("暂无工单信息~");

    }

    @Override
    public void isLastPage(boolean lastPage) {
        if (lastPage) {
            // Ends the load-more and marks the list as having no more data, so the footer stops
            // loading until setNoMoreData(false) is called.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            // Clears a no-more-data mark left by an earlier last page, e.g. when a refresh returns
            // a page that is not the last.
            refreshLayout.setNoMoreData(false);
        }
    }
}
