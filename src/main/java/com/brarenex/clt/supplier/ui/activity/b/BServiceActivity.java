/*
 * Shows two lists of purchasable services: a two-column VIP grid and a one-column basic-function
 * list. Each list is filled by its own presenter through the delegate callbacks setVIPServiceList
 * and setBasisServiceList. initListener shows a load dialog and asks both presenters to refresh,
 * pull-to-refresh repeats the same two requests, and hideLoading closes both the refresh header
 * and the dialog. Tapping a VIP item opens its detail screen, and tapping a basic item's buy
 * button opens BServiceBuyActivity; both pass the chosen BuyService under the "selectService" key.
 * Scrolling shows a pinned top title once the scroll offset reaches the bottom of the in-content
 * title.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.BuyServiceAdapter;
import com.brarenex.clt.supplier.adapter.VipServiceAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.BuyService;
import com.brarenex.clt.supplier.presenter.b.BServiceSinglePresenter;
import com.brarenex.clt.supplier.presenter.b.BServiceVIPPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.Intents;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 基础功能、VIP功能
 */
public class BServiceActivity extends BaseActivity
        implements BServiceSinglePresenter.PermissionsDelegate
        , BServiceVIPPresenter.PermissionsDelegate
        , CustomNestedScrollView.NestedScrollViewListener {


    /**
     * contentTitleView is the title inside the scrolled content and only supplies its bottom edge;
     * topTitleView is the pinned copy whose alpha onScrollChanged switches between 0 and 1.
     */
    private TextView contentTitleView, topTitleView;

    /**
     * Hidden during setup and not changed anywhere else in this class.
     */
    private View sequencingTopView;
    /**
     * Refresh and load-more are both enabled, but the load-more footer is closed with no-more-data
     * after every basic-list update and in hideLoading.
     */
    private RefreshLayout refreshLayout;
    /**
     * vipEmptyView replaces the VIP grid and emptyView replaces the basic list when the matching
     * callback receives no items; both start hidden.
     */
    private TextView vipEmptyView, emptyView;

    //滚动父布局
    private CustomNestedScrollView nestedScrollView;
    // VIP布局
    private RecyclerView vipRecyclerView;
    /**
     * Holds the VIP list data; DetailsClickListener reads items back from it by position.
     */
    private VipServiceAdapter vipAdapter;
    /**
     * Created lazily in initListener and reused after that; onDestroy destroys it and sets it to
     * null.
     */
    private BServiceVIPPresenter vipPresenter;


    //基础布局
    private RecyclerView basisRecyclerView;
    /**
     * Holds the basic-function list data; BuyClickListener reads items back from it by position.
     */
    private BuyServiceAdapter basisAdapter;
    /**
     * Same lifecycle as vipPresenter: created in initListener, destroyed and cleared in onDestroy.
     */
    private BServiceSinglePresenter basisPresenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = this;
        setContentView(R.layout.activity_b_service);
        // The name registered here must match the one passed to ActivityManager.removeActivity in
        // onDestroy.
        ActivityManager.addActivity(this, "BServiceActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where initListener never created the presenters.
        if (vipPresenter != null) {
            vipPresenter.onDestroy();
            vipPresenter = null;
        }
        if (basisPresenter != null) {
            basisPresenter.onDestroy();
            basisPresenter = null;
        }
        ActivityManager.removeActivity("BServiceActivity");
    }

    @Override
    protected void initView() {
        // initTitleViews must run before initScroll. The layout listener added there calls
        // onScrollChanged, which reads contentTitleView and topTitleView.
        initTitleViews();
        initRefreshLayout();
        initScroll();
        initVipList();
        initBasisList();
        initEmptyViews();
    }

    private void initTitleViews()
    {
        contentTitleView = (TextView) findView(R.id.tv_content_title);
        topTitleView = (TextView) findView(R.id.tv_top_title);
        // Starts fully transparent, so the pinned title stays hidden until onScrollChanged sees an
        // offset at or past the content title's bottom.
        topTitleView.setAlpha(0f);
        sequencingTopView = findView(R.id.sequencing_top);

        sequencingTopView.setVisibility(View.GONE);
    }

    private void initRefreshLayout()
    {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // With auto load-more off, only a manual pull-up shows the footer. No load-more listener
        // is set here, so that footer is closed only by finishLoadMoreWithNoMoreData.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());// 下拉刷新监听
    }

    private void initScroll()
    {
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);

        // 滚动 置顶标题栏
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
                // Runs the title check on every layout pass of ll_parent, not only on scroll
                // events. The pinned title then stays correct when the content changes height, for
                // example after a list is filled.
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }

        });
    }

    /**
     * 初始化 VIP 列表
     */
    private void initVipList()
    {
        vipRecyclerView = (RecyclerView) findView(R.id.rv_vip);
        vipRecyclerView.setHasFixedSize(true);//fixSize
        // The grid does not scroll by itself; all scrolling goes through the outer
        // CustomNestedScrollView, whose listener drives the pinned title.
        vipRecyclerView.setNestedScrollingEnabled(false);// 不滚动
        vipRecyclerView.setFocusableInTouchMode(false);
        // Two items per row.
        vipRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        vipAdapter = new VipServiceAdapter(vipRecyclerView);
        vipRecyclerView.setAdapter(vipAdapter);
        vipRecyclerView.setItemAnimator(new DefaultItemAnimator());//默认动画
    }

    /**
     * 初始化 基础功能 列表
     */
    private void initBasisList()
    {
        basisRecyclerView = (RecyclerView) findView(R.id.rv_basis);
        basisRecyclerView.setHasFixedSize(true);// 固定大小
        basisRecyclerView.setNestedScrollingEnabled(false);// 不滚动
        basisRecyclerView.setFocusableInTouchMode(false);
        // One item per row.
        basisRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        basisAdapter = new BuyServiceAdapter(basisRecyclerView);
        basisRecyclerView.setAdapter(basisAdapter);
        basisRecyclerView.setItemAnimator(new DefaultItemAnimator());//默认动画
    }

    /**
     * 初始化 空数据提示
     */
    private void initEmptyViews()
    {
        vipEmptyView = (TextView) findView(R.id.tvVipEmpty);
        vipEmptyView.setVisibility(View.GONE);
        emptyView = (TextView) findView(R.id.tv_empty);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initListener()
    {
        // One dialog covers both requests; hideLoading dismisses it.
        showLoadDialog("\u52a0\u8f7d\u4e2d...");
        if (vipPresenter == null)
        {
            vipPresenter = new BServiceVIPPresenter(this);
        }
        vipPresenter.onRefreshAction();//获取VIP服务列表
        if (basisPresenter == null)
        {
            basisPresenter = new BServiceSinglePresenter(this);
        }
        basisPresenter.onRefreshBasisAction();//获取基础功能列表
    }

    @Override
    protected void initData()
    {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_permissions).setOnClickListener(new PermissionsClickListener());
        vipAdapter.setOnItemChildClickListener(new DetailsClickListener());
        basisAdapter.setOnItemChildClickListener(new BuyClickListener());
    }


    /**
     * 设置VIP服务列表
     *
     * @param serviceList
     */
    @Override
    public void setVIPServiceList(List<BuyService> serviceList)
    {
        // For a null or empty list the grid is hidden but the adapter keeps its previous data;
        // only a non-empty list replaces it.
        if (serviceList == null || serviceList.size() == 0)
        {
            vipEmptyView.setVisibility(View.VISIBLE);
            vipRecyclerView.setVisibility(View.GONE);
        }
        else
        {
            vipEmptyView.setVisibility(View.GONE);
            vipRecyclerView.setVisibility(View.VISIBLE);
            vipAdapter.setData(serviceList);
        }
    }

    /**
     * 设置基础功能列表
     *
     * @param serviceList
     */
    @Override
    public void setBasisServiceList(List<BuyService> serviceList)
    {
        // For a null or empty list the list is hidden and emptyView is shown with its text set
        // here; the adapter keeps its previous data.
        if (serviceList == null || serviceList.size() == 0)
        {//为空
            basisRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("\u6682\u65e0\u57fa\u7840\u529f\u80fd~");
        }
        else
        {//有数据
            basisRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            basisAdapter.setData(serviceList);
        }

        // Runs after every update, empty or not, so a pull-up always ends with the no-more-data
        // state.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void showLoadDialog(String message)
    {
        LoadDialog.show(getContext(), message, false, true);
    }

    @Override
    public void hideLoading()
    {
        // Handles both ways a request can start: the pull-to-refresh header and the dialog opened
        // in initListener.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMoreWithNoMoreData();

        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg)
    {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg)
    {
        showShortToast(msg);
    }

    /**
     * Compares the vertical offset with contentTitleView's bottom edge. For example, with a bottom
     * of 200 px, y = 199 keeps topTitleView at alpha 0 and y = 200 sets it to 1.
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y)
    {
        // 滚动置顶标题
        if (y >= contentTitleView.getBottom())
        {
            topTitleView.setAlpha(1.0f);
        }
        else
        {
            topTitleView.setAlpha(0.0f);
        }
    }

    /**
     * 设置可点击元素
     *
     * @param textView
     * @param imageView
     */
    private void styleTextAndIcon(TextView textView, ImageView imageView)
    {
        textView.setTextColor(Color.parseColor("#333333"));
        imageView.setVisibility(View.VISIBLE);
    }


    @Override
    public Context getContext()
    {
        return this;
    }


    /** ===============================================点击事件=========================================== */

    /**
     * 刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener
    {
        @Override
        public void onRefresh(RefreshLayout refreshlayout)
        {
            // Repeats the two requests made in initListener; the presenters end the refresh header
            // through hideLoading.
            vipPresenter.onRefreshAction();//获取VIP服务列表
            basisPresenter.onRefreshBasisAction();//获取基础功能列表
        }
    }


    /**
     * 返回
     */
    public class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    }

    /**
     * 权益
     */
    public class PermissionsClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Opens BPermissionsActivity without passing any extras.
            navigateTo(BServiceActivity.this, BPermissionsActivity.class);
        }
    }


    /**
     * 购买服务
     */
    class BuyClickListener implements BGAOnItemChildClickListener
    {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position)
        {
            // position indexes the adapter's current data. Only a click on the tv_buy child opens
            // the purchase screen; other child clicks do nothing.
            BuyService service = (BuyService) basisAdapter.getData().get(position);
            if (childView.getId() == R.id.tv_buy)
            {
                Bundle bundle = new Bundle();
                // "selectService" is the key BServiceBuyActivity.getSelectService reads back.
                bundle.putSerializable("selectService", service);
                // The bundle becomes the extras that BServiceBuyActivity reads back in
                // getSelectService.
                Intents.getIntents().startActivity(getContext(), BServiceBuyActivity.class, bundle);
            }
        }
    }


    /**
     * 服务详情
     */
    class DetailsClickListener implements BGAOnItemChildClickListener
    {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position)
        {
            // No child id is checked here, so any child click on a VIP item opens the details
            // screen with that item.
            BuyService service = (BuyService) vipAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectService", service);
            Intents.getIntents().startActivity(getContext(), BServiceDetailsActivity.class, bundle);
        }
    }

    /**
     * 双击事件
     */
    public class DoubleClickListener implements IOnDoubleClickListener
    {

        @Override
        public void OnSingleClick(View v)
        {
            // A single tap only writes a warning log entry.
            LogManager.w("TAG", "\u70b9\u51fb");
        }

        @Override
        public void OnDoubleClick(View v)
        {
            // A double tap scrolls the outer scroll view back to the top, using the base class's
            // scrollToTop.
            scrollToTop(nestedScrollView);
        }
    }

}
