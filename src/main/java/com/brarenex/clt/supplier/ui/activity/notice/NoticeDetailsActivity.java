/*
 * Shows one notice in an X5 WebView loaded from a URL built from the intent's noticeId, with a
 * progress bar, and can show a bottom grid of receipt options. initView creates the web view, the
 * bottom layout and the option adapter, which initData and initListener then use, so it must run
 * before them. initListener decides from the intent extras whether a receipt is needed. Type 1
 * fetches options with a loading dialog, type 0 has the presenter add them itself, and otherwise
 * the bar is hidden. The user selects an option and taps receipt, the presenter submits it, and a
 * success message closes the screen after 1.5 s.
 */
package com.brarenex.clt.supplier.ui.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.notice.NoticeOptionAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.notice.NoticeOption;
import com.brarenex.clt.supplier.presenter.notice.NoticeDetailsPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.javascript.AndroidToJavascript;
import com.brarenex.clt.supplier.widget.X5WebView;

import java.util.List;

/**
 * @function: 显示公告详情的界面
 */

public class NoticeDetailsActivity extends BaseActivity implements NoticeDetailsPresenter
        .INoticeDetailsDelegate {

    private X5WebView webView;
    private ProgressBar progressBar;
    private LinearLayout bottomLayout;
    private NoticeDetailsPresenter presenter;
    private NoticeOptionAdapter optionAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);
        // Registered under the simple class name; onDestroy removes the same key.
        ActivityManager.addActivity(this, NoticeDetailsActivity.class.getSimpleName());
    }

    @Override
    protected void initView() {
        initWebView();
        initOptionList();
    }

    /**
     * 初始化标题返回按钮、网页和进度条
     */
    private void initWebView() {
        TextView backTv = (TextView) findView(R.id.tv_base_title_back);
        backTv.setText("返回");
        webView = (X5WebView) findView(R.id.webView);
        progressBar = (ProgressBar) findView(R.id.myProgressBar);
        configureWebView();
    }

    /**
     * 回执选项列表
     */
    private void initOptionList() {
        bottomLayout = (LinearLayout) findView(R.id.bottomLayout);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // Nested scrolling is off so the option grid moves with its parent rather than scrolling
        // on its own.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        // Options are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        optionAdapter = new NoticeOptionAdapter(recyclerView);
        recyclerView.setAdapter(optionAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void configureWebView() {
        webView.setBackgroundColor(getResources().getColor(android.R.color.white));
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(downloadListener);
        webView.setClickable(true);
        // Returning false leaves every touch to the WebView's own handling.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Exposes an AndroidToJavascript bridge to page scripts under the name "onCall".
        webView.addJavascriptInterface(new AndroidToJavascript(NoticeDetailsActivity.this),
                "onCall");
        WebSettings webSettings = webView.getSettings();
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放_一般
        webSettings.setBuiltInZoomControls(true);
        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 让webview支持读取文件
        webSettings.setAllowFileAccess(true);
        // 将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 缩放至屏幕的大小
        webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放。大视图模式
        // Works together with setJavaScriptCanOpenWindowsAutomatically above, so scripts may open
        // new windows.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);// HTML5的离线缓存
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The helper decides whether the URL opens elsewhere, and it is given the notice URL
            // to compare against. Returning true stops the WebView from loading that URL itself.
            return AndroidToJavascript.openOtherSiteInBrowser(NoticeDetailsActivity.this, url, buildNoticeUrl());
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //设置progressbar的加载进度
            if (newProgress == 100) {
                System.out.println("页面加载完成！");
                progressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                //设置progressbar的加载进度
                progressBar.setProgress(newProgress);
                System.out.println("页面加载中...");
            }
        }

    };
    // webview下载的监听
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
        }
    };

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        optionAdapter.setOnItemChildClickListener(new OptionItemChildClickListener());
        findView(R.id.tvReceipt).setOnClickListener(new ReceiptClickListener());
    }

    /**
     * Extras are read from the intent on each call; missing keys give the Bundle defaults of
     * false, 0 or 0L.
     */
    private Bundle getNoticeBundle() {
        Intent intent = getIntent();
        return intent.getExtras();
    }

    /**
     * 是否需要回执
     */
    private boolean needsReceipt() {
        //是否需要回执
        return getNoticeBundle().getBoolean("isNeedReceipt");
    }

    /**
     * 是否已经回执
     */
    private boolean isReceipted() {
        // 是否已经回执
        return getNoticeBundle().getBoolean("isReceipt");
    }

    /**
     * Only 1 and 0 change behaviour in initListener; any other value hides the receipt bar.
     */
    private int getReceiptType() {
        return getNoticeBundle().getInt("receiptType");
    }

    @Override
    public long getNoticeId() {
        // Also the id used in the notice URL.
        return getNoticeBundle().getLong("noticeId");
    }

    @Override
    public void setOptions(List<NoticeOption> optionList) {
        optionAdapter.setData(optionList);
    }

    /**
     * Used both for the first load and as the reference in shouldOverrideUrlLoading.
     */
    private String buildNoticeUrl() {
        return "http://supplier.example/mobile/mobile/noticedetail?id=" +
                getNoticeId();
    }

    @Override
    protected void initListener() {
        webView.loadUrl(buildNoticeUrl());
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The bar shows only for a notice that needs a receipt and has none yet. Example:
        // needsReceipt true, isReceipted false and type 1 takes this branch; the same flags with
        // type 0 take the next one.
        if (needsReceipt() && !isReceipted() && getReceiptType() == 1) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (presenter == null) {
                presenter = new NoticeDetailsPresenter(this);
            }
            // The presenter closes this through hideLoading.
            showLoadDialog("加载中...");
            presenter.onRefreshAction();
        } else if (needsReceipt() && !isReceipted() && getReceiptType() == 0) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (presenter == null) {
                presenter = new NoticeDetailsPresenter(this);
            }
            // No loading dialog here, unlike the type 1 branch.
            presenter.onCustomAddNoticeOption();
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public void showLoadDialog(String msg) {
        LoadDialog.show(getContext(), msg, true, true);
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
        showShortToast(msg);
    }

    @Override
    public void onReceiptSuccess(String msg) {
        loadSuccess(msg);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1500);
    }

    public class ReceiptClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            // -1 means nothing is selected. If several options are marked, the last one in the
            // list wins. Example: A unselected and B selected with id 7 gives 7.
            long optionId = -1;
            for (NoticeOption option : (java.util.List<NoticeOption>) optionAdapter.getData()) {
                if (option.isSelect()) {
                    optionId = option.getId();
                }
            }
            if (optionId == -1) {
                loadError("请选择回执选项");
                return;
            }
            showLoadDialog("回执中...");
            presenter.receiptAction(optionId);
        }
    }

    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            // 返回逻辑
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                onBackPressed();
            }
        }
    }

    class OptionItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            NoticeOption option = (NoticeOption) optionAdapter.getData().get(position);
            switch (childView.getId()) {
                case R.id.itemLayout:
                    // The whole list goes to the presenter along with the tapped option, so it can
                    // update the selection across all items.
                    presenter.checkOptionStatus(optionAdapter.getData(), option);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, whether it moves back a web page or leaves the
        // screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent, stopped, stripped of JavaScript and history, and
        // then destroyed.
        if (webView != null) {
            webView.clearCache(true);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        ActivityManager.removeActivity(NoticeDetailsActivity.class.getSimpleName());
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        // super.onDestroy runs last, after the WebView and presenter are released.
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
