/*
 * Lists the supplier's orders that have no invoice yet, ten per page, and starts an invoice
 * request for a chosen order. BInvoiceNoGetOrderPresenter gets the page number and size from this
 * activity's delegate methods, and its results arrive in setNoInvoiceList and isLastPage.
 * Pull-to-refresh resets paging to page 1, and load-more moves to the next page. Tapping an
 * order's tv_pay child records the selected order and fetches the saved invoice through a
 * BInvoiceGetDetailsPresenter. setInvoiceDetails then opens BInvoiceEditActivity when no invoice
 * exists, or BInvoiceValidationActivity with the invoice. Both presenters call back into this
 * activity, and the shared hideLoading ends the dialog and any refresh indicator.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.OrderAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Invoice;
import com.brarenex.clt.supplier.bean.Order;
import com.brarenex.clt.supplier.presenter.b.BInvoiceGetDetailsPresenter;
import com.brarenex.clt.supplier.presenter.b.BInvoiceNoGetOrderPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 功能描述：未获取发票的订单列表
 */
public class BInvoiceNoGetOrderActivity extends BaseActivity implements BInvoiceGetDetailsPresenter.IGetInvoiceDelegate,
        BInvoiceNoGetOrderPresenter.IGetNoInvoiceOrderDelegate, CustomNestedScrollView.NestedScrollViewListener {

    /**目录部分生成的Title**/
    private TextView topTitle, contentTitle;
    private View topDivider;

    /**得到未获取发票的订单**/
    private BInvoiceNoGetOrderPresenter presenter;
    private RefreshLayout refreshLayout;
    private OrderAdapter orderAdapter;
    /**
     * Page counter. It stays 0 until the first load sets it to 1, goes up before each load-more
     * request, and goes back to 1 on refresh.
     */
    private int pageNumber = 0;

    /**获得发票信息**/
    private BInvoiceGetDetailsPresenter detailsPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_b_invoice_get);
        ActivityManager.addActivity(this, "BInvoiceNoGetOrderActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
            // Setting the fields to null lets the null checks in initListener and the item click
            // handler create new presenters if those paths run again.
            presenter = null;
        }

        if (detailsPresenter != null) {
            detailsPresenter.onDestroy();
            detailsPresenter = null;
        }
        ActivityManager.removeActivity("BInvoiceNoGetOrderActivity");
    }

    /**
     * The adapter is built in initRecyclerView. It must exist before initData attaches the
     * item child listener.
     */
    @Override
    protected void initView() {
        initTitleViews();

        initRefreshLayout();

        initRecyclerView();

    }

    private void initTitleViews() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0);

        topDivider = findView(R.id.sequencing_top);
        topDivider.setVisibility(View.GONE);

        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);

        final View llParent = findView(R.id.ll_parent);
        llParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        final RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);// 很重要，滑动流畅
        recyclerView.setFocusableInTouchMode(false);// 如果不加，焦点会在Recycleview第一个item，默认滚到第一行
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        orderAdapter = new OrderAdapter(recyclerView);
        orderAdapter.setInvoiceMode(true);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Set before the presenter call so that getPageNumber already reports page 1. Both
                // refresh callbacks use presenter, which only exists once initListener has run.
                pageNumber = 1;
                presenter.onRefreshAction();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after the first page (1), two load-mores raise it to 3, and
                // getPageNumber returns "3".
                pageNumber += 1;
                presenter.onLoadMoreAction();
            }
        });
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());

        orderAdapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    protected void initListener() {
        // Initial load: show the dialog, reset paging to page 1, create the presenter if it is
        // missing, then request the first page.
        showLoading("加载中...");
        pageNumber = 1;
        if (presenter == null) {
            presenter = new BInvoiceNoGetOrderPresenter(this);
        }
        presenter.onRefreshAction();
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
            topDivider.setVisibility(View.VISIBLE);
        } else {
            topTitle.setAlpha(0);
            topDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void setInvoiceDetails(Invoice invoice) {
        if (invoice == null) {
            final Bundle bundle = new Bundle();
            bundle.putString("orderId", presenter.getSelectOrder().id);
            bundle.putString("type", "addAndGet");
            navigateTo(getContext(), BInvoiceEditActivity.class, bundle);
        } else {
            final Bundle bundle = new Bundle();
            bundle.putString("orderId", presenter.getSelectOrder().id);
            bundle.putSerializable("Invoice", detailsPresenter.getInvoice());
            navigateTo(getContext(), BInvoiceValidationActivity.class, bundle);
        }
    }

    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
        // Finishes both the refresh and the load-more indicators, because this one callback ends
        // every kind of load on this screen, including the invoice details fetch.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getPageNumber() {
        // String concatenation turns the counter into its decimal text, so 2 becomes "2".
        return "" + pageNumber;
    }

    @Override
    public void setNoInvoiceList(List<Order> orders) {
        // The adapter takes the list as delivered; an empty list shows the empty-state message
        // instead.
        orderAdapter.setData(orders);
        if (orders.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean on) {
        // The view is looked up on each call, and the message text is set every time, whether or
        // not it is shown.
        LinearLayout ll_base_empty = (LinearLayout) findView(R.id.ll_base_empty);
        if (on) {
            ll_base_empty.setVisibility(View.VISIBLE);
        } else {
            ll_base_empty.setVisibility(View.GONE);
        }
        TextView tv_empty_msg = (TextView) findView(R.id.tv_empty_msg);
        tv_empty_msg.setText("暂无索取发票信息~");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            // On any page that is not the last, the no-more-data flag is cleared, so load-more
            // works again after a refresh that follows reaching the end.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * 返回键
     **/
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 对订单动作进行处理
     **/
    public class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The selected order is recorded for every child click before the view id is checked;
            // only tv_pay starts the details fetch.
            presenter.setSelectOrder(position);

            switch (childView.getId()) {
                case R.id.tv_pay:
                    showLoading("加载中...");
                    if (detailsPresenter == null) {
                        // Created on the first tap and reused afterwards. This activity is its
                        // delegate, so the result lands in setInvoiceDetails.
                        detailsPresenter = new BInvoiceGetDetailsPresenter(BInvoiceNoGetOrderActivity.this);
                    }
                    detailsPresenter.getInvoiceDetailsData();
                    break;
            }
        }
    }
}
