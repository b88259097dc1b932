/*
 * Shows an invoice passed in the launching intent for review and submits an invoice request for an
 * order. The invoice and the order id both come from the intent extras, under "Invoice" and
 * "orderId". initListener fills the views from the invoice. When no invoice was passed, it shows a
 * toast and finishes the screen. The save button calls BInvoiceGetPresenter.getInvoiceAction with
 * the order id, and a success message shown through showGetSuccess closes the screen from its
 * dialog. A scroll listener keeps a divider pinned under the top bar and fades in the top title.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Invoice;
import com.brarenex.clt.supplier.presenter.b.BInvoiceGetPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

/**
 * 功能描述：发票验证
 */
public class BInvoiceValidationActivity extends BaseActivity implements BInvoiceGetPresenter.IGetInvoiceDelegate,
        CustomNestedScrollView.NestedScrollViewListener {

    /**标题栏**/
    private RefreshLayout refreshLayout;
    private TextView contentTitle, topTitle;
    private View contentLine, topLine;

    /**显示**/
    private TextView typeView, phoneView, emailView;
    private LinearLayout companyLayout;
    private TextView titleView, codeView, bankNameView, bankCodeView, bankAddressView, bankTelView;
    private TextView saveButton;
    private BInvoiceGetPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_b_invoice_validation);
        ActivityManager.addActivity(this, "BInvoiceValidationActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("BInvoiceValidationActivity");
    }

    @Override
    protected void initView() {
        initTopBar();

        initInvoiceViews();

        initRefreshLayout();
    }

    private void initInvoiceViews() {
        typeView = (TextView) findView(R.id.tv_type);
        phoneView = (TextView) findView(R.id.tvPhone);
        emailView = (TextView) findView(R.id.tvEmail);
        companyLayout = (LinearLayout) findView(R.id.ll_title_msg);
        titleView = (TextView) findView(R.id.tv_title);
        codeView = (TextView) findView(R.id.tv_code);
        bankNameView = (TextView) findView(R.id.tv_bankName);
        bankCodeView = (TextView) findView(R.id.tv_bankCode);
        bankAddressView = (TextView) findView(R.id.tv_bankAddress);
        bankTelView = (TextView) findView(R.id.tv_bankTel);
        saveButton = (TextView) findView(R.id.tv_save);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        // After these calls, load-more and refresh are both enabled. A pull-to-refresh reloads
        // nothing; it only ends the indicator and any dialog through hideLoading.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                hideLoading();
            }
        });
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());

        saveButton.setOnClickListener(new SaveClickListener());
    }

    /**
     * 把滑动布局的头部合并为一个
     **/
    private void initTopBar() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        topLine = findView(R.id.v_top_line);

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

    /**
     * Returns null when the activity was started without extras; both getInvoice and getOrderId
     * handle that case.
     */
    private Bundle getIntentExtras() {
        final Intent intent = getIntent();
        return intent.getExtras();
    }

    private Invoice getInvoice() {
        final Bundle bundle = getIntentExtras();
        if (bundle == null) {
            return null;
        }
        // The cast relies on the sender having stored an Invoice under "Invoice", as
        // BInvoiceNoGetOrderActivity does.
        return (Invoice) bundle.getSerializable("Invoice");
    }


    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The top line sits at whichever is lower: its place in the content or the current scroll
        // offset. Example: with contentLine top at 200, y = 50 gives 200, so the line rests with
        // the content; y = 300 gives 300, so it stays at the top of the visible area. The line is
        // placed with layout() directly, which a later layout pass can undo, so the global layout
        // listener runs this again.
        int max = Math.max(y, contentLine.getTop());
        topLine.layout(0, max, topLine.getWidth(), max + topLine.getHeight());
        // The top title becomes opaque once the scroll offset reaches the bottom of the in-page
        // title.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    protected void initListener() {
        showInvoice();
    }

    private void showInvoice() {
        Invoice invoice = getInvoice();
        if (invoice == null) {
            // The Handler waits one second so the toast can be seen before the screen closes. The
            // no-argument Handler is bound to the looper of the thread running this method.
            showShortToast("发票信息有误！！！");
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    finish();
                }
            }.sendEmptyMessageDelayed(0, 1000);
            return;
        }

        phoneView.setText(invoice.phone);
        emailView.setText(invoice.email);
        titleView.setText(invoice.title);
        typeView.setText(invoice.getShowType());

        // Type 1 hides the company block; any other type shows the tax number, bank and company
        // contact fields.
        if (invoice.type == 1) {
            companyLayout.setVisibility(View.GONE);
        } else {
            companyLayout.setVisibility(View.VISIBLE);
            codeView.setText(invoice.taxNum);
            bankNameView.setText(invoice.bankName);
            bankCodeView.setText(invoice.bankNo);
            bankAddressView.setText(invoice.companyAddress);
            bankTelView.setText(invoice.companyPhone);
        }
    }

    public void showLoading(String msg) {
        LoadDialog.show(this, msg, true, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    public String getOrderId() {
        // With no extras the order id is "". With extras but no "orderId" key, getString returns
        // null. Either value goes to getInvoiceAction unchanged.
        if (getIntent().getExtras() == null) {
            return "";
        }
        final Bundle bundle = getIntent().getExtras();
        return bundle.getString("orderId");
    }

    @Override
    public void showGetSuccess(String msg) {
        // Only the dialog's confirm button finishes the screen, so the user reads the result
        // message first.
        new AlertDialogNew(getContext()).builder().setMsg(msg).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }



    @Override
    public Context getContext() {
        return this;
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
     * The presenter is created on the first tap and reused afterwards. The orderId comes from
     * getOrderId().
     */
    public class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // hideLoading dismisses the dialog and also ends any refresh indicator.
            showLoading("加载中...");
            if (presenter == null) {
                presenter = new BInvoiceGetPresenter(BInvoiceValidationActivity.this);
            }
            presenter.getInvoiceAction(getOrderId());
        }
    }

}
