/*
 * Shows a paged product list as either a two-column staggered grid or a single-column list, and
 * hands GPCWeiDanPresenter this fragment as its view. Pull-to-refresh resets page to 1 and
 * load-more increments it before each presenter call, and a failed load steps page back. Results
 * arrive through setProducts, which fills the grid adapter and, once it exists, the list adapter,
 * so either layout can be shown later. The callbacks setItemStyle, setSortingIcon and
 * setSortingTextColor let the presenter switch the layout and restyle the sort control.
 */
package com.brarenex.clt.supplier.ui.fragment.g;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.ProductListAdapter;
import com.brarenex.clt.supplier.adapter2.StaggeredProductAdapter;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.g.GPCWeiDanPresenter;
import com.brarenex.clt.supplier.ui.activity.g.GProductCenterActivity;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.SpacesItemDecoration;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.viewinterface.g.IGPCWeiDanInterface;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class GPCWeiDanFragment extends BaseFragment implements ITimeView, IGPCWeiDanInterface {

    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;
    private TextView totalSizeText, sortingText;
    private RecyclerView recyclerView;
    private ImageView sortingIcon, checkItemIcon;
    // 布局切换
    private StaggeredProductAdapter productAdapter;
    /**
     * Created lazily the first time setItemStyle chooses the list layout and null until then,
     * which is why every use checks it first.
     */
    private ProductListAdapter listAdapter;
    private GPCWeiDanPresenter presenter;

    // 页码
    private int page = 1;

    @Override protected void initExtras(Bundle extras) {
    }

    @Override protected int getLayoutId() { return R.layout.fragment_g_p_c_weidan; }

    /**
     * initViews runs first because it also constructs the presenter.
     */
    @Override protected void initData(Bundle savedInstanceState) {
        initViews();
        initRefresh();
        initRecycler();
    }

    /**
     * The null check covers a fragment destroyed before initViews created the presenter.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.onDestroy();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initViews() {
        presenter = new GPCWeiDanPresenter(this, this);

        totalSizeText = (TextView) findView(R.id.tv_total_size);
        sortingIcon   = (ImageView) findView(R.id.iv_sorting);
        sortingText   = (TextView) findView(R.id.tv_sorting);
        checkItemIcon = (ImageView) findView(R.id.iv_check_item);
        // Starts on the staggered-grid icon to match the grid layout manager installed in
        // initRecycler.
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);

        scrollView    = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Load-more fires only on an explicit pull, not automatically when the list end is
        // reached, and overscroll bounce is off.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findView(R.id.rv_product);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        // setPadding takes pixels, so the 40 on each side is not scaled for screen density.
        recyclerView.setPadding(40, 40, 40, 40);
        // add item-decoration
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(20);
        recyclerView.addItemDecoration(itemDecoration);
        // set item animator to DefaultAnimator
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // grid layout manager
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // The grid adapter always exists after this, so setProducts, notifyData and the click
        // listener use it without a null check.
        productAdapter = new StaggeredProductAdapter(recyclerView);
        recyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override protected void initListeners() {
        checkItemIcon.setOnClickListener(new ItemStyleClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
    }

    /**
     * On every resume the scroll view is handed to GProductCenterActivity with the value 3; the
     * cast requires that activity as host.
     */
    @Override protected void onFragmentResume() {
        super.onFragmentResume();
        ((GProductCenterActivity)activity).setCurrentScroll(3, scrollView);
    }

    /**
     * autoRefresh triggers RefreshListener.onRefresh, so each time the fragment becomes visible
     * the list reloads from page 1.
     */
    @Override protected void onFragmentVisible() {
        refreshLayout.autoRefresh();
    }

    @Override public void loadSuccess(String msg) {
        showToast(msg);
    }

    @Override public void loadError(String msg) {
        // Undoes the increment made by LoadMoreListener so the next pull asks for the same page
        // again, and page never drops below 1. Example: load-more moves page from 2 to 3; if that
        // request fails, page returns to 2.
        if (page > 1) page = page - 1;
        showToast(msg);
    }

    /**
     * Ends both indicators because the fragment does not record whether a refresh or a load-more
     * is running.
     */
    @Override public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * These fixed values, plus page converted to a string (2 becomes "2"), are exposed through
     * IGPCWeiDanInterface.
     */
    @Override public String getBrandId() {
        return "1";
    }

    @Override public String getPage() {
        return page + "";
    }

    @Override public String getPageSize() {
        return "10";
    }

    @Override public String getSort() {
        return "startPrice";
    }

    /**
     * setData replaces each adapter's contents with products rather than appending; an empty list
     * shows the empty-state layout instead.
     */
    @Override public void setProducts(List<BaseProduct> products) {
        productAdapter.clearHelpers();
        productAdapter.setData(products);
        if (null != listAdapter) {
            listAdapter.clearHelpers();
            listAdapter.setData(products);
        }

        if (products.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    /**
     * Looks the views up on every call and sets the same message whether the layout is shown or
     * hidden.
     */
    private void showEmptyView(boolean showEmptyView) {
        LinearLayout base_empty = (LinearLayout) findView(R.id.ll_base_empty);
        if (showEmptyView) {
            base_empty.setVisibility(View.VISIBLE);
        } else {
            base_empty.setVisibility(View.GONE);
        }
        TextView emptyText = (TextView) findView(R.id.tv_empty_msg);
        emptyText.setText("暂无尾单产品~");
    }

    /**
     * Style 1 restores the two-column grid with productAdapter; any other value switches to a
     * vertical LinearLayoutManager with listAdapter. In both cases the adapter being shown is
     * refilled from presenter.getProductList(), so switching keeps the current products.
     */
    @Override public void setItemStyle(int iconId, int style) {
        checkItemIcon.setImageResource(iconId);
        if (style == 1) {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
            recyclerView.setAdapter(productAdapter);

            productAdapter.clearHelpers();
            productAdapter.setData(presenter.getProductList());
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            // Built once and reused; its ItemChildClickListener still reads the tapped product
            // from productAdapter.
            if (null == listAdapter) {
                listAdapter = new ProductListAdapter(recyclerView);
                listAdapter.setOnItemChildClickListener(new ItemChildClickListener());
            }
            recyclerView.setAdapter(listAdapter);

            listAdapter.clearHelpers();
            listAdapter.setData(presenter.getProductList());
        }
    }

    /**
     * listAdapter is skipped until it has been created.
     */
    @Override public void notifyData() {
        productAdapter.refreshEndTimes();
        if (null != listAdapter) listAdapter.refreshEndTimes();
    }

    /**
     * Returns the stored site id, or an empty string when none has been saved.
     */
    @Override public String getSiteIds() {
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    @Override public void setListSize(String size) {
        totalSizeText.setText("产品数量："+ size +"条");
    }

    @Override public void setSortingIcon(int iconId) {
        this.sortingIcon.setImageResource(iconId);
    }

    @Override public void setSortingTextColor(int textColor) {
        this.sortingText.setTextColor(textColor);
    }

    /**
     * After a page that is not the last, setNoMoreData(false) clears an earlier no-more-data state
     * so load-more works again.
     */
    @Override public void isLastPage(boolean isLastPage) {
        if (isLastPage) refreshLayout.finishLoadMoreWithNoMoreData();
        else refreshLayout.setNoMoreData(false);
    }

    public class ItemStyleClickListener extends OnMultiClickListener {
        @Override public void onMultiClick(View v) {
            presenter.onCheckItemStyle();
        }
    }

    public class SortingClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            // A sort change restarts from page 1 before the presenter reloads.
            page = 1;
            presenter.onCheckSortingStyle();
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override public void onRefresh(RefreshLayout refreshLayout) {
            page = 1;
            presenter.onRefreshData();
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override public void onLoadMore(RefreshLayout refreshLayout) {
            // page is advanced before the request, so getPage() already returns the new page;
            // loadError rolls it back on failure.
            page = page + 1;
            presenter.onLoadMoreData();
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // both adapters hold the same product list
            BaseProduct product = (BaseProduct) productAdapter.getData().get(position);
            int viewId = childView.getId();
            // Only taps on itemLayout open the details screen, passing the product id as a string
            // under pId; other child views are ignored.
            if (viewId == R.id.itemLayout) {
                Bundle bundle = new Bundle();
                bundle.putString("pId", product.getId() + "");
                navigateTo(GProductDetailsActivity.class, bundle);
            }
        }
    }
}
