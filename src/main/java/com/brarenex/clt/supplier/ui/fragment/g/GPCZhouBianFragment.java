/*
 * Shows a banner carousel above a paged product list that can switch between a two-column
 * staggered grid and a single-column list. Two presenters take this fragment as their delegate:
 * GGetBannerPresenter for banners and GGetProductAllPresenter for products, sorting and layout
 * style. Pull-to-refresh resets paging and reloads both banners and products, while load-more
 * fetches only the next product page. The page counter and the loadingMore flag together let a
 * failed load-more step page back without touching page after a failed refresh. Product results go
 * through setProducts to both adapters, so either layout can be shown later.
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
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.ProductListAdapter;
import com.brarenex.clt.supplier.adapter2.StaggeredProductAdapter;
import com.brarenex.clt.supplier.app.YXApplication;
import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.presenter.g.GGetBannerPresenter;
import com.brarenex.clt.supplier.presenter.g.GGetProductAllPresenter;
import com.brarenex.clt.supplier.ui.activity.g.GProductCenterActivity;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SpacesItemDecoration;
import com.brarenex.clt.supplier.utils.UBannerAction;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class GPCZhouBianFragment extends BaseFragment implements
        GGetBannerPresenter.GetBannerDelegate, GGetProductAllPresenter.IGGetProductAllDelegate, ITimeView {

    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;
    private XBanner banner;
    private TextView totalSizeText, sortingText;
    private RecyclerView recyclerView;
    private ImageView sortingIcon, checkItemIcon;
    // 布局切换
    private StaggeredProductAdapter productAdapter;
    /**
     * Null until setItemStyle first chooses the list layout; every use checks for that.
     */
    private ProductListAdapter listAdapter;

    // 页码
    private int page = 1;
    // A load-more request is waiting for its result
    private boolean loadingMore = false;
    // Presenter
    private GGetProductAllPresenter productPresenter;
    /**
     * Both presenters are set to null in onDestroy, and BannerClickListener checks for that before
     * using bannerPresenter.
     */
    private GGetBannerPresenter bannerPresenter;

    @Override protected void initExtras(Bundle extras) {
    }

    @Override protected int getLayoutId() { return R.layout.fragment_g_p_c_zhoubian; }

    /**
     * initViews creates both presenters before initBanner installs an adapter that reads from
     * bannerPresenter.
     */
    @Override protected void initData(Bundle savedInstanceState) {
        initViews();
        initRefresh();
        initBanner();
        initRecycler();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Setting the presenters to null after release lets BannerClickListener detect a destroyed
        // fragment and return early.
        if (productPresenter != null) { productPresenter.onDestroy(); productPresenter = null; }
        if (bannerPresenter != null) { bannerPresenter.onDestroy(); bannerPresenter = null; }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initViews() {
        productPresenter = new GGetProductAllPresenter(this, this);
        bannerPresenter = new GGetBannerPresenter(this);

        totalSizeText = (TextView) findView(R.id.tv_total_size);
        sortingIcon   = (ImageView) findView(R.id.iv_sorting);
        sortingText   = (TextView) findView(R.id.tv_sorting);
        checkItemIcon = (ImageView) findView(R.id.iv_check_item);
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);

        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initBanner() {
        banner = (XBanner) findView(R.id.xBanner);
        banner.setSlideScrollMode(1);
        // loadBanner ignores the model XBanner passes in and looks up the Banner by position from
        // bannerPresenter, so the presenter's list and the list given to setBanners must line up
        // index for index.
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override public void loadBanner(XBanner banner, Object model, View view, int position) {
                final Banner adv = bannerPresenter.getBannerByPosition(position);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
                // Picasso shows the loading placeholder until the image at imgUrl arrives.
                Picasso.with(YXApplication.getAppContext()).load(adv.getImgUrl())
                        .placeholder(R.drawable.loading_img).into(imageView);
            }
        });
        banner.setPageTransformer(Transformer.Default);
        // Page transitions take 1300 ms and auto-play advances every 3000 ms.
        banner.setPageChangeDuration(1300);
        banner.setAutoPalyTime(3000);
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

        // The grid adapter always exists after this, so it is used without null checks.
        productAdapter = new StaggeredProductAdapter(recyclerView);
        recyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(new GPCZhouBianFragment.ItemChildClickListener());
    }

    @Override protected void initListeners() {
        banner.setOnItemClickListener(new BannerClickListener());
        checkItemIcon.setOnClickListener(new ItemStyleClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
    }

    /**
     * On every resume the scroll view is handed to GProductCenterActivity with the value 2; the
     * cast requires that activity as host.
     */
    @Override protected void onFragmentResume() {
        super.onFragmentResume();
        ((GProductCenterActivity)activity).setCurrentScroll(2, scrollView);
    }

    /**
     * autoRefresh triggers RefreshListener.onRefresh, so each time the fragment becomes visible
     * banners and the first product page reload.
     */
    @Override protected void onFragmentVisible() {
        refreshLayout.autoRefresh();
    }

    /**
     * listAdapter is skipped until it has been created.
     */
    @Override public void notifyData() {
        productAdapter.refreshEndTimes();
        if (null != listAdapter) listAdapter.refreshEndTimes();
    }

    @Override public void loadSuccess(String msg) {
        showToast(msg);
    }

    @Override public void loadError(String msg) {
        // Only a failed load-more rolls back. For example, load-more moves page from 2 to 3; if it
        // fails, page returns to 2 and the flag clears. A failed refresh leaves page at 1 because
        // loadingMore was cleared when the refresh started.
        if (loadingMore) {
            loadingMore = false;
            page = page - 1;
        }
        showToast(msg);
    }

    /**
     * Ends both indicators because either a refresh or a load-more may be running.
     */
    @Override public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * These fixed values, plus page as a string, are exposed through the product delegate;
     * getBrandId is also passed directly to the banner request.
     */
    @Override public String getBrandId() {
        return "1";
    }

    @Override public String getPageSize() {
        return "10";
    }

    @Override public String getType() {
        return "1";
    }

    @Override public String getPage() {
        return page + "";
    }

    @Override public String getSort() {
        return "startPrice";
    }

    @Override public void setBanners(List<Banner> banners) {
        // The layout is inflated for each item of banners, but the image inside it comes from
        // bannerPresenter in loadBanner.
        banner.setData(R.layout.include_g_base_banner_item, banners, null);
    }

    /**
     * Any product result ends a pending load-more, so a later error is not taken for a load-more
     * failure. setData replaces adapter contents with products; listAdapter is updated only once
     * it exists, and an empty list shows the empty-state layout.
     */
    @Override public void setProducts(List<BaseProduct> products) {
        loadingMore = false;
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
     * Hides the empty-state image on every call and sets the message whether the layout is shown
     * or hidden.
     */
    private void showEmptyView(boolean showEmptyView) {
        LinearLayout base_empty = (LinearLayout) findView(R.id.ll_base_empty);
        if (showEmptyView) {
            base_empty.setVisibility(View.VISIBLE);
        } else {
            base_empty.setVisibility(View.GONE);
        }
        ImageView emptyImg = (ImageView) findView(R.id.iv_empty_img);
        emptyImg.setVisibility(View.GONE);
        TextView emptyText = (TextView) findView(R.id.tv_empty_msg);
        emptyText.setText("暂无产品~");
    }

    /**
     * Style 1 restores the two-column grid with productAdapter; any other value switches to a
     * vertical LinearLayoutManager with listAdapter. In both cases the adapter being shown is
     * refilled from productPresenter.getProductList(), so switching keeps the current products.
     */
    @Override public void setItemStyle(int iconId, int style) {
        checkItemIcon.setImageResource(iconId);
        if (style == 1) {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL));
            recyclerView.setAdapter(productAdapter);

            productAdapter.clearHelpers();
            productAdapter.setData(productPresenter.getProductList());
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            // Built once and reused; its click listener still reads the tapped product from
            // productAdapter.
            if (null == listAdapter) {
                listAdapter = new ProductListAdapter(recyclerView);
                listAdapter.setOnItemChildClickListener(new GPCZhouBianFragment.ItemChildClickListener());
            }
            recyclerView.setAdapter(listAdapter);

            listAdapter.clearHelpers();
            listAdapter.setData(productPresenter.getProductList());
        }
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
            productPresenter.onCheckItemStyle();
        }
    }

    public class SortingClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            // Re-sorting starts from page 1 and clears the load-more flag, so a following error
            // does not step page back.
            page = 1;
            loadingMore = false;
            productPresenter.onCheckSortingStyle();
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override public void onRefresh(RefreshLayout refreshLayout) {
            page = 1;
            // Banners are refetched with 31L and the fixed brand id, alongside the first product
            // page.
            loadingMore = false;
            bannerPresenter.getBannersAction(31L, getBrandId());
            productPresenter.onRefreshData();
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override public void onLoadMore(RefreshLayout refreshLayout) {
            // page moves forward before the request, and loadingMore marks it so loadError can
            // undo the step.
            page = page + 1;
            loadingMore = true;
            productPresenter.onLoadMoreData();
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

    public class BannerClickListener implements XBanner.OnItemClickListener {
        @Override public void onItemClick(XBanner banner, Object model, View view, int position) {
            // Returns early once onDestroy has released the presenters.
            if (bannerPresenter == null) return;
            // Looks up the Banner by position, reports the click with its id, then passes the
            // banner to UBannerAction with the fragment's context.
            Banner adv = bannerPresenter.getBannerByPosition(position);
            bannerPresenter.onClickBannerCallback(adv.id);
            new UBannerAction(getContext()).onSwitchActionId(adv);
        }
    }
}
