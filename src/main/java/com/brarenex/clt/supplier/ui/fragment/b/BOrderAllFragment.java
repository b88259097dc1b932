/*
 * Shows a paged, pull-to-refresh list of orders from which the user can open, pay for or delete an
 * order. This fragment is the IBOrderViewInfo that BOrderPresenter reads for paging and filter
 * values (page size 10, the current pageNumber, and empty order, status and sort). The presenter
 * reports back through setOrderList, isLastPage, hideLoading, loadError and showDeleteSuccess. A
 * refresh resets to page 1 and load-more advances the page, while deletes are confirmed in a
 * dialog and sent after a delay through a Handler that onDestroy clears.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.OrderAdapter;
import com.brarenex.clt.supplier.bean.Order;
import com.brarenex.clt.supplier.presenter.b.BOrderPresenter;
import com.brarenex.clt.supplier.ui.activity.b.BOrderDetailsActivity;
import com.brarenex.clt.supplier.ui.activity.b.BOrderPayActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.viewinterface.b.IBOrderViewInfo;

import java.util.List;

public class BOrderAllFragment
    extends BaseFragment
    implements BGAOnItemChildClickListener,
        BGAOnRVItemClickListener,
        IBOrderViewInfo{

    /** 下拉刷新控件 **/
    private RefreshLayout refreshLayout;
    private OrderAdapter orderAdapter;
    private BOrderPresenter orderPresenter;
    /** 页码 **/
    private int pageNumber = 0;
    /** 是否正在加载更多 **/
    private boolean loadingMore = false;
    /**
     * Created on the main thread, so the delete runs there once the delay set in showDeleteDialog
     * has passed; msg.obj carries the order id.
     */
    private final Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            orderPresenter.onDeleteOrderAction((String) msg.obj);
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        orderPresenter = new BOrderPresenter(this);
        //初始化RecyclerView
        RecyclerView myRecyclerView = (RecyclerView) findView(R.id.recyclerview);
        myRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        orderAdapter = new OrderAdapter(myRecyclerView);
        myRecyclerView.setAdapter(orderAdapter);
        myRecyclerView.setItemAnimator(new DefaultItemAnimator());

        initRefreshLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the queue stops a pending delete from reaching the presenter after the fragment
        // is gone, and the presenter's open requests are stopped as well.
        deleteHandler.removeCallbacksAndMessages(null);
        orderPresenter.stopOkGoRequest();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        /** 刷新初始化 **/
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadingMore = false;
                // The flag passed is false here and true in onLoadMore, which tells the first page
                // apart from a follow-up page.
                orderPresenter.getOrderByStatusData(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNumber = pageNumber + 1;
                loadingMore = true;
                orderPresenter.getOrderByStatusData(true);
            }
        });
    }

    @Override
    protected void initListener() {
        orderAdapter.setOnRVItemClickListener(this);
        orderAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void initData() {
        refreshLayout.autoRefresh();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_order;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderPresenter.getOrderId(position));
        openActivity(BOrderDetailsActivity.class, bundle);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // The order is read from the adapter's list, while the pay path asks the presenter for the
        // id, so both lists must hold orders in the same positions.
        Order order = (Order) orderAdapter.getData().get(position);

        if (childView.getId() == R.id.tv_pay) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderPresenter.getOrderId(position));
            openActivity(BOrderPayActivity.class, bundle);
        } else if (childView.getId() == R.id.tv_delete) {
            showDeleteDialog(order.id);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {

        }
    }

    private void showDeleteDialog(final String orderId) {
        new AlertDialogNew(getContext()).builder()
                .setMsg("确定要删除该工单？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The delete request starts 500 ms after this toast, on the main thread,
                        // unless the fragment is destroyed first.
                        loadSuccess("删除中...");
                        deleteHandler.sendMessageDelayed(deleteHandler.obtainMessage(0, orderId), 500);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void hideLoading() {
        // Both indicators are stopped because this single callback ends either a refresh or a
        // load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void loadError(String errorMsg) {
        // Rolls back a failed page; for example, if loading page 3 fails, pageNumber returns to 2
        // so the next load-more asks for page 3 again.
        if (loadingMore) {
            loadingMore = false;
            pageNumber = pageNumber - 1;
        }
        showToast(errorMsg);
    }

    @Override
    public void loadSuccess(String msg) {
        showToast(msg);
    }

    @Override
    public void showDeleteSuccess(String msg) {
        loadSuccess(msg);
        // After a delete, the list reloads from page 1 through the refresh listener.
        refreshLayout.autoRefresh();
    }

    @Override
    public String getOrder() {
        return "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    @Override
    public String getStatus() {
        return "";
    }

    @Override
    public String getSort() {
        return "";
    }

    @Override
    public void setOrderList(List<Order> orderList) {
        loadingMore = false;
        // The given list becomes the adapter's data, and an empty list also reveals the
        // empty-state message.
        orderAdapter.setData(orderList);
        if (orderList.size() == 0) {
            updateEmptyView(true);
        } else {
            updateEmptyView(false);
        }
    }

    private void updateEmptyView(boolean flag) {
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (flag) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        TextView msgView = (TextView) findView(R.id.tv_empty_msg);
        msgView.setText("暂无工单信息~");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // true shows the no-more-data state and stops load-more; false clears that state, which a
        // refresh needs after an earlier page reached the end.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }
}
