/*
 * Shows the details page of one purchasable service in a WebView and lets the user buy it. The
 * page is chosen by the id of the BuyService passed in the launching intent under "selectService".
 * initData gives that service to the presenter, and onStart configures the WebView and loads the
 * page. A buy tap shows a loading dialog and asks the presenter for the price. The delegate
 * callbacks then fill the purchase dialog (updatePrice), collect services (setDetails) and open
 * the payment screen (confirmSuccess). The back key and the on-screen back button both step
 * through WebView history before leaving the activity.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.BuyService;
import com.brarenex.clt.supplier.presenter.b.BServiceDetailsPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogBuyServiceVIP;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.javascript.AndroidToJavascript;

import java.util.ArrayList;
import java.util.List;

public class BServiceDetailsActivity extends BaseActivity implements BServiceDetailsPresenter.ServiceDetailsDelegate {
    private WebView webView;
    private ProgressBar progressBar;
    private BServiceDetailsPresenter presenter;
    /**
     * Address of the page loaded by setupWebView; the link handler passes it to
     * openOtherSiteInBrowser alongside each clicked link.
     */
    private String url = "";

    /**
     * Filled one entry per setDetails call and stays null until the first one; it is handed to the
     * purchase dialog when that dialog is first built.
     */
    private List<BuyService> services = null;
    /**
     * Created on the first buy tap and reused for every later tap.
     */
    private AlertDialogBuyServiceVIP buyDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_service_details);

        // Registered under a fixed key that onDestroy removes again.
        ActivityManager.addActivity(this, "BServiceDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and stopped, and its script, history, view and
        // children are cleared before destroy(). All of this runs before super.onDestroy().
        if (webView != null) {
            webView.clearCache(true);
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading();
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();

        // Runs after super.onDestroy(); the presenter is told to stop and the field is cleared so
        // this activity no longer holds it.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }

        ActivityManager.removeActivity("BServiceDetailsActivity");
    }

    @Override
    protected void initView() {
        bindViews();
    }

    private void bindViews() {
        webView = findView(R.id.webview);
        progressBar = findView(R.id.myProgressBar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so settings, clients and the script
        // bridge are reapplied and the page is reloaded on each return.
        setupWebView();
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.btn_buy).setOnClickListener(new BuyClickListener());
    }

    private void setupWebView() {
        // getSelectService returns null when the intent has no extras, so this line needs the
        // "selectService" extra to be present.
        url = "http://supplier.example/mobile/mobile/appreciation?packageId=" + getSelectService().getId();

        webView.requestFocus();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.loadUrl(url);
        webView.setWebViewClient(new ServiceWebViewClient());
        // Page script reaches AndroidToJavascript under the name "onCall".
        webView.addJavascriptInterface(new AndroidToJavascript(this), "onCall");
    }

    private class ServiceWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When openOtherSiteInBrowser returns false the link loads in this WebView. Returning
            // true in both cases means the WebView never navigates on its own.
            if (!AndroidToJavascript.openOtherSiteInBrowser(BServiceDetailsActivity.this, url, BServiceDetailsActivity.this.url)) {
                view.loadUrl(url);// 本站页面使用当前WebView处理跳转
            }
            return true;//true表示此事件在此处被处理，不需要再广播
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮的时候判断有没有上一页
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回webView的上一页面
                return true;
            } else {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        // The presenter is built once and reused; the selected service is passed to it on every
        // initData call.
        if (presenter == null){
            presenter = new BServiceDetailsPresenter(this);
        }
        presenter.setSelectService(getSelectService());
    }

    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar hides. Any lower value re-shows a hidden bar and sets its level, so
            // each new navigation, such as 0 then 35 then 100, shows the bar again until loading
            // finishes.
            if (newProgress == 100) {
                System.out.println("页面加载完成！");
                progressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                System.out.println("页面加载中...");
            }
        }
    }

    class BuyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The loading dialog goes up before the price request; the purchase dialog itself is
            // shown only later, in updatePrice.
            showLoading("");
            presenter.getServerPriceAction();

            // Built once with the services collected so far. Its confirm listener ignores the
            // date, time and remark arguments and only asks the presenter to place the order.
            if (buyDialog == null) {
                buyDialog = new AlertDialogBuyServiceVIP(getContext());
                buyDialog.builder();
                buyDialog.setCancelable(true);
                buyDialog.setCanceledOnTouchOutside(true);
                buyDialog.addSheetItem(services);
                buyDialog.setOnConfirmOrderListener(new AlertDialogBuyServiceVIP.OnSheetItemClickListener() {
                    @Override
                    public void onConfirmOrder(String searchDate, String searchTime, String searchRemark) {
                        presenter.onConfirmOrderAction();
                    }
                });
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading(String loadMsg) {
        LoadDialog.show(getContext(), loadMsg, true, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String Msg) {
        showShortToast(Msg);
    }

    @Override
    public void loadError(String Msg) {
        showShortToast(Msg);
    }

    @Override
    public void setDetails(BuyService detailList) {
        // Each call appends one service, and duplicates are kept.
        if (services == null)
            services = new ArrayList<>();

        services.add(detailList);
    }

    @Override
    public void updatePrice(double selectedPrice, double originalPrice) {
        // Needs buyDialog to have been built by a buy tap; fills in both prices and then shows the
        // dialog.
        buyDialog.updateServicePrice(selectedPrice, originalPrice);
        buyDialog.show();
    }

    /**
     * Falls back to -1 when the intent carries no selected service.
     */
    @Override
    public long getServerId() {
        BuyService service = getSelectService();
        if (service == null) {
            return -1L;
        }
        return service.getId();
    }

    public BuyService getSelectService() {
        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            return null;
        }
        // The service travels as a Serializable extra under "selectService".
        return (BuyService) extras.getSerializable("selectService");
    }

    @Override
    public void confirmSuccess(long id) {
        Bundle b = new Bundle();
        // The order id goes to the payment screen as a string, for example 42 becomes "42".
        b.putString("orderId", id + "");
        navigateTo(getContext(), BOrderPayActivity.class, b);
    }

    /**
     * Fixed values handed to the presenter: type 1, and -1 for both duration and num.
     */
    @Override
    public int getServerType() {
        return 1;
    }

    @Override
    public int getDuration() {
        return -1;
    }

    @Override
    public int getNum() {
        return -1;
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Same history-first behaviour as the hardware back key in onKeyDown.
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回webView的上一页面
            } else {
                onBackPressed();
            }
        }
    }
}
