/*
 * Shows a form for entering or editing invoice details, either personal (type 1) or company (type
 * 2), and can request an invoice for an order after saving. The intent's "type" extra picks add,
 * edit or add-and-request mode. Edit mode fills the form from a serialized "Invoice" extra. The
 * form is read through the view-interface getters, and the save click hands over to
 * BInvoiceEditPresenter. On success, onNeedInvoiceSuccess either closes the screen or starts a
 * BInvoiceGetPresenter request for the order. invoiceType is shared state: the toggle listeners
 * write it, and resetForm, fillForm and updateSaveButton read it.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Invoice;
import com.brarenex.clt.supplier.bean.InvoiceRecord;
import com.brarenex.clt.supplier.presenter.b.BInvoiceEditPresenter;
import com.brarenex.clt.supplier.presenter.b.BInvoiceGetPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.viewinterface.b.IBInvoiceEditViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

/**
 * 对公开票、个人开票、修改发票信息、开票
 */
public class BInvoiceEditActivity extends MvpActivity implements BInvoiceGetPresenter.IGetInvoiceDelegate,
        IBInvoiceEditViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private TextView contentTitle, topTitle;
    private View contentLine, topLine;
    private ImageView personalIcon, companyIcon;
    private CustomEditText phoneEdit, emailEdit;
    private LinearLayout titleLayout, bankLayout;
    private CustomEditText titleEdit, taxNumEdit, bankNameEdit, bankCodeEdit, bankAddressEdit, bankTelEdit;
    private TextView saveButton;

    private BInvoiceGetPresenter invoicePresenter;
    /**
     * 1 means personal and 2 means company. Starting at 2 shows the company fields until the user
     * picks personal or fillForm loads a personal invoice.
     */
    private int invoiceType = 2;

    @Override
    public BasePresenter initPresenter() {
        // The shared presenter field comes from here, and onDestroy and SaveClickListener cast it
        // back to BInvoiceEditPresenter, so newPresenter must keep returning that type.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_invoice_edit);

        // Registered under a fixed name; onDestroy removes the same string, so the two must stay
        // equal.
        ActivityManager.addActivity(this, "BInvoiceEditActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BInvoiceEditPresenter) presenter).stopOkGoRequest();
        if (invoicePresenter != null) {
            invoicePresenter.onDestroy();
            invoicePresenter = null;
        }
        ActivityManager.removeActivity("BInvoiceEditActivity");
    }

    @Override
    protected void initView() {
        initScrollView();// 滑动效果
        findEditViews();// 查找控件
        initRefreshLayout();
    }

    /**
     * 查找控件
     */
    private void findEditViews() {
        personalIcon = (ImageView) findView(R.id.iv_personal);
        companyIcon = (ImageView) findView(R.id.iv_company);
        phoneEdit = (CustomEditText) findView(R.id.etPhone);
        emailEdit = (CustomEditText) findView(R.id.etEmail);
        titleLayout = (LinearLayout) findView(R.id.ll_title_msg);
        bankLayout = (LinearLayout) findView(R.id.ll_bank_msg);
        titleEdit = (CustomEditText) findView(R.id.et_title);
        taxNumEdit = (CustomEditText) findView(R.id.et_code);
        bankNameEdit = (CustomEditText) findView(R.id.et_bankName);
        bankCodeEdit = (CustomEditText) findView(R.id.et_bankCode);
        bankAddressEdit = (CustomEditText) findView(R.id.et_bankAddress);
        bankTelEdit = (CustomEditText) findView(R.id.et_bankTel);
        saveButton = (TextView) findView(R.id.tv_save);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Only pull-to-refresh is kept; load-more stays off because the form has no pages.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {// 刷新
                // A pull loads nothing here: it just ends the refresh animation and closes any
                // open LoadDialog.
                hideLoading();
            }
        });
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());// 返回
        findView(R.id.ll_personal).setOnClickListener(new PersonalClickListener());// 个人发票
        findView(R.id.ll_company).setOnClickListener(new CompanyClickListener());// 对公发票
        saveButton.setOnClickListener(new SaveClickListener());// 保存发票
        // Every field checked by updateSaveButton gets a watcher so the button colour follows
        // typing. Email is not part of that check, so it gets none.
        titleEdit.addTextChangedListener(new TextChangeWatcher());
        taxNumEdit.addTextChangedListener(new TextChangeWatcher());
        bankNameEdit.addTextChangedListener(new TextChangeWatcher());
        bankCodeEdit.addTextChangedListener(new TextChangeWatcher());
        bankAddressEdit.addTextChangedListener(new TextChangeWatcher());
        bankTelEdit.addTextChangedListener(new TextChangeWatcher());
        phoneEdit.addTextChangedListener(new TextChangeWatcher());
    }

    /**
     * 初始化滚动效果
     */
    private void initScrollView() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // The top-bar title starts hidden and is switched on by onScrollChanged once the content
        // title has scrolled away.
        topTitle.setAlpha(0);
        topLine = findView(R.id.v_top_line);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // A layout pass puts topLine back at its layout position. Rerunning the scroll handler
        // after each layout pins the line and the title state to the current scroll offset again.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.
                OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public class PersonalClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Switching type wipes every field, phone and email included, before the layout is
            // changed.
            invoiceType = 1;
            resetForm();
        }
    }

    public class CompanyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            invoiceType = 2;
            resetForm();
        }
    }

    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ((BInvoiceEditPresenter) presenter).onSaveInvoiceAction();
        }
    }

    /**
     * 获取Extras
     */
    private Bundle getIntentExtras() {
        Intent intent = getIntent();
        return intent.getExtras();
    }

    /**
     * 获取数据输入界面的类型 1.添加发票；2.修改发票信息；3.保存并索取发票
     */
    private int getEditType() {
        Bundle extras = getIntentExtras();
        // Missing extras or an unknown value fall back to add mode; for example "edit" yields 2
        // and "addAndGet" yields 3.
        String type = extras == null ? null : extras.getString("type");
        if ("add".equals(type)) {
            return 1;
        } else if ("edit".equals(type)) {
            return 2;
        } else if ("addAndGet".equals(type)) {
            return 3;
        }
        return 1;
    }

    /**
     * 获取发票信息(修改发票)类型界面
     */
    private Invoice getInvoiceFromIntent() {
        // Used only in edit mode. It returns null when the "Invoice" key is absent, a case
        // fillForm handles by closing the screen.
        return (Invoice) getIntentExtras().getSerializable("Invoice");
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        // Keeps the divider pinned under the top bar. With contentLine at 200 px, a scroll of 50
        // leaves it at 200, while a scroll of 300 moves it to 300, the visible top edge.
        int top = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        // The top title is either fully shown or fully hidden, switching exactly when the scroll
        // reaches the bottom edge of the content title.
        if (scrollY >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    /**
     * 清空输入并按发票类型切换界面
     */
    private void resetForm() {
        // Clearing every field first means switching between personal and company never carries
        // company data, such as the tax number, into a personal submission.
        phoneEdit.setText("");
        emailEdit.setText("");
        titleEdit.setText("");
        taxNumEdit.setText("");
        bankNameEdit.setText("");
        bankCodeEdit.setText("");
        bankAddressEdit.setText("");
        bankTelEdit.setText("");

        // Personal invoices hide the title and bank sections; company invoices show them.
        if (invoiceType == 1) {// 个人发票
            personalIcon.setImageResource(R.drawable.g_invoice_address_select);
            companyIcon.setImageResource(R.drawable.g_invoice_address_normal);
            titleLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.GONE);
        } else {
            personalIcon.setImageResource(R.drawable.g_invoice_address_normal);
            companyIcon.setImageResource(R.drawable.g_invoice_address_select);
            titleLayout.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.VISIBLE);
        }
        updateSaveButton();
    }

    @Override
    protected void initData() {
        // Resetting first applies the layout for the default invoiceType; edit mode then
        // overwrites it in fillForm.
        resetForm();
        int editType = getEditType();
        if (editType == 1) {// 添加发票(个人发票和对公开票)
            saveButton.setText("保存发票信息");
            contentTitle.setText("添加发票信息");
            topTitle.setText("添加发票信息");
        } else if (editType == 2) {// 修改发票
            saveButton.setText("保存发票信息");
            contentTitle.setText("修改发票信息");
            topTitle.setText("修改发票信息");
            fillForm();
        } else {// 保存并索取发票
            saveButton.setText("保存并索取发票");
            contentTitle.setText("添加发票信息");
            topTitle.setText("添加发票信息");
        }
    }

    private void fillForm() {
        Invoice invoice = getInvoiceFromIntent();
        if (invoice == null) {
            // With no invoice to edit, the message is shown and the screen closes one second later
            // so the toast is seen first.
            showMessage("发票信息有误！！！");
            new Handler() {
                @Override
                public void handleMessage(Message msg) {// 延迟关闭页面
                    finish();
                }
            }.sendEmptyMessageDelayed(0, 1000);
            return;
        }
        // Any stored type other than 1 is treated as company.
        invoiceType = (invoice.type == 1 ? 1 : 2);
        phoneEdit.setText(invoice.phone);
        emailEdit.setText(invoice.email);

        // Company fields are filled only for company invoices. For personal ones they stay as
        // resetForm left them: empty and hidden.
        if (invoiceType == 1) {// 个人发票
            personalIcon.setImageResource(R.drawable.g_invoice_address_select);
            companyIcon.setImageResource(R.drawable.g_invoice_address_normal);
            titleLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.GONE);
        } else {
            personalIcon.setImageResource(R.drawable.g_invoice_address_normal);
            companyIcon.setImageResource(R.drawable.g_invoice_address_select);
            titleLayout.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.VISIBLE);

            titleEdit.setText(invoice.title);
            taxNumEdit.setText(invoice.taxNum);
            bankNameEdit.setText(invoice.bankName);
            bankCodeEdit.setText(invoice.bankNo);
            bankAddressEdit.setText(invoice.companyAddress);
            bankTelEdit.setText(invoice.companyPhone);
        }
        updateSaveButton();
    }

    @Override
    public void showError(String message) {
        // Messages are shown in the LoadDialog, which onNeedInvoiceSuccess also uses as a loading
        // indicator; hideLoading closes it.
        LoadDialog.show(this, message, true, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String msg) {
        showMessage(msg);
    }

    @Override
    public void loadError(String msg) {
        showMessage(msg);
    }

    @Override
    public void showMessage(CharSequence message) {
        showShortToast(message);
    }

    public BInvoiceEditPresenter newPresenter() {
        return new BInvoiceEditPresenter();
    }

    /**
     * 获取订单ID
     */
    public String getOrderId() {
        if (getIntent().getExtras() == null) {
            // No extras gives an empty id; extras without an "orderId" key give null, as
            // Bundle.getString does.
            return "";
        }
        return getIntent().getExtras().getString("orderId");
    }

    @Override
    public int getType() {
        // 1 for personal, 2 for company, as last set by the toggles or fillForm.
        return invoiceType;
    }

    @Override
    public String getPhone() {
        // Each getter trims, so text made only of spaces counts as empty in updateSaveButton.
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getEmail() {
        return emailEdit.getText().toString().trim();
    }

    @Override
    public String getInvoiceTitle() {
        return titleEdit.getText().toString().trim();
    }

    @Override
    public String getTaxNum() {
        return taxNumEdit.getText().toString().trim();
    }

    @Override
    public String getBankName() {
        return bankNameEdit.getText().toString().trim();
    }

    @Override
    public String getBankCode() {
        return bankCodeEdit.getText().toString().trim();
    }

    @Override
    public String getBankAddress() {
        return bankAddressEdit.getText().toString().trim();
    }

    @Override
    public String getBankTel() {
        return bankTelEdit.getText().toString().trim();
    }

    @Override
    public void setInvoiceRecord(InvoiceRecord receipt) {
        // A record without a title is ignored entirely, so a tax number alone never overwrites the
        // form.
        if (receipt == null || receipt.title == null) {
            return;
        }
        titleEdit.setText(receipt.title);
        taxNumEdit.setText(receipt.taxNum);
        updateSaveButton();
    }

    private void updateSaveButton() {// 更新开票按钮
        // Company mode turns blue only when title, tax number, all four bank fields and phone are
        // filled; email is optional. Personal mode is always blue, whatever has been typed.
        if (invoiceType == 2) {
            if (!getInvoiceTitle().isEmpty() && !getTaxNum().isEmpty() && !getBankName().isEmpty() &&
                    !getBankCode().isEmpty() && !getBankAddress().isEmpty() && !getBankTel().isEmpty() &&
                    !getPhone().isEmpty()) {
                saveButton.setBackgroundResource(R.drawable.base_circle_blue_fill_btn);
            } else {
                saveButton.setBackgroundResource(R.drawable.base_circle_gray_btn);
            }
        } else {
            saveButton.setBackgroundResource(R.drawable.base_circle_blue_fill_btn);
        }
    }

    @Override
    public void onNeedInvoiceSuccess() {// 保存发票信息成功
        // Only save-and-request mode goes on to request the invoice. The request presenter is
        // created once and reused if the user saves again.
        if (getEditType() == 3) {// 保存并索取发票
            if (invoicePresenter == null) {
                // This activity is passed in as the delegate, so the request's results come back
                // to it.
                invoicePresenter = new BInvoiceGetPresenter(this);
            }
            showError("加载中...");
            invoicePresenter.getInvoiceAction(getOrderId());
        } else {// 简单保存发票
            showMessage("发票信息保存成功！");
            // After a plain save the screen closes one second later, leaving time for the toast.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {// 延迟关闭页面
                    finish();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void setRetryListener(View.OnClickListener onClickListener) {
    }

    @Override
    public void showGetSuccess(String msg) {// 索取发票成功
        // The screen stays open until the dialog's confirm button is pressed, so the user has to
        // acknowledge the result.
        new AlertDialogNew(getContext()).builder().setMsg(msg).setPositiveButton("确定", new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showContent() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 输入框文字改变监听器
     */
    public class TextChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every edit, so the button state follows each keystroke.
            updateSaveButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
