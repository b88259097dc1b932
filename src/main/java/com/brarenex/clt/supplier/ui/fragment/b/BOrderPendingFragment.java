/*
 * Shows a paged, pull-to-refresh list of orders filtered by the status string "0", with per-row
 * pay and delete buttons and a tap that opens the order details. Loading goes through a
 * BOrderPresenter built with this fragment as its IBOrderViewInfo view. pageNumber and loadingMore
 * are shared by the refresh listeners and the callbacks, as in the other order fragments. A delete
 * passes through a confirmation dialog, a toast, and a 500 ms delayed message on deleteHandler
 * before the presenter's onDeleteOrderAction runs. showDeleteSuccess then triggers a refresh that
 * reloads from page 1.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import android.annotation.SuppressLint;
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

public class BOrderPendingFragment extends BaseFragment implements BGAOnItemChildClickListener, BGAOnRVItemClickListener, IBOrderViewInfo {
    /**
     * Page sent with the next request. It is 0 until the first refresh sets it to 1.
     */
    private int pageNumber = 0;
    /**
     * True while a load-more request is outstanding. loadError reads it to undo the page
     * increment.
     */
    private boolean loadingMore;

    private OrderAdapter adapter;
    private BOrderPresenter presenter;
    private RefreshLayout refreshLayout;
    @SuppressLint("HandlerLeak")
    private final Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            presenter.onDeleteOrderAction((String) msg.obj);
        }
    };

    @Override
    protected void initView(Bundle state) {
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
        // Drops any delete still waiting in its 500 ms delay, so a delete confirmed just before
        // teardown never reaches the presenter.
        deleteHandler.removeCallbacksAndMessages(null);
        // Stops the presenter's requests after queued deletes are removed.
        presenter.stopOkGoRequest();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Load-more waits for the footer gesture rather than firing at the list end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNumber = 1; //重置页码
                // A refresh clears the load-more flag, so its own failure leaves the page at 1.
                loadingMore = false;
                presenter.getOrderByStatusData(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: page 1 becomes 2 before the request, and a failure sends it back to 1.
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
        adapter.setOnRVItemClickListener(this);
        // Both listeners need the adapter that initView creates, so this must run after it.
        adapter.setOnItemChildClickListener(this);

    }


    @Override
    protected void finishRefresh() {
        // Starts a refresh through the layout, which resets the page to 1 and reloads.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        // The row's Order is read from the adapter by position and used for the delete id.
        Order order = (Order) adapter.getData().get(position);
        // The pay button passes the presenter's id for this position as "orderId".
        if (view.getId() == R.id.tv_pay) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", presenter.getOrderId(position));
            navigateTo(BOrderPayActivity.class, bundle);
        } else if (view.getId() == R.id.tv_delete) {
            // Delete uses the id field of the adapter's item and asks for confirmation first.
            String orderId = order.id;
            confirmDelete(orderId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:

                break;
        }
    }

    private void confirmDelete(final String orderId) {
        // The dialog lives on the fragment's current context. Cancel has no listener, so it only
        // closes the dialog.
        AlertDialogNew dialog = new AlertDialogNew(getContext());
        dialog.builder()
                .setMsg("确定要删除该工单？")
                .setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // loadSuccess only shows a toast, so it serves here for the in-progress
                        // message.
                        loadSuccess("删除中...");
                        // delete after a short delay
                        // The order id travels in the message. The handler belongs to the
                        // fragment, so it posts to the main looper, and the delete runs 500 ms
                        // later.
                        deleteHandler.sendMessageDelayed(deleteHandler.obtainMessage(0, orderId), 500);

                    }
                })
                .setNegativeButton("取消", null)
                .show();

    }

    @Override
    public void hideLoading() {
        // Either gesture may have started the request, so both indicators are finished.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void loadSuccess(String message) {
        showToast(message);
    }

    @Override
    public void loadError(String message) {
        // Only a failed load-more rolls the page back. Example: 3 returns to 2.
        if (loadingMore) {
            pageNumber--;
            loadingMore = false;
        }
        showToast(message);
    }

    @Override
    public void showDeleteSuccess(String message) {
        loadSuccess(message);
        // Reloads from page 1 after the toast, so the deleted order leaves the list.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Opens the details screen with the presenter's id for this position under "orderId".
        Bundle bundle = new Bundle();
        bundle.putString("orderId", presenter.getOrderId(position));
        openActivity(BOrderDetailsActivity.class, bundle);
    }

    @Override
    public void showLoading(String s) {

    }

    public String getPageNumber() {
        // Returned as a decimal string, e.g. 4 becomes "4".
        return pageNumber + "";
    }

    @Override
    public void setOrderList(List<Order> orderList) {
        // A page has arrived, so a later error must not undo this load-more.
        loadingMore = false;
        adapter.setData(orderList);
        // An empty list shows the empty-state view, and a non-empty one hides it, e.g. after
        // deleting the last order and refreshing.
        if (orderList.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public String getPageSize() {
        // Page size fixed at 10 orders.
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
        // Status filter for this list. The sibling fragments return "1" and "2".
        return "0";
    }


    private void showEmptyView(boolean isShow) {
        // Looked up on every call, and the empty-state text is rewritten each time.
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
            // Marks the list as fully loaded, so load-more stops until setNoMoreData(false) clears
            // the mark.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            // Re-enables loading after a page that is not the last, e.g. a refresh following the
            // final page.
            refreshLayout.setNoMoreData(false);
        }
    }
}
