/*
 * Shows a web page in an X5WebView. The page address, the title and whether the share button is
 * visible all come from the launching Intent's extras "url", "title" and "isShowShare". initView
 * binds the top bar, the web view and the progress bar, and configures the web view's clients and
 * settings. initListener then uses that bound view to start the load. Page progress drives the
 * progress bar, and every link navigation is decided by AndroidToJavascript.openOtherSiteInBrowser
 * against the start URL. The share button builds a UMengShare helper on first use, and its board
 * listener shares the title and start URL to the platform the user picks.
 */
package com.brarenex.clt.supplier.ui.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.UMengShare;
import com.brarenex.clt.supplier.utils.javascript.AndroidToJavascript;
import com.brarenex.clt.supplier.widget.X5WebView;

/**
 * Display the H5 page.
 */
public class X5WebViewActivity extends BaseActivity
{
    /**
     * Bound in initView and null before it, which is why onDestroy checks it before tearing down.
     */
    private X5WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Created on the first share click and reused afterwards; shareBoardListener dereferences it,
     * and that listener is only registered on the helper itself, so it never sees null.
     */
    private UMengShare shareHelper = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5webview);
    }

    @Override
    protected void initView()
    {
        initTopBar();
        // The web view must be bound before configureWebView runs and before initListener calls
        // loadUrl on it.
        webView = (X5WebView) findViewById(R.id.web_filechooser);
        progressBar = (ProgressBar) findView(R.id.myProgressBar);
        configureWebView();
        LogManager.e("TAG", "LoadUrl>>>>>>>>>>" + getUrl());
    }

    /**
     * Get you want to load url address.
     *
     * @return The url address.
     */
    private String getUrl()
    {
        // Reads the extra on each call instead of caching it, so the web view client and the share
        // board always get the launch address rather than the page currently shown.
        return getIntent().getExtras().getString("url");
    }

    /**
     * Get Title content.
     *
     * @return The Title content.
     */
    private String getTitleText()
    {
        // A missing "title" extra gives null, and both null and "" return "", so the title view
        // and the share title are never null.
        String title = getIntent().getExtras().getString("title");
        if (null != title && !title.isEmpty())
        {
            return title;
        }
        else
        {
            return "";
        }
    }

    @Override
    protected void initData()
    {
    }

    @Override
    protected void initListener()
    {
        // Relies on initView having bound and configured the web view, so the clients, settings
        // and "onCall" bridge are all in place for the first request.
        webView.loadUrl(getUrl());
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }


    /**
     * Top Bar.
     */
    private void initTopBar()
    {
        findView(R.id.iv_base_back).setOnClickListener(new BackClickListener());
        titleView = (TextView) findView(R.id.tv_base_title);
        titleView.setText(getTitleText());
        View shareView = findView(R.id.tvShare);
        // A missing "isShowShare" extra defaults to false, so the button stays GONE unless the
        // launcher asks for it; the click listener is attached either way.
        shareView.setVisibility(getIntent().getExtras().getBoolean("isShowShare", false) ? View.VISIBLE : View.GONE);
        shareView.setOnClickListener(new ShareClickListener());
    }

    /**
     * Configure the WebView.
     */
    private void configureWebView()
    {
        webView.setBackgroundColor(getResources().getColor(android.R.color.white));
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(downloadListener);
        webView.setClickable(true);
        // Returning false leaves the touch unconsumed, so the web view still receives it and
        // handles scrolling and taps itself.
        webView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        // Page scripts reach the AndroidToJavascript object through the global name "onCall"; this
        // only works because JavaScript is enabled below.
        webView.addJavascriptInterface(new AndroidToJavascript(this), "onCall");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true); // 设置出现缩放工具
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true); // 将图片调整到适合webView的大小
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        // Passing the largest long sets no practical ceiling on the app cache size from this side.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes one step back in web history when possible and otherwise leaves through
        // onBackPressed; both branches return true, so super never sees the back key, and only
        // other keys reach it.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (webView.canGoBack())
            {
                webView.goBack();
                return true;
            }
            else
            {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        if (webView != null)
        {
            // The view is detached from its parent first, then loading is stopped and JavaScript
            // turned off before history and contents are cleared; destroy() is the last call made
            // on it, and super.onDestroy() runs only after this teardown.
            webView.clearCache(true);
            ViewParent parent = webView.getParent();
            if (parent != null)
            {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    private WebViewClient webViewClient = new WebViewClient()
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // The clicked URL and the start URL are both passed on, and the boolean is returned
            // unchanged; true stops the web view from loading the URL itself.
            return AndroidToJavascript.openOtherSiteInBrowser(X5WebViewActivity.this, url, getUrl());
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient()
    {
        @Override
        public void onReceivedTitle(WebView webView, String s)
        {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // At 100 the bar is hidden; any lower value shows it again if it was hidden, so a
            // later navigation brings it back. For example, 100 followed by 30 on a new link sets
            // VISIBLE and then progress 30.
            if (newProgress == 100)
            {
                System.out.println("页面加载完成！");
                progressBar.setVisibility(View.GONE);
            }
            else
            {
                if (View.GONE == progressBar.getVisibility())
                {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                System.out.println("页面加载中...");
            }
        }
    };

    private DownloadListener downloadListener = new DownloadListener()
    {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
        {
        }
    };

    /**
     * 分享当前页面
     */
    public class ShareClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // On the first click the helper is created, both listeners are wired and
            // onOpenSharePanel2 is called once; every click, the first included, then calls
            // openNoCustorm.
            if (shareHelper == null)
            {
                shareHelper = new UMengShare(X5WebViewActivity.this);
                shareHelper.setOnUMShareListener(shareListener);
                shareHelper.setOnShareBoardlistener(shareBoardListener);
                shareHelper.onOpenSharePanel2();
            }
            shareHelper.openNoCustorm();
        }
    }

    private ShareBoardlistener shareBoardListener = new ShareBoardlistener()
    {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media)
        {
            // A null platform is ignored; otherwise the share uses the extras title, an empty
            // description, the start URL and the share logo, and share() sends it.
            if (share_media != null)
            {
                shareHelper.onShareWebUrl(getTitleText(), "", getUrl(), R.drawable.g_share_help_logo, share_media);
                shareHelper.share();
            }
        }
    };

    private UMShareListener shareListener = new UMShareListener()
    {
        @Override
        public void onStart(SHARE_MEDIA platform)
        {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform)
        {
            showShortToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {
            // Appending "" turns a null message into the text "null" instead of passing null to
            // the logger.
            LogManager.e("TAG", t.getMessage() + "");
            showShortToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform)
        {
            showShortToast("分享取消");
        }
    };

    /**
     * Back Listener.
     */
    public class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Mirrors the hardware back key: step back through web history first, and leave the
            // activity only when there is none.
            if (webView.canGoBack())
            {
                webView.goBack();
            }
            else
            {
                X5WebViewActivity.this.onBackPressed();
            }
        }
    }
}
