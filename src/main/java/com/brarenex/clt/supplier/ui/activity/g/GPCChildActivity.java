/*
 * Shows the products of one category, whose id and title arrive in the intent extras "id" and
 * "title", in a pull-to-refresh list that can switch between a two-column staggered grid and a
 * single-column list. The activity is the view for GPCChildListPresenter: refresh, load-more, sort
 * and style taps adjust pageNumber and then call the presenter. The interface getters supply page,
 * page size, sort key, site id and category id, and results come back through setProducts,
 * setListSize, isLastPage and setItemStyle. A filter popup is built on the first filter tap and
 * filled by a separate destination presenter. A scroll listener moves a divider line and fades in
 * a bar title once the in-content title scrolls away.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.ProductListAdapter;
import com.brarenex.clt.supplier.adapter2.StaggeredProductAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Destination;
import com.brarenex.clt.supplier.presenter.b.GGetDestinationPresenter;
import com.brarenex.clt.supplier.presenter.g.GPCChildListPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ScreeningBrandChildPopup;
import com.brarenex.clt.supplier.utils.SpacesItemDecoration;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.viewinterface.g.IGPCChildListInterface;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 品类详情
 */
public class GPCChildActivity extends MvpActivity
        implements GGetDestinationPresenter.DestinationDelegate, ScreeningBrandChildPopup.FunDelegate, ITimeView,
        IGPCChildListInterface, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * One-based page number that getPage hands over as a string. Refresh and sort changes reset it
     * to 1, and each load-more increments it before the request, so the second load-more after a
     * refresh asks for page 3.
     */
    private int pageNumber = 1;

    /**
     * 商品列表
     */
    private RecyclerView recyclerView;
    /**
     * The grid adapter is created in initRecyclerView and used everywhere.
     */
    private StaggeredProductAdapter productGridAdapter;
    /**
     * The list adapter is only created the first time the list style is chosen, so every use of it
     * first checks for null.
     */
    private ProductListAdapter productListAdapter;

    /**
     * 刷新控件
     */
    private RefreshLayout refreshLayout;

    /**
     * 列表数量
     */
    private TextView totalSizeText;

    /**
     * 排序
     */
    private ImageView sortingIcon;

    /**
     * 切换item布局
     */
    private ImageView checkItemIcon;
    /**
     * topTitle is the bar title that starts transparent. contentTitle's bottom edge is the scroll
     * offset at which topTitle becomes visible, and contentLine's top is the highest position
     * topLine may be laid out at.
     */
    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;

    // 目的地列表
    private List<Destination> destinations;
    /**
     * Created on the first tap on the filter button, then reused.
     */
    private GGetDestinationPresenter destinationPresenter = null;

    // 筛选项
    private ScreeningBrandChildPopup screeningPopup = null;
    /**
     * Anchor view under which the filter popup is shown.
     */
    private RelativeLayout popupDownLayout;

    private CustomNestedScrollView scrollView;

    /**
     * Every cast of presenter to GPCChildListPresenter in this class relies on the object returned
     * here.
     */
    @Override public BasePresenter initPresenter() {
        return createChildListPresenter();
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = this;
        setContentView(R.layout.activity_g_p_c_childlist);
        // The key "UPCChildActivity" must match the one removed in onDestroy, or the entry would
        // stay registered after the activity is gone.
        ActivityManager.addActivity(this, "UPCChildActivity");
    }


    /**
     * Stops the list presenter's thread and pending network requests, then releases the
     * destination presenter and the popup only if a filter tap ever created them.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        ((GPCChildListPresenter) presenter).stopThread();
        ((GPCChildListPresenter) presenter).stopOkGoRequest();
        if (null != presenter) {
            ((GPCChildListPresenter) presenter).onDestroy();
        }

        if (null != destinationPresenter) {
            destinationPresenter.onDestroy();
        }

        if (null != screeningPopup) {
            screeningPopup.onDestroy();
        }

        ActivityManager.removeActivity("UPCChildActivity");
    }

    public GPCChildListPresenter createChildListPresenter() {
        return new GPCChildListPresenter(this);
    }

    /**
     * checkItemIcon and topTitle are only found here, and initListener attaches listeners to them,
     * so this must run before initListener.
     */
    @Override protected void initView() {
        initTopViews();
        initRefreshLayout();
        initRecyclerView();
    }

    /**
     * 初始化顶部栏
     */
    private void initTopViews() {
        popupDownLayout = findView(R.id.v_popup_down);
        topTitle = findView(R.id.tv_top_title);
        // Both titles show the "title" extra. The bar copy stays invisible until onScrollChanged
        // raises its alpha.
        topTitle.setText(getTitleText());
        topTitle.setAlpha(0f);
        contentTitle = findView(R.id.tv_content_title);
        contentTitle.setText(getTitleText());
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);
        totalSizeText = findView(R.id.tv_total_size);
        sortingIcon = findView(R.id.iv_sorting);
        checkItemIcon = findView(R.id.iv_check_item);
        // The starting icon matches the staggered grid that initRecyclerView installs.
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);

        scrollView = findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        final View parent = findView(R.id.ll_parent);
        // A direct layout() call on topLine is overwritten by the parent's next layout pass.
        // Re-running onScrollChanged after every global layout puts the line and title state back
        // even when nothing scrolled, for example after new products change the content height.
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        // With auto load-more off, the next page is only requested when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        // Two listeners are registered: RefreshListener and the OnLoadMoreListener-based LoadMoreListener.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * 初始化商品展示列表
     */
    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the outer CustomNestedScrollView does all the scrolling and
        // the list does not scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);
        // Padding here is in raw pixels, 40 on each side, not density-independent units.
        recyclerView.setPadding(40, 40, 40, 40);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(20);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two vertical columns, the same layout that setItemStyle uses for layout value 1.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        productGridAdapter = new StaggeredProductAdapter(recyclerView);
        recyclerView.setAdapter(productGridAdapter);
        productGridAdapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override protected void initData() {
        // autoRefresh triggers RefreshListener, so the first page loads through the same path as a
        // manual pull-to-refresh, with pageNumber reset to 1.
        refreshLayout.autoRefresh();
    }

    /**
     * 功能描述: [刷新列表监听]
     */
    public class RefreshListener implements OnRefreshListener {
        @Override public void onRefresh(RefreshLayout refreshLayout) {
            pageNumber = 1;
            ((GPCChildListPresenter) presenter).onRefreshData();
        }
    }

    /**
     * 功能描述: [加载更多监听事件]
     */
    public class LoadMoreListener implements OnLoadMoreListener {
        @Override public void onLoadMore(RefreshLayout refreshLayout) {
            // Incremented before the presenter call because the presenter reads the page through
            // getPage.
            pageNumber++;
            ((GPCChildListPresenter) presenter).onLoadMoreData();
        }
    }

    @Override protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_screening).setOnClickListener(new ScreeningClickListener());

        // item 切换样式
        checkItemIcon.setOnClickListener(new ItemStyleClickListener());

        // 排序
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());

        // 设置双击回到顶部监听
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }


    /**
     * Ticks the end times shown by the grid adapter and, if it exists, the list adapter, so both
     * stay current whichever one is attached.
     */
    @Override public void notifyData() {
        productGridAdapter.refreshEndTimes();
        if (null != productListAdapter) {
            productListAdapter.refreshEndTimes();
        }
    }

    /**
     * topLine is laid out at the larger of the scroll offset t and contentLine's top. With
     * contentLine at 300, t = 120 places it at 300 and t = 450 places it at 450. The bar title is
     * fully shown once t reaches contentTitle's bottom, otherwise it is fully hidden, with no fade
     * in between.
     */
    @Override public void onScrollChanged(CustomNestedScrollView view, int l, int t) {
        int scrollY = Math.max(t, contentLine.getTop());
        topLine.layout(0, scrollY, topLine.getWidth(), scrollY + topLine.getHeight());

        if (t >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
    }


    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The position always indexes the grid adapter's data, even when the list adapter
            // raised the click. This works because setProducts and setItemStyle give both adapters
            // the same products.
            BaseProduct product = (BaseProduct) productGridAdapter.getData().get(position);
            int viewId = childView.getId();
            // Only taps on itemLayout open the detail screen. The product id goes in as the string
            // extra "pId".
            if (viewId == R.id.itemLayout) {
                Bundle mBundle = new Bundle();
                mBundle.putString("pId", "" + product.getId());
                navigateTo(getContext(), GProductDetailsActivity.class, mBundle);
            }
        }

    }

    public class SortingClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            // A new sort order starts again from the first page.
            pageNumber = 1;
            ((GPCChildListPresenter) presenter).onCheckSortingStyle();
        }
    }

    /**
     * 功能描述: [切换列表样式]
     */
    public class ItemStyleClickListener extends OnMultiClickListener {
        @Override public void onMultiClick(View view) {
            ((GPCChildListPresenter) presenter).onCheckItemStyle();
        }
    }


    private class ScreeningClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            if (null == destinationPresenter) {
                destinationPresenter = new GGetDestinationPresenter(GPCChildActivity.this);
            }

            if (null == destinations) {
                destinations = new ArrayList<>();
            }

            // Destinations are only requested while the cached list is empty, so an empty or
            // failed fetch is tried again on the next tap.
            if (destinations.size() == 0) {
                destinationPresenter.getDestinationAction(getChildId());
            }

            // The popup is built once by showPopup and then reused on later taps.
            if (null != screeningPopup) {
                screeningPopup.show(popupDownLayout, (ViewGroup) refreshLayout);
            } else {
                showPopup();
            }

        }

    }

    private void showPopup() {
        screeningPopup = new ScreeningBrandChildPopup(getContext(), this);
        screeningPopup.show(popupDownLayout, (ViewGroup) refreshLayout);
    }


    @Override public void hideLoading() {
        // Both indicators are finished because the same callback ends refresh and load-more
        // requests.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override public void loadError(String error) {
        showShortToast(error);
    }


    public class BackClickListener extends OnMultiClickListener {
        @Override public void onMultiClick(View v) {
            finish();
        }
    }


    /**
     * Ten products per page, sent as a string.
     */
    @Override public String getPageSize() {
        // 设置每页获取多少条数据
        return "10";
    }

    @Override public String getSiteIds() {
        // The site id comes from SPUtils under Contact.SITE_ID, with an empty string when none is
        // stored.
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    @Override public String getSort() {
        // The sort field is fixed to "startPrice".
        return "startPrice";
    }

    @Override public void setSortingIcon(int resId) {
        sortingIcon.setImageResource(resId);
    }

    public String getTitleText() {
        Bundle mBundle = getIntent().getExtras();
        return mBundle.getString("title");
    }

    @Override public String getChildId() {
        Bundle mBundle = getIntent().getExtras();
        return mBundle.getString("id");
    }

    @Override public String getPage() {
        return pageNumber + "";
    }

    /**
     * Replaces the data in the grid adapter and, if created, the list adapter, clearing each
     * adapter's helpers first. An empty list shows the empty-state view, any other list hides it.
     */
    @Override public void setProducts(List<BaseProduct> products) {
        productGridAdapter.clearHelpers();
        productGridAdapter.setData(products);
        if (null != productListAdapter) {
            productListAdapter.clearHelpers();
            productListAdapter.setData(products);
        }
        if (products.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    /**
     * 显示或隐藏空数据提示
     */
    private void showEmptyView(boolean state) {
        LinearLayout emptyContainer = findView(R.id.ll_base_empty);
        if (state) {
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
        TextView emptyMsgText= findView(R.id.tv_empty_msg);

        // The message text is set on every call, whether the container is being shown or hidden.
        emptyMsgText.setText("暂无产品~");
    }

    /**
     * 功能描述: [设置显示item的样式]
     *
     * @param iconRes 切换的图标
     * @param layout  切换不同的布局
     */

    @Override
    public void setItemStyle(int iconRes, int layout) {
        checkItemIcon.setImageResource(iconRes);
        // Layout value 1 selects the two-column grid, and any other value selects the linear list.
        // Either way the adapter is reattached and refilled from the presenter's getProductList,
        // so switching style does not start a new request.
        if (layout == 1) {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setAdapter(productGridAdapter); // 使用瀑布流样式
            productGridAdapter.clearHelpers();
            productGridAdapter.setData(((GPCChildListPresenter) presenter).getProductList());
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext())); // 使用线性列表样式
            if (null == productListAdapter) {
                productListAdapter = new ProductListAdapter(recyclerView);
                // The list adapter shares the grid click listener, which reads products from the
                // grid adapter's data.
                productListAdapter.setOnItemChildClickListener(new ItemChildClickListener());
            }
            recyclerView.setAdapter(productListAdapter);
            productListAdapter.clearHelpers();
            productListAdapter.setData(((GPCChildListPresenter) presenter).getProductList());
        }
    }

    @Override public void setListSize(String size) {
        totalSizeText.setText("产品数量：" + size + "条");
    }

    @Override public void isLastPage(boolean isLaster) {
        // 判断是否为最后一页
        if (isLaster) {
            // Shows the no-more-data footer and blocks further load-more. The false branch clears
            // that state so load-more works again after a refresh.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * Reset only clears the stored ids. Unlike onConfirm, it does not call refreshLayout.autoRefresh().
     */
    @Override public void onReset() {
        // 当点击重置时的数据改变，取消目的地的选中状态
        ((GPCChildListPresenter) presenter).setSelectedIds("");
    }

    @Override public void onConfirm(String ids) {
        ((GPCChildListPresenter) presenter).setSelectedIds(ids);
        // autoRefresh goes through RefreshListener, so the filtered query starts again from page
        // 1.
        refreshLayout.autoRefresh();
    }

    @Override public void onCancel() {

    }

    /**
     * Fills the shared destinations list in place and passes the new data to the popup. It relies
     * on ScreeningClickListener having created both the list and the popup, which it does on the
     * same tap that starts the request.
     */
    @Override
    public void setDestinationList(List<Destination> destinations) {
        if (this.destinations.size() > 0) {
            this.destinations.clear();
        }
        this.destinations.addAll(destinations);
        screeningPopup.setData(destinations);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
