/*
 * Shows a three-column grid of sites loaded by BReleaseSitePresenter. It returns the picked sites
 * to the caller as one string under "msg" with result code 6000. The selection count comes from
 * the ScreeningReleaseSite singleton whenever SiteAdapter reports a change, and
 * ConfirmVisibilityListener shows the confirm button only while that count is above zero. The
 * first load runs in initListener behind a loading dialog, pull-to-refresh repeats it, and
 * hideLoading ends both. onScrollChanged moves the top line and shows the top title as the page
 * scrolls.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.SiteAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.presenter.b.BReleaseSitePresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.ScreeningReleaseSite;
import com.brarenex.clt.supplier.utils.SpacesItemDecoration;
import com.brarenex.clt.supplier.viewinterface.b.IBReleaseSiteViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class BReleaseSiteActivity extends MvpActivity implements IBReleaseSiteViewInfo,
        CustomNestedScrollView.NestedScrollViewListener {
    private TextView confirmButton;
    private TextView contentTitle, topTitle;
    private View contentLine, topLine;
    private Context context;
    private SiteAdapter siteAdapter;
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so initSiteList can give it to the GridLayoutManager.
        context = this;
        setContentView(R.layout.activity_b_release_site);
        ActivityManager.addActivity(this, "BReleaseSiteActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BReleaseSitePresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("BReleaseSiteActivity");
    }

    @Override
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    public BReleaseSitePresenter createPresenter() {
        return new BReleaseSitePresenter();
    }


    @Override
    protected void initView() {
        initTitleViews();
        //初始化刷新栏
        initRefreshLayout();
        //初始化列表
        initSiteList();
    }

    private void initTitleViews() {
        confirmButton = (TextView) findView(R.id.iv_confirm);
        // Starts hidden; only ConfirmVisibilityListener makes it visible.
        confirmButton.setVisibility(View.GONE);
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        topLine = findView(R.id.v_top_line);
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.ns_u_site);
        scrollView.setScrollListener(this);
        // Re-applies the scroll-driven line position after each layout pass, which would otherwise
        // reset the manual layout() call.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        // The later call wins, leaving only pull-down refresh enabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initSiteList() {
        RecyclerView siteList = (RecyclerView) findView(R.id.rv_site);
        siteList.setHasFixedSize(true);
        siteList.setFocusableInTouchMode(false);
        // With nested scrolling off, scroll gestures move the outer CustomNestedScrollView instead
        // of the grid on its own.
        siteList.setNestedScrollingEnabled(false);
        // Padding (40) and item spacing (10) are raw pixel values, not dp.
        siteList.setPadding(40, 40, 40, 40);
        int spacing = 10;
        siteList.addItemDecoration(new SpacesItemDecoration(spacing));
        siteList.setItemAnimator(new DefaultItemAnimator());
        siteList.setLayoutManager(new GridLayoutManager(context, 3));
        siteAdapter = new SiteAdapter(siteList);
        siteList.setAdapter(siteAdapter);
    }

    /**
     * 刷新监听
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            ((BReleaseSitePresenter) presenter).getSiteListAction();
        }
    }

    @Override
    protected void initData() {
        //设置返回按钮监听
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //确定按钮监听
        confirmButton.setOnClickListener(new ConfirmClickListener());
        //站点条目选择监听
        siteAdapter.setSelectionListener(new ConfirmVisibilityListener());
    }

    /**
     * 返回按钮点击
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }


    @Override
    public void onScrollChanged(CustomNestedScrollView v, int scrollX, int scrollY) {
        int dt = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, dt, topLine.getWidth(), topLine.getHeight() + dt);
        if (scrollY >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    /**
     * 设置站点列表
     */
    @Override
    public void setSiteList(List<Site> data) {
        siteAdapter.setData(data);
    }

    @Override
    protected void initListener() {
        LoadDialog.show(getContext(), "加载中...", false, true);
        ((BReleaseSitePresenter) presenter).getSiteListAction();
    }

    @Override
    public void hideLoading() {
        // Ends both the pull-to-refresh animation and the dialog, so the same call closes the
        // initial load and later refreshes.
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    /**
     * 站点item状态监听
     */
    public class ConfirmVisibilityListener implements SiteAdapter.SiteSelectionListener {
        //根据已选中的站点数量显示或隐藏确定按钮
        @Override
        public void onSelectionChanged() {
            // Example: a count of 0 hides the button; 1 or more shows it. This is checked again
            // after every selection change the adapter reports.
            if (ScreeningReleaseSite.getInstance().getLableSize() > 0) {
                confirmButton.setVisibility(View.VISIBLE);
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 确定按钮
     */
    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            // ScreeningReleaseSite flattens the whole selection into one string. It goes back
            // under "msg" with the extras the caller originally passed.
            String result = ScreeningReleaseSite.getInstance().getLableStr();
            bundle.putString("msg", result);
            intent.putExtras(bundle);
            setResult(6000, intent);
            finish();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
