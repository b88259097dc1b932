/*
 * Shows the supplier's saved invoice details, or an add button when no invoice exists yet. Views
 * are looked up in initView and click handlers are bound in initData. Each onResume shows a
 * loading dialog and asks the BInvoiceGetDetailsPresenter to fetch the details. The answer arrives
 * in setInvoiceDetails, which switches between the empty add state and the filled details state.
 * Add and edit both open BInvoiceEditActivity, and edit also passes the presenter's last loaded
 * invoice. A scroll listener fades in a top-bar title once the in-page title has scrolled away.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Invoice;
import com.brarenex.clt.supplier.presenter.b.BInvoiceGetDetailsPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

/**
 * 功能描述：发票管理
 */
public class BInvoiceManageActivity extends MvpActivity implements BInvoiceGetDetailsPresenter.IGetInvoiceDelegate, CustomNestedScrollView.NestedScrollViewListener {

    /**目录部分生成的Title**/
    private TextView contentTitle, topTitle;
    private View topDivider;

    /**发票管理中存在的View**/
    private TextView addButton, editButton;
    private LinearLayout detailsLayout, companyLayout;
    private TextView typeView, titleView, phoneView, emailView;
    private TextView codeView, bankNameView, bankCodeView, addressView, telView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_b_invoice_manage);
        // The tag must match the string passed to removeActivity in onDestroy, or the entry is
        // never removed.
        ActivityManager.addActivity(this, "BInvoiceManageActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            final BInvoiceGetDetailsPresenter invoiceGetDetailsPresenter = (BInvoiceGetDetailsPresenter) presenter;
            invoiceGetDetailsPresenter.onDestroy();
        }
        ActivityManager.removeActivity("BInvoiceManageActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not only after creation, so the details are reloaded when the
        // user comes back from the edit screen. The delegate method hideLoading dismisses the
        // dialog.
        showLoading("加载中...");
        final BInvoiceGetDetailsPresenter invoiceGetDetailsPresenter = (BInvoiceGetDetailsPresenter) presenter;
        invoiceGetDetailsPresenter.getInvoiceDetailsData();
    }

    @Override
    public BasePresenter initPresenter() {
        // The casts of presenter elsewhere in this class assume it is the
        // BInvoiceGetDetailsPresenter created here, with this activity as its delegate.
        return newPresenter();
    }

    public BInvoiceGetDetailsPresenter newPresenter() {
        return new BInvoiceGetDetailsPresenter(this);
    }

    @Override
    protected void initView() {
        initTopBar();

        initRefreshLayout();

        initInvoiceViews();
    }

    private void initTopBar() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // The top-bar title starts fully transparent and its divider starts hidden;
        // onScrollChanged reveals them.
        topTitle.setAlpha(0);

        topDivider = findView(R.id.sequencing_top);
        topDivider.setVisibility(View.GONE);

        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);

        final View llParent = findView(R.id.ll_parent);
        // Re-applies the scroll rule on every layout pass, because contentTitle.getBottom() is
        // only known after layout and can move when loaded content resizes the page.
        llParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void initRefreshLayout() {
        // The last two calls override the earlier ones, so both pull-to-refresh and load-more end
        // up disabled.
        final RefreshLayout refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    private void initInvoiceViews() {
        addButton = (TextView) findView(R.id.tv_add);
        // Buttons and details start hidden so nothing shows before the first load;
        // setInvoiceDetails decides which of them to reveal.
        addButton.setVisibility(View.GONE);

        editButton = (TextView) findView(R.id.tv_editor);
        editButton.setVisibility(View.GONE);

        detailsLayout = (LinearLayout) findView(R.id.ll_invoice_details);
        detailsLayout.setVisibility(View.GONE);

        companyLayout = (LinearLayout) findView(R.id.companyLayout);
        typeView = (TextView) findView(R.id.tv_type);
        titleView = (TextView) findView(R.id.tv_title);
        codeView = (TextView) findView(R.id.tv_code);
        bankNameView = (TextView) findView(R.id.tv_bank_name);
        bankCodeView = (TextView) findView(R.id.tv_bank_code);
        addressView = (TextView) findView(R.id.tv_address);
        telView = (TextView) findView(R.id.tv_tel);
        phoneView = (TextView) findView(R.id.tv_phone);
        emailView = (TextView) findView(R.id.tv_email);
    }

    @Override
    protected void initData() {

        // addButton and editButton are assigned in initInvoiceViews, so initView must have run
        // before this.
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());

        addButton.setOnClickListener(new AddClickListener());

        editButton.setOnClickListener(new EditClickListener());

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
            showAddState();
        } else {
            showInvoice(invoice);
        }
    }

    private void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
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

    private void showAddState() {
        addButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);
    }

    private void showInvoice(Invoice invoice) {
        addButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.VISIBLE);

        typeView.setText(invoice.getShowType());
        titleView.setText(invoice.title);
        phoneView.setText(invoice.phone);
        emailView.setText(invoice.email);
        // Type 1 hides the company block; any other type fills the tax number, bank and company
        // contact fields. In the type-1 case the company views are hidden, not cleared.
        if (invoice.type == 1) {
            companyLayout.setVisibility(View.GONE);
        } else {
            companyLayout.setVisibility(View.VISIBLE);
            codeView.setText(invoice.taxNum);
            bankNameView.setText(invoice.bankName);
            bankCodeView.setText(invoice.bankNo);
            addressView.setText(invoice.companyAddress);
            telView.setText(invoice.companyPhone);
        }
    }

    /**返回键监听**/
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class EditClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The type extra tells BInvoiceEditActivity which mode to open in. The invoice passed
            // here is the one the presenter last loaded; the edit button only becomes visible
            // through showInvoice.
            final Bundle bundle = new Bundle();
            bundle.putString("type", "edit");
            final BInvoiceGetDetailsPresenter invoiceGetDetailsPresenter = (BInvoiceGetDetailsPresenter) presenter;
            bundle.putSerializable("Invoice", invoiceGetDetailsPresenter.getInvoice());
            navigateTo(getContext(), BInvoiceEditActivity.class, bundle);
        }
    }

    public class AddClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final Bundle bundle = new Bundle();
            // Add mode sends only the type extra and no invoice.
            bundle.putString("type", "add");
            navigateTo(getContext(), BInvoiceEditActivity.class, bundle);
        }
    }

    @Override
    protected void initListener() {
    }


}
