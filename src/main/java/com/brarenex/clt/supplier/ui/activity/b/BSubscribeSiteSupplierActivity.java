package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.SiteAdapter2;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.presenter.b.BSubscribeSiteSupplierPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.NotifyDataManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.SpacesItemDecoration;
import com.brarenex.clt.supplier.viewinterface.b.IBSubscribeSiteSupplierViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * Site picker: lists sites in a three-column grid under a disabled button that shows the current
 * site. Tapping a site hands the whole list and that item to the presenter; on success the choice
 * is saved, broadcast, and the screen closes.
 */
public class BSubscribeSiteSupplierActivity extends MvpActivity implements IBSubscribeSiteSupplierViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private TextView topTitle;
    private TextView contentTitle;
    private View topLine;
    private View contentLine;
    private ToggleButton nowSiteButton;
    private RefreshLayout refreshLayout;
    private SiteAdapter2 siteAdapter;
    private TextView itemTitle;
    private TextView confirmButton;

    public BSubscribeSiteSupplierPresenter newPresenter() {
        return new BSubscribeSiteSupplierPresenter();
    }

    @Override
    public BasePresenter initPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_subscribe_supplier);
        // This key must match the one passed to removeActivity in onDestroy, or the entry is never
        // removed.
        ActivityManager.addActivity(this, "BSubscribeSiteSupplierActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BSubscribeSiteSupplierPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("BSubscribeSiteSupplierActivity");
    }

    @Override
    protected void initView() {
        initTitleViews();
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void initData() {
        // Relies on confirmButton and siteAdapter, both assigned in initView; if they are unset
        // here this throws NullPointerException.
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        confirmButton.setOnClickListener(new ConfirmClickListener());
        siteAdapter.setOnItemChildClickListener(new SiteItemClickListener());
    }

    @Override
    protected void initListener() {
        // Dismissed in hideLoading, which also calls finishRefresh() on the refresh layout, so initial load
        // and pull-to-refresh end the same way.
        showLoading("加载中...");
        ((BSubscribeSiteSupplierPresenter) presenter).getSiteList();
    }

    private void initTitleViews() {
        topTitle = (TextView) findView(R.id.tv_top_title);
        // Starts invisible; onScrollChanged shows it once the content title scrolls out.
        topTitle.setAlpha(0f);
        topLine = findView(R.id.v_top_line);
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        nowSiteButton = (ToggleButton) findView(R.id.tb_now_site);
        // The current-site button is styled as selected and disabled, so it only displays the name
        // and never toggles.
        nowSiteButton.setTypeface(null, Typeface.NORMAL);
        nowSiteButton.setBackgroundResource(R.drawable.u_p_c_section_bg_selected);
        nowSiteButton.setTextColor(Color.parseColor("#ffffff"));
        nowSiteButton.setEnabled(false);

        final CustomNestedScrollView customNestedScrollView = (CustomNestedScrollView) findView(R.id.ns_u_site);
        customNestedScrollView.setScrollListener(this);

        // A manual layout() call is overwritten by the next layout pass, so the scroll state is
        // reapplied after every global layout. The listener is never removed.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(customNestedScrollView, customNestedScrollView.getScrollX(), customNestedScrollView.getScrollY());
            }
        });

        itemTitle = (TextView) findView(R.id.tv_itemTitle);
        // Shown only once setSiteList receives a non-empty list.
        itemTitle.setVisibility(View.GONE);
        confirmButton = (TextView) findView(R.id.iv_confirm);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initRecyclerView() {
        RecyclerView siteRecyclerView = (RecyclerView) findView(R.id.rv_sitelist);
        siteRecyclerView.setHasFixedSize(true);
        siteRecyclerView.setFocusableInTouchMode(false);
        // The grid sits inside CustomNestedScrollView, which does the scrolling.
        siteRecyclerView.setNestedScrollingEnabled(false);
        // Raw pixels, not dp, so spacing varies with screen density.
        siteRecyclerView.setPadding(40, 40, 40, 40);
        siteRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        siteRecyclerView.setItemAnimator(new DefaultItemAnimator());
        siteRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        siteAdapter = new SiteAdapter2(siteRecyclerView);
        siteRecyclerView.setAdapter(siteAdapter);
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int dx, int dy) {
        // Pins topLine: it stays at contentLine's top until the scroll passes it, then tracks the
        // offset. With contentLine top 300, dy 120 gives 300 and dy 450 gives 450.
        int newTopHeight = Math.max(dy, contentLine.getTop());
        topLine.layout(0, newTopHeight, topLine.getWidth(), topLine.getHeight() + newTopHeight);
        // The alpha switch is binary, with no fade.
        if (dy >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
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
    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
        refreshLayout.finishRefresh();
    }

    @Override
    public void setSiteList(List<Site> mSites) {
        // An empty list leaves the title as it was but still clears the adapter.
        if (mSites.size() > 0) {
            itemTitle.setVisibility(View.VISIBLE);
        }
        siteAdapter.setData(mSites);
    }

    @Override
    public void setNowSite(Site site) {
        // A null site shows a placeholder and leaves stored preferences untouched. Text, textOn
        // and textOff are all set because ToggleButton swaps in textOn or textOff on state
        // changes.
        if (site == null) {
            nowSiteButton.setText("请切换");
            nowSiteButton.setTextOn("请切换");
            nowSiteButton.setTextOff("请切换");
        } else {
            nowSiteButton.setText(site.getName());
            nowSiteButton.setTextOn(site.getName());
            nowSiteButton.setTextOff(site.getName());
            SPUtils.put(Contact.RECORD_SITE_ID, site.getId());
            SPUtils.put(Contact.RECORD_SITE_NAME, site.getName());
        }
    }

    @Override
    public void onCheckSuccess() {
        loadSuccess("站点切换成功");
        final Site selectedSite = ((BSubscribeSiteSupplierPresenter) presenter).getSelectSite();
        setNowSite(selectedSite);
        // The handler posts to this thread's looper. After 500 ms it broadcasts the chosen site
        // and closes, so the toast and the new button text are visible first.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                NotifyDataManager.getInstance().sendBroadCast(selectedSite);
                finish();
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((BSubscribeSiteSupplierPresenter) presenter).onSubscribeSiteAction();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            ((BSubscribeSiteSupplierPresenter) presenter).getSiteList();
        }
    }

    public class SiteItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // position indexes the adapter's current data, which must be the list the grid was
            // built from.
            List<Site> sites = siteAdapter.getData();
            ((BSubscribeSiteSupplierPresenter) presenter).checkSiteStatus(sites, sites.get(position));
        }
    }

    @Override
    public Context getContext() {
        return BSubscribeSiteSupplierActivity.this;
    }
}
