/*
 * Shows a paged product list, with no banner or sections, that switches between a two-column
 * staggered grid and a single-column list. A single GGetProductAllPresenter reads the query values
 * from the get methods, which here give an empty brand id and type "2". It pushes results back
 * through setProducts, setItemStyle, setListSize and the loading callbacks. Pull-to-refresh and a
 * sort tap reset pageIndex to 1, load-more raises it, and a failed request lowers it again when it
 * is above 1.
 */
package com.brarenex.clt.supplier.ui.fragment.g;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.ProductListAdapter;
import com.brarenex.clt.supplier.adapter2.StaggeredProductAdapter;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.presenter.g.GGetProductAllPresenter;
import com.brarenex.clt.supplier.ui.activity.g.GProductCenterActivity;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SpacesItemDecoration;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class GPCOtherFragment extends BaseFragment implements GGetProductAllPresenter.IGGetProductAllDelegate {

    private RefreshLayout refreshLayout;

    private CustomNestedScrollView nestedScrollView;
    private TextView totalSizeText;
    private ImageView sortingIcon;
    private TextView sortingText;

    private RecyclerView productRecycler;
    private StaggeredProductAdapter staggeredAdapter;
    private ProductListAdapter linearAdapter;
    private ImageView checkItemIcon;

    private GGetProductAllPresenter productAllPresenter;

    /**
     * 1-based page number read by the presenter through getPage.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_p_c_guanzhu;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initViews();
        initRefreshLayout();
        initProductRecycler();
    }

    @Override
    protected void onExtrasReady(Bundle extras) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's thread and its pending OkGo request; the field itself stays set.
        productAllPresenter.stopThread();
        productAllPresenter.stopOkGoRequest();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initViews() {
        // Must exist before initRefreshLayout attaches the listeners that call it.
        productAllPresenter = new GGetProductAllPresenter(this);

        totalSizeText = findView(R.id.tv_total_size);
        sortingIcon = findView(R.id.iv_sorting);
        sortingText = findView(R.id.tv_sorting);
        checkItemIcon = findView(R.id.iv_check_item);
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);

        nestedScrollView = findView(R.id.nestedScrollView);
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        //刷新控件配置
        refreshLayout.setEnableAutoLoadMore(false);
        // Load-more only runs on a manual pull, since auto load-more is switched off above.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initProductRecycler() {
        productRecycler = findView(R.id.rv_product);
        productRecycler.setHasFixedSize(true);
        // Nested scrolling is off so the outer scroll view moves the whole page; the padding is in
        // raw pixels.
        productRecycler.setNestedScrollingEnabled(false);
        productRecycler.setFocusableInTouchMode(false);
        productRecycler.setPadding(40, 40, 40, 40);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(20);
        productRecycler.addItemDecoration(itemDecoration);
        productRecycler.setItemAnimator(new DefaultItemAnimator());
        // Starts in the staggered style, matching the staggered-grid icon set in initViews.
        productRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        staggeredAdapter = new StaggeredProductAdapter(productRecycler);
        productRecycler.setAdapter(staggeredAdapter);
        staggeredAdapter.setOnItemChildClickListener(new ProductItemChildClickListener());
    }

    @Override
    protected void setListeners() {
        checkItemIcon.setOnClickListener(new CheckItemClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
    }

    @Override
    protected void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    protected void loadData() {
        // Registers this fragment's scroll view with the host under index 4. The cast requires a
        // GProductCenterActivity host, or a ClassCastException is thrown.
        super.loadData();
        ((GProductCenterActivity) activity).setCurrentScroll(4, nestedScrollView);
    }

    /**
     * Query values read by the presenter: no brand id, page size 10, sort startPrice and type "2".
     */
    @Override
    public String getBrandId() {
        return "";
    }

    @Override
    public String getPage() {
        // Sent as text, so page 2 becomes "2".
        return pageIndex + "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getSort() {
        return "startPrice";
    }

    @Override
    public String getType() {
        return "2";
    }

    @Override
    public void setProducts(List<BaseProduct> list) {
        // Both adapters receive the same list; the linear one only after it has been created.
        staggeredAdapter.clearHelpers();
        staggeredAdapter.setData(list);
        if (linearAdapter != null) {
            linearAdapter.clearHelpers();
            linearAdapter.setData(list);
        }

        // An empty list shows the empty placeholder; any products hide it.
        if (list.size() == 0)
            showEmptyView(true);
        else
            showEmptyView(false);
    }

    private void showEmptyView(boolean empty) {
        LinearLayout baseEmptyLayout = findView(R.id.ll_base_empty);
        // Only the layout visibility and the tip text are set here; the empty image is left as the
        // layout defines it.
        if (empty)
            baseEmptyLayout.setVisibility(View.VISIBLE);
        else
            baseEmptyLayout.setVisibility(View.GONE);

        TextView emptyTip = findView(R.id.tv_empty_msg);
        emptyTip.setText("暂无产品~");
    }

    @Override
    public void setItemStyle(int iconId, int adapterStyle) {
        checkItemIcon.setImageResource(iconId);

        // adapterStyle 1 selects the staggered grid; any other value selects the list, built from
        // the presenter's current product list.
        if (adapterStyle == 1) {
            productRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            productRecycler.setAdapter(staggeredAdapter);
            staggeredAdapter.clearHelpers();
            staggeredAdapter.setData(productAllPresenter.getProductList());
        } else {
            productRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // Created on the first switch to list style and reused afterwards, so its click
            // listener is attached once.
            if (linearAdapter == null) {
                linearAdapter = new ProductListAdapter(productRecycler);
                linearAdapter.setOnItemChildClickListener(new ProductItemChildClickListener());
            }
            productRecycler.setAdapter(linearAdapter);
            linearAdapter.clearHelpers();
            linearAdapter.setData(productAllPresenter.getProductList());
        }
    }

    @Override
    public void setListSize(String size) {
        totalSizeText.setText("产品数量：" + size + "条");
    }

    @Override
    public void setSortingIcon(int iconId) {
        sortingIcon.setImageResource(iconId);
    }

    @Override
    public void setSortingTextColor(int color) {
        sortingText.setTextColor(color);
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // At the last page, load-more is closed; otherwise it is reopened if a previous response
        // had closed it.
        if (isLastPage)
            refreshLayout.finishLoadMoreWithNoMoreData();
        else
            refreshLayout.setNoMoreData(false);
    }

    @Override
    public void loadSuccess(String msg) {
        showMessage(msg);
    }

    @Override
    public void loadError(String msg) {
        // Any failure above page 1 lowers the page, whichever request failed. At page 3 it drops
        // to 2, so the next load-more asks for page 3 again; at page 1 it stays.
        if (pageIndex > 1)
            pageIndex--;
        showMessage(msg);
    }

    @Override
    public void hideLoading() {
        // Both indicators are stopped because either a refresh or a load-more may have started the
        // request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public class SortingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Paging restarts at page 1 before the presenter handles the sort tap.
            pageIndex = 1;
            productAllPresenter.onCheckSortingStyle();
        }
    }

    public class CheckItemClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            productAllPresenter.onCheckItemStyle();
        }
    }

    public class ProductItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The product is read from staggeredAdapter's data by position. Details open only for
            // a tap on itemLayout, with the id as the string extra pId.
            BaseProduct product = (BaseProduct) staggeredAdapter.getData().get(position);
            if (childView.getId() == R.id.itemLayout) {
                Bundle bundle = new Bundle();
                bundle.putString("pId", product.getId() + "");
                openActivity(GProductDetailsActivity.class, bundle);
            }
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Raised before the request, so getPage already returns the next page when the
            // presenter reads it.
            pageIndex++;
            productAllPresenter.onLoadMoreData();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Resets paging before asking the presenter for fresh products.
            pageIndex = 1;
            productAllPresenter.onRefreshData();
        }
    }
}
