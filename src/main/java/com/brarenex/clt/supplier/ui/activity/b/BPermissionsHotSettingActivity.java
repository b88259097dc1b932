/*
 * Form for creating or editing one hot-search entry, with a keyword, a display period and a link.
 * It is opened with the "type" extra and, for editing, an "EditHot" item; when that item is
 * present, the form is prefilled and the item is handed to the presenter. Taps on the time field,
 * link dialog choices, custom-link input and save are all forwarded to
 * BPermissionsHotSettingPresenter. The presenter answers through the delegate methods: it opens
 * the duration or bind screens for a result, asks for the custom-link dialog, fills in text, or
 * reports success. Results from those screens return through onActivityResult to the presenter,
 * keyed by the request code it chose.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.DisDate;
import com.brarenex.clt.supplier.bean.SearchHot;
import com.brarenex.clt.supplier.presenter.b.BPermissionsHotSettingPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogSettingLink;
import com.brarenex.clt.supplier.utils.AlertDialogSettingLinkCustom;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomEditText;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BPermissionsHotSettingActivity extends MvpActivity implements BPermissionsHotSettingPresenter.HotSettingDelegate, CustomNestedScrollView.NestedScrollViewListener {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_permissions_hot_setting);
        // Registered under the same key that onDestroy removes.
        ActivityManager.addActivity(this, "BPermissionsHotSettingActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            ((BPermissionsHotSettingPresenter) presenter).onDestroy();
        }
        ActivityManager.removeActivity("BPermissionsHotSettingActivity");
    }

    private Bundle getExtras() {
        return getIntent().getExtras();
    }

    private String getHotType() {
        Bundle extras = getExtras();
        if (extras == null) {
            return "";
        }
        String hotType = extras.getString("type");
        return hotType == null ? "" : hotType;
    }

    /**
     * Results from the date-range and bind screens, started with navigateForResult in the
     * callbacks below, go straight to the presenter with the request code it supplied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //回调处理
        ((BPermissionsHotSettingPresenter) presenter).callBackActivityResult(requestCode, resultCode, data);
    }


//..........................................................ui..........................................................

    private CustomNestedScrollView scrollView;

    private TextView topTitle;
    //内容的标题
    private TextView contentTitle;

    private View contentLine;
    private View topLine;

    //热词
    private CustomEditText keywordEdit;

    //投放时间
    private TextView timeText;
    //设置链接
    private TextView linkText;

    @Override
    protected void initView() {
        initRefreshLayout();
        initHeader();
    }

    private void initRefreshLayout() {
        RefreshLayout refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        // The last two calls override the earlier enables, so this screen has neither
        // pull-to-refresh nor load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    private void initHeader() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);

        topTitle = (TextView) findView(R.id.tv_top_title);
        // Hidden until the in-content title scrolls out, as handled in onScrollChanged.
        topTitle.setAlpha(0.0f);
        topLine = findView(R.id.v_top_line);

        keywordEdit = (CustomEditText) findView(R.id.etHotword);

        timeText = (TextView) findView(R.id.tvTime);
        linkText = (TextView) findView(R.id.tvLink);

        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);


        View rootView = findView(R.id.ll_parent);
        // Reruns onScrollChanged after each layout pass so the pinned line and title alpha match
        // the current scroll offset.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
                    }
                }
        );

        // fillEditData calls the presenter, so the presenter must already exist when initView
        // runs.
        fillEditData();
    }

    private void fillEditData() {
        // Without extras or an "EditHot" item the screen stays in create mode with the layout's
        // default texts.
        if (getExtras() == null) {
            return;
        }
        SearchHot searchHot = (SearchHot) getExtras().getSerializable("EditHot");
        if (searchHot == null) {
            return;
        }

        ((BPermissionsHotSettingPresenter) presenter).setEditHot(searchHot);

        topTitle.setText("修改热搜词");
        contentTitle.setText("修改热搜词");

        keywordEdit.setText(searchHot.keyword);

        // Built in the same "start至end" form that setTimeResult receives, so an edited entry looks
        // like a newly chosen period.
        setTimeResult(searchHot.startDate + "至" + searchHot.endDate);

        linkText.setText(searchHot.getShowLinkType());
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());

        // The time field passes its view to the presenter, which decides what to open, for example
        // by calling onIntentTime.
        timeText.setOnClickListener(new CallBackClickListener());//时间

        findView(R.id.linkLayout).setOnClickListener(new LinkClickListener());//设置链接

        findView(R.id.tvSave).setOnClickListener(new SaveClickListener());//保存
    }

    //监听滑动事件
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {

        //内容头部top
        int contentTop = Math.max(y, contentLine.getTop());
        // Same pinning rule as the list screen: with contentLine top at 200, y = 80 keeps the line
        // at 200, while y = 260 moves it to 260.
        topLine.layout(0, contentTop, topLine.getWidth(), contentTop + topLine.getHeight());

        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.0f);
        } else {
            topTitle.setAlpha(0.0f);
        }
    }

    //点击头部返回按钮
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    //点击头部标题进行双击滚动到头部
    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }


    public class CallBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ((BPermissionsHotSettingPresenter) presenter).onClickCallBack(view);
        }
    }

    public class LinkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showLinkDialog();
        }
    }

    private AlertDialogSettingLink linkDialog;
    /**
     * 链接弹出框
     */
    public void showLinkDialog() {
        // Built once and reused; the photo and custom options are hidden, and every click in it
        // goes to the same presenter entry point as the time field.
        if (linkDialog == null) {
            linkDialog = new AlertDialogSettingLink(getContext());
            linkDialog.builder();
            linkDialog.setCancelable(true);

            linkDialog.setGonePhoto();
            linkDialog.setGoneCustom();

            linkDialog.setCallBackListener(new AlertDialogSettingLink.callBackListener() {
                @Override
                public void onClick(View view) {
                    ((BPermissionsHotSettingPresenter) presenter).onClickCallBack(view);
                }
            });
        }
        linkDialog.show();
    }

    private AlertDialogSettingLinkCustom customLinkDialog;

    @Override
    public void onIntentCustom() {
        showCustomLinkDialog();
    }


    /**
     * 自定义弹出框
     */
    public void showCustomLinkDialog() {
        // Built once; the entered title and content are handed to the presenter, which then
        // reports the chosen link back through setLinkIntentResult.
        if (customLinkDialog == null) {
            customLinkDialog = new AlertDialogSettingLinkCustom(getContext());
            customLinkDialog.builder();
            customLinkDialog.setCancelable(true);

            customLinkDialog.setCallBackListener(new AlertDialogSettingLinkCustom.callBackListener() {
                @Override
                public void onClick(String title, String content) {
                    ((BPermissionsHotSettingPresenter) presenter).setCustomLink(title, content);
                }
            });
        }
        customLinkDialog.show();
    }

    @Override
    public void setLinkIntentResult(BPermissionsHotSettingPresenter.LinkBean linkBean) {
        // Only the link's title is shown; the presenter keeps the link itself.
        linkText.setText(linkBean.getLinkTitle());
    }

    @Override
    public int getLevel() {
        // Same mapping as the list screen, which is why that screen passes its "type" on.
        if ("AppHot".equals(getHotType())) {
            return 1;
        } else if ("PCHot".equals(getHotType())) {
            return 2;
        }
        return 0;
    }

    @Override
    public String getEditHotWord() {
        // Trimmed, so input of only spaces reaches the presenter as an empty string.
        return keywordEdit.getText().toString().trim();
    }


    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        // Dismisses the dialog itself before the toast, then shows the error.
        hideLoading();
        showShortToast(msg);
    }

    @Override
    public void showSuccess(String msg) {
        loadSuccess(msg);

        // Finishes the screen one second after the success toast, so the message is visible before
        // closing; the message contents are ignored.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        };
        //延迟1000ms接收消息
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public BPermissionsHotSettingPresenter createPresenter() {
        return new BPermissionsHotSettingPresenter();
    }

    private void setEmptyVisible(boolean isEmpty) {
        TextView emptyLayout = (TextView) findView(R.id.tv_permissions_empty);
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }


    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Shows a dialog before saving; hideLoading or loadError dismiss it.
            showLoadDialog("提交中...");
            ((BPermissionsHotSettingPresenter) presenter).onSaveCommitAction();
        }
    }

    private void showLoadDialog(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }


    ////////////////////////////////回调/////////////////////////
    @Override
    public void onIntentTime(int requestCode) {


        //设置开始日期和结束日期

        //获取当前时间
        Date date = new Date(System.currentTimeMillis());
        // Uses today in the device's default time zone as yyyy-MM-dd, with a fixed far end date,
        // as the range the presenter queries.
        String startDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        String endDate = "2100-12-31";

        // The presenter answers with setDisDateResult, which opens the duration screen.
        showLoadDialog("加载中...");

        ((BPermissionsHotSettingPresenter) presenter).getDisDateAction(startDate, endDate);
    }

    //日期结果返回
    @Override
    public void setDisDateResult(List<DisDate> disDatList, int requestCode) {

        //所有的日期跳转并回调结果
        Bundle bundle = new Bundle();
        // The list is cast to Serializable to travel under "disDate", and the request code is
        // passed through so onActivityResult can match the returned period.
        bundle.putSerializable("disDate", (Serializable) disDatList);
        navigateForResult(getContext(), BPermissionsSettingDurationActivity.class, bundle, requestCode);
    }

    @Override
    public void setTimeResult(String date) {
        timeText.setText(date);
    }

    @Override
    public void onIntentProduct(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("backType", "返回");
        // The product and photo bind screens differ only in this int: 1 for products, 2 for
        // text-and-image posts.
        bundle.putInt("type", 1);//产品
        navigateForResult(getContext(), BReleaseTweetBindActivity.class, bundle, requestCode);
    }

    @Override
    public void onIntentPhoto(int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("backType", "返回");
        bundle.putInt("type", 2);//图文
        navigateForResult(getContext(), BReleaseTweetBindActivity.class, bundle, requestCode);
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            childView.getId();
        }
    }

}
