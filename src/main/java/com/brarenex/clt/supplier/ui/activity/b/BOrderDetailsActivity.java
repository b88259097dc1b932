/*
 * Shows one order and its items, and lets the user pay, request an invoice, delete the order or
 * change an item's start date. Loading runs through the pull-to-refresh layout: loadData calls
 * autoRefresh, whose listener asks BOrderDetailsPresenter for the details. The answers arrive
 * through setOrderDetails, setOrderDetailsItemList and hideLoading. The item list lives in the
 * presenter; this activity replaces entries in it and redraws the rows from it. Scroll offsets
 * from CustomNestedScrollView move a divider and show a top title once the inline title has
 * scrolled past, while the date and invoice screens report back through onActivityResult.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Order;
import com.brarenex.clt.supplier.bean.OrderDetailsItem;
import com.brarenex.clt.supplier.presenter.b.BOrderDetailsPresenter;
import com.brarenex.clt.supplier.ui.activity.g.GSearchProductCalendarActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.viewinterface.b.IBOrderDetailsViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class BOrderDetailsActivity extends MvpActivity implements IBOrderDetailsViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * Request codes that onActivityResult uses to tell a calendar answer from a return from the
     * invoice editor.
     */
    private static final int REQUEST_DATE = 1000;
    private static final int REQUEST_INVOICE = 2000;

    private RefreshLayout refreshLayout;
    /**
     * contentLayout starts INVISIBLE and bottomLayout GONE in initViews, and only setOrderDetails
     * shows them, so empty fields are never visible before the first load.
     */
    private LinearLayout contentLayout, itemLayout, bottomLayout;
    private TextView insertTime, payment, payStatus, orderCode, title, price, number, total, buyAgainButton, deleteButton, payNowButton, needInvoiceButton;
    private TextView topTitle, contentTitle;
    private View topLine, contentLine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_order_details);
        // The string key must match the one removed in onDestroy, or the registry keeps an entry
        // for a destroyed activity.
        ActivityManager.addActivity(this, "BOrderDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BOrderDetailsPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("BOrderDetailsActivity");
    }

    /**
     * setupListeners reads the buttons assigned in initViews, so this has to run before it.
     */
    @Override
    protected void setupViews() {
        initViews();
        initRefreshLayout();
    }

    private void initViews() {
        contentLayout = (LinearLayout) findView(R.id.ll_content);
        contentLayout.setVisibility(View.INVISIBLE);
        bottomLayout = (LinearLayout) findView(R.id.ll_bottom);
        bottomLayout.setVisibility(View.GONE);

        insertTime = (TextView) findView(R.id.tv_inserttime);
        payment = (TextView) findView(R.id.tv_payment);
        payStatus = (TextView) findView(R.id.tv_pay_status);
        orderCode = (TextView) findView(R.id.tv_ordercode);

        title = (TextView) findView(R.id.tv_title);
        price = (TextView) findView(R.id.tv_price);
        number = (TextView) findView(R.id.tv_number);
        total = (TextView) findView(R.id.tv_total);

        itemLayout = (LinearLayout) findView(R.id.ll_item);
        buyAgainButton = (TextView) findView(R.id.tv_buy_again);
        deleteButton = (TextView) findView(R.id.tv_delete_order);
        payNowButton = (TextView) findView(R.id.tv_pay_now);
        needInvoiceButton = (TextView) findView(R.id.tv_need_invoice);

        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // Transparent until onScrollChanged finds the scroll offset at or below the bottom of the
        // inline content title.
        topTitle.setAlpha(0);
        topLine = findView(R.id.v_top_line);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // The divider is placed by a direct layout() call, which the next layout pass overrides,
        // and view tops are only valid after layout. Re-running the scroll logic on every global
        // layout keeps the divider and title in step; the listener is never removed, so it fires
        // on each pass.
        findView(R.id.rl_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });

    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        // This listener is the only path that fetches the order; loadData and the invoice result
        // both reach it through autoRefresh.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                ((BOrderDetailsPresenter) presenter).getOrderDetailsById();
            }
        });
    }

    @Override
    protected void setupListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        buyAgainButton.setOnClickListener(new BuyAgainClickListener());
        deleteButton.setOnClickListener(new DeleteClickListener());
        payNowButton.setOnClickListener(new PayNowClickListener());
        needInvoiceButton.setOnClickListener(new InvoiceClickListener());
    }

    @Override
    protected void loadData() {
        // autoRefresh shows the refresh header and fires the OnRefreshListener, so the first load
        // takes the same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Keep the top divider pinned at the content line or the scroll offset, whichever is lower
        int topLineY = Math.max(y, contentLine.getTop());
        // The height is kept by adding getHeight to the new top. With contentLine at 400: at y 150
        // the divider stays at 400; at y 600 it moves to 600, following the scroll.
        topLine.layout(0, topLineY, topLine.getWidth(), topLine.getHeight() + topLineY);
        // A hard switch with no fade: with a content title bottom of 120, y 119 gives alpha 0 and
        // y 120 gives alpha 1.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    public String getOrderId() {
        // Returns null when the extra is missing; the same id is forwarded to the pay and invoice
        // screens.
        return getIntent().getStringExtra("orderId");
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
    public void hideLoading() {
        // Ends both the refresh animation and any LoadDialog, so one callback closes whichever
        // loading indicator is showing.
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(getContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            return;
        }

        // data is null when the calendar closes without returning an intent, and then the item
        // list is left unchanged.
        if (requestCode == REQUEST_DATE && data != null) {
            Bundle bundle = data.getExtras();
            String selectDate = bundle.getString("selectDate");
            // The position sent out by updateItemList comes back here and indexes the presenter's
            // item list.
            int selectPosition = bundle.getInt("selectPosition");
            updateItemDate(selectPosition, selectDate);
        }

        // Any return from the invoice editor reloads the whole order, whatever its result code, so
        // invoiceStatus and the buttons get redrawn.
        if (requestCode == REQUEST_INVOICE) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Builds a copy of the item with only beginDate replaced, puts it at the same index in the
     * presenter's list and redraws the rows at once. One second later it sends the item id and new
     * date to the presenter. Only the fields copied here carry over to the new item.
     */
    private void updateItemDate(int index, String date) {
        // index must fall within the presenter's current list, or List.get throws.
        OrderDetailsItem oldItem = (OrderDetailsItem) ((BOrderDetailsPresenter) presenter).getDetailsItemList().get(index);
        final OrderDetailsItem newItem = new OrderDetailsItem();
        newItem.id = oldItem.id;
        newItem.name = oldItem.name;
        newItem.type = oldItem.type;
        newItem.num = oldItem.num;
        newItem.dateNum = oldItem.dateNum;
        newItem.spId = oldItem.spId;
        newItem.spItemId = oldItem.spItemId;
        newItem.beginDate = date;
        newItem.endDate = oldItem.endDate;
        newItem.bisId = oldItem.bisId;
        newItem.subStatus = oldItem.subStatus;
        newItem.orderId = oldItem.orderId;
        newItem.orderCode = oldItem.orderCode;

        ((BOrderDetailsPresenter) presenter).getDetailsItemList().set(index, newItem);
        updateItemList(((BOrderDetailsPresenter) presenter).getDetailsItemList());
        loadSuccess("修改中...");
        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread, and the message is handled 1000 ms later. newItem is final so the anonymous
        // class can capture it.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ((BOrderDetailsPresenter) presenter).onEditorItemDate(newItem.id, newItem.beginDate);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void setOrderDetails(Order order) {
        contentLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        insertTime.setText(order.createTime);
        payment.setText(order.getPayType());
        payStatus.setText(order.getStatus());
        orderCode.setText(order.code);

        title.setText(order.spName);
        price.setText(order.unitPrice);
        number.setText("x" + order.spNum);
        total.setText(order.totalMoney);

        // Buttons are reset to GONE before the rules apply, so a refresh after a status change
        // hides them again. Traced: status 0 shows pay-now; status 1 with invoiceStatus 0 shows
        // the invoice button and hides delete; status 1 with invoiceStatus 1 hides the whole
        // bottom bar.
        payNowButton.setVisibility(View.GONE);
        if (order.status == 0) {
            payNowButton.setVisibility(View.VISIBLE);
        }

        needInvoiceButton.setVisibility(View.GONE);
        // An invoice can be requested only when none is on record and the status is above 0.
        if (order.invoiceStatus == 0 && order.status > 0) {
            needInvoiceButton.setVisibility(View.VISIBLE);
        }

        if (order.status == 1 && order.invoiceStatus == 1) {
            bottomLayout.setVisibility(View.GONE);
        }

        if (order.status == 1 && order.invoiceStatus == 0) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOrderDetailsItemList(List<OrderDetailsItem> itemList) {
        updateItemList(itemList);
    }

    @Override
    public void onDeleteOrderSuccess() {
        // After a successful delete, shows a toast, then waits one second and closes the screen,
        // handing the caller a result.
        loadSuccess("删除工单成功。");
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent intent = getIntent();
                int type = intent.getIntExtra("type", 0);
                // The result code is the caller's own "type" extra, 0 when it is absent, which is
                // the value of RESULT_CANCELED. The intent sent back is the incoming one, so the
                // caller gets its own extras back.
                setResult(type, intent);
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * One row an item (name, service period, start date); tapping a row picks its new start date
     * (GSearchProductCalendarActivity answers REQUEST_DATE with "selectDate" and "selectPosition").
     */
    private void updateItemList(List<OrderDetailsItem> itemList) {
        // Clears the old rows first so that repeated calls replace the rows instead of stacking
        // them.
        itemLayout.removeAllViews();
        for (int i = 0; i < itemList.size(); i++) {
            OrderDetailsItem item = itemList.get(i);
            TextView row = new TextView(getContext());
            // These padding values are in raw pixels, not dp.
            row.setPadding(30, 20, 30, 20);
            row.setText(item.name + "  " + item.getDateNum() + "  生效日期：" + item.beginDate);
            // A final copy of the loop index for the click listener; each row captures its own
            // position.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), GSearchProductCalendarActivity.class);
                    intent.putExtra("title", "修改生效日期");
                    intent.putExtra("selectPosition", position);
                    startActivityForResult(intent, REQUEST_DATE);
                }
            });
            itemLayout.addView(row);
        }
    }

    @Override
    public BasePresenter initPresenter() {
        return newPresenter();
    }

    /**
     * initPresenter delegates here to create the presenter.
     */
    public BOrderDetailsPresenter newPresenter() {
        return new BOrderDetailsPresenter();
    }

    @Override
    public Context getContext() {
        return BOrderDetailsActivity.this;
    }

    private void showConfirmDialog(String msg) {
        new AlertDialogNew(getContext()).builder().setMsg(msg).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    public class BuyAgainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showConfirmDialog("再次购买");
        }
    }

    /**
     * Delete flow: confirm, show a toast, wait one second, then ask the presenter to delete.
     * onDeleteOrderSuccess is the matching success callback on this view.
     */
    public class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            new AlertDialogNew(getContext()).builder().setMsg("确定要删除该工单？").setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSuccess("删除中...");
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            ((BOrderDetailsPresenter) presenter).onDeleteOrderAction();
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    /**
     * Opened with navigateTo, not for a result, so returning from payment does not trigger
     * onActivityResult; a pull to refresh updates the status.
     */
    public class PayNowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", getOrderId());
            navigateTo(getContext(), BOrderPayActivity.class, bundle);
        }
    }

    public class InvoiceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), BInvoiceEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderId", getOrderId());
            // The order id is only read in the "save and request" mode.
            bundle.putString("type", "addAndGet");
            intent.putExtras(bundle);
            // On return, onActivityResult reloads the order for REQUEST_INVOICE.
            startActivityForResult(intent, REQUEST_INVOICE);
            // Slides the editor in from the right.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

}
