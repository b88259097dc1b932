/*
 * Shows a scrolling screen with a banner carousel, a four-column grid of sections and a product
 * list that can be switched between a two-column staggered grid and a single-column list. Three
 * presenters load the data and call back into this fragment through the delegate methods
 * (setBanners, setChilds, setProducts, setItemStyle, isLastPage and the others). Pull-to-refresh
 * reloads banners, sections and products together, while pull-up loads only the next product page.
 * The page and loadingMore fields are the shared paging state: the listeners change them, the
 * product presenter reads them through getPage, and loadError rolls them back.
 */
package com.brarenex.clt.supplier.ui.fragment.g;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.brarenex.clt.supplier.adapter2.SectionAdapter;
import com.brarenex.clt.supplier.adapter2.StaggeredProductAdapter;
import com.brarenex.clt.supplier.app.YXApplication;
import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.presenter.g.GGetBannerPresenter;
import com.brarenex.clt.supplier.presenter.g.GGetChildListPresenter;
import com.brarenex.clt.supplier.presenter.g.GGetProductAllPresenter;
import com.brarenex.clt.supplier.ui.activity.g.GPCChildActivity;
import com.brarenex.clt.supplier.ui.activity.g.GPCMorePlateActivity;
import com.brarenex.clt.supplier.ui.activity.g.GProductCenterActivity;
import com.brarenex.clt.supplier.ui.activity.g.GProductDetailsActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SpacesItemDecoration;
import com.brarenex.clt.supplier.utils.UBannerAction;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 出境游产品
 */
public class GPCChuJingFragment extends BaseFragment implements GGetBannerPresenter.GetBannerDelegate, GGetChildListPresenter.IGGettChildListDelegate, GGetProductAllPresenter.IGGetProductAllDelegate, ITimeView {
    /**
     * Drives both pull-to-refresh and pull-up loading; hideLoading ends whichever of the two is
     * running.
     */
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private XBanner banner;
    private SectionAdapter sectionAdapter;
    private RelativeLayout moreLayout;
    private TextView totalSizeText;
    private ImageView sortingIcon;
    private TextView sortingText;
    private RecyclerView productRecycler;
    private StaggeredProductAdapter productGridAdapter;
    private ProductListAdapter productListAdapter;
    private ImageView checkItemIcon;

    /**
     * Created in bindViews and released and nulled in onDestroy, so code reached after destroy
     * sees null.
     */
    private GGetProductAllPresenter productPresenter;
    private GGetChildListPresenter childPresenter;
    private GGetBannerPresenter bannerPresenter;
    /**
     * One-based product page number, reported as text by getPage. Refresh and a sort change reset
     * it to 1, load-more raises it, and loadError lowers it again after a failed load-more.
     */
    private int page = 1;
    /**
     * True only between onLoadMore and the result of that load. It tells loadError whether a page
     * increment needs undoing.
     */
    private boolean loadingMore = false;

    @Override
    protected void handleArguments(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_p_c_chujing;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // bindViews runs first because it creates the presenters that the banner adapter and the
        // click listeners later read.
        bindViews();
        initRefreshLayout();
        initBanner();
        initSectionList();
        initProductList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each presenter is released and set to null; the banner click listener checks for that
        // null before using its presenter.
        if (productPresenter != null) {
            productPresenter.onDestroy();
            productPresenter = null;
        }
        if (bannerPresenter != null) {
            bannerPresenter.onDestroy();
            bannerPresenter = null;
        }
        if (childPresenter != null) {
            childPresenter.onDestroy();
            childPresenter = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void bindViews() {
        productPresenter = new GGetProductAllPresenter(this, this);
        childPresenter = new GGetChildListPresenter(this);
        bannerPresenter = new GGetBannerPresenter(this);
        totalSizeText = (TextView) findView(R.id.tv_total_size);
        sortingIcon = (ImageView) findView(R.id.iv_sorting);
        sortingText = (TextView) findView(R.id.tv_sorting);
        checkItemIcon = (ImageView) findView(R.id.iv_check_item);
        // Starts on the staggered-grid icon to match the staggered grid that initProductList
        // installs.
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);
        moreLayout = (RelativeLayout) findView(R.id.rl_plate_more);
        // Stays hidden until the section presenter calls showMore.
        moreLayout.setVisibility(View.GONE);
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    /**
     * 刷新
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Auto-load is off, so the next page is fetched only when the user actually pulls up at
        // the bottom.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /***
     * banner
     */
    private void initBanner() {
        banner = (XBanner) findView(R.id.xBanner);
        banner.setSlideScrollMode(1);// 设置滑动模式
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner xBanner, Object o, View view, int i) {
                // The image URL is looked up by position in the presenter's banner list, not read
                // from the model object o.
                Banner iBanner = bannerPresenter.getBannerByPosition(i);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
                Picasso.with(YXApplication.getAppContext()).load(iBanner.getImgUrl()).placeholder(R.drawable.loading_img).into(imageView);
            }
        });
        banner.setPageTransformer(Transformer.Default);//设置轮播动画
        banner.setPageChangeDuration(1300);//翻页时长 1300ms
        banner.setAutoPalyTime(3000);//自动轮播 3000ms 轮播一页
    }

    /***
     * section
     */
    private void initSectionList() {
        RecyclerView sectionRecycler = (RecyclerView) findView(R.id.rv_section);
        sectionRecycler.setHasFixedSize(true);
        // Nested scrolling is disabled so the grid scrolls with the enclosing scroll view instead
        // of on its own.
        sectionRecycler.setNestedScrollingEnabled(false);
        sectionRecycler.setFocusableInTouchMode(false);
        // Padding is given in raw pixels, 40 on each side.
        sectionRecycler.setPadding(40, 40, 40, 40);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(10);
        sectionRecycler.addItemDecoration(itemDecoration);
        sectionRecycler.setItemAnimator(new DefaultItemAnimator());
        // Sections are laid out four per row.
        sectionRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        sectionAdapter = new SectionAdapter(sectionRecycler);
        sectionAdapter.setOnItemChildClickListener(new ChildItemClickListener());
        sectionRecycler.setAdapter(sectionAdapter);
    }

    /***
     * 产品列表
     */
    private void initProductList() {
        productRecycler = (RecyclerView) findView(R.id.rv_product);
        productRecycler.setHasFixedSize(true);
        // Like the section grid, the product list scrolls with the outer scroll view.
        productRecycler.setNestedScrollingEnabled(false);
        productRecycler.setFocusableInTouchMode(false);
        productRecycler.setPadding(40, 40, 40, 40);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(20);
        productRecycler.addItemDecoration(itemDecoration);
        productRecycler.setItemAnimator(new DefaultItemAnimator());
        // The default style is two vertical staggered columns, the same layout setItemStyle
        // rebuilds for type 1.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        productRecycler.setLayoutManager(layoutManager);
        productGridAdapter = new StaggeredProductAdapter(productRecycler);
        productRecycler.setAdapter(productGridAdapter);
        // Only the grid adapter gets its click listener here; the list adapter gets its own when
        // setItemStyle creates it.
        productGridAdapter.setOnItemChildClickListener(new ProductItemClickListener());
    }

    //设置监听事件
    @Override
    protected void setListeners() {
        banner.setOnItemClickListener(new BannerItemClickListener());
        checkItemIcon.setOnClickListener(new ItemStyleClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
        moreLayout.setOnClickListener(new MorePlateClickListener());
    }

    @Override
    protected void initActivityLayout() {
        // Passes this fragment's scroll view to the host activity. The cast throws if the host is
        // not a GProductCenterActivity.
        super.initActivityLayout();
        ((GProductCenterActivity) activity).setCurrentScroll(0, nestedScrollView);
    }

    @Override
    protected void autoRefresh() {
        // This goes through RefreshListener.onRefresh, so banners, sections and products are all
        // reloaded.
        refreshLayout.autoRefresh();
    }

    @Override
    public void notifyData() {
        // Refreshes the end-time displays. The list adapter is checked for null because it exists
        // only after the first switch to list style.
        productGridAdapter.refreshEndTimes();
        if (null != productListAdapter) {
            productListAdapter.refreshEndTimes();
        }
    }

    @Override
    public void loadSuccess(String msg) {
        showMessage(msg);
    }

    @Override
    public void loadError(String msg) {
        // Undoes the page increment of a failed load-more. For example, page 2 becomes 3 in
        // onLoadMore; an error sets it back to 2, so the next pull asks for page 3 again.
        if (loadingMore) {
            loadingMore = false;
            page -= 1;
        }
        showMessage(msg);
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public String getPage() {
        // The page number is sent as a string, for example "1".
        return "" + page;
    }

    @Override
    public void setBanners(List<Banner> banners) {
        // 加载广告页
        banner.setData(R.layout.include_g_base_banner_item, banners, null);
    }

    @Override
    public void showMore() {
        moreLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setChilds(List<UChild> list) {
        sectionAdapter.setData(list);
    }

    @Override
    public void setProducts(List<BaseProduct> pds) {
        // The load has finished, so a later error must not roll the page back.
        loadingMore = false;
        // Both adapters get the same list, so the hidden style is current when the user switches
        // to it. A null list would throw at pds.size().
        productGridAdapter.clearHelpers();
        productGridAdapter.setData(pds);
        if (null != productListAdapter) {
            productListAdapter.clearHelpers();
            productListAdapter.setData(pds);
        }
        // An empty result shows the empty view, and any other size hides it.
        if (pds.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean isShow) {
        // The image is hidden whether the empty view is shown or not, and the message text is
        // fixed.
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        findView(R.id.iv_empty_img).setVisibility(View.GONE);
        ((TextView) findView(R.id.tv_empty_msg)).setText("暂无产品~");
    }

    @Override
    public void setItemStyle(int res, int type) {
        checkItemIcon.setImageResource(res);
        // 1：瀑布流网格，其他：单列列表
        if (type == 1) {
            // Each switch builds a new layout manager, reattaches the grid adapter and refills it
            // from the presenter's product list.
            productRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            productRecycler.setAdapter(productGridAdapter);
            productGridAdapter.clearHelpers();
            productGridAdapter.setData(productPresenter.getProductList());
        } else {
            productRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // The list adapter is created lazily on the first switch to list style and reused
            // after that.
            if (null == productListAdapter) {
                productListAdapter = new ProductListAdapter(productRecycler);
                // This listener reads items from the grid adapter. That gives the right product
                // here because setProducts fills both adapters with the same list.
                productListAdapter.setOnItemChildClickListener(new ProductItemClickListener());
            }
            productRecycler.setAdapter(productListAdapter);
            productListAdapter.clearHelpers();
            productListAdapter.setData(productPresenter.getProductList());
        }
    }

    @Override
    public void setListSize(String size) {
        // For example, size "25" shows 产品数量：25条.
        totalSizeText.setText("产品数量：" + size + "条");
    }

    @Override
    public void setSortingIcon(int resId) {
        sortingIcon.setImageResource(resId);
    }

    @Override
    public void setSortingTextColor(int color) {
        sortingText.setTextColor(color);
    }

    @Override
    public void isLastPage(boolean last) {
        // On the last page, further pull-up loading is blocked and the footer shows that there is
        // no more data. Otherwise the no-more-data state is cleared, so loading works again after
        // a refresh.
        if (last) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public String getBrandId() {
        // A fixed value for this screen. It also serves as the banner request argument and as
        // boardParentId for the more-sections screen.
        return "3";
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
        return "1";
    }

    /***
     * 版块点击
     */
    public class ChildItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The tapped section is looked up through the presenter by adapter position, and its
            // id is passed on as a string.
            UChild uChild = childPresenter.getSelectedChildByPosition(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", uChild.getChildId() + "");
            bundle.putString("title", uChild.getChildName());
            openActivity(GPCChildActivity.class, bundle);
        }
    }

    /***
     * 更多版块
     */
    public class MorePlateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("boardParentId", getBrandId());
            openActivity(GPCMorePlateActivity.class, bundle);
        }
    }

    /***
     * 产品点击
     */
    public class ProductItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The product is looked up before the view id is checked, but only a tap on itemLayout
            // opens the details screen with the product id.
            BaseProduct pd = (BaseProduct) productGridAdapter.getData().get(position);
            if (childView.getId() == R.id.itemLayout) {
                Bundle bundle = new Bundle();
                bundle.putString("pId", pd.getId() + "");
                openActivity(GProductDetailsActivity.class, bundle);
            }
        }
    }

    /***
     * 下拉刷新
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Paging is reset before the presenters reload, so the first product request asks for
            // page 1.
            page = 1;
            loadingMore = false;
            bannerPresenter.getBannersAction(31L, getBrandId());
            productPresenter.onRefreshData();
            childPresenter.onRefreshData();
        }
    }

    /***
     * 加载更多
     */
    public class LoadMoreListener implements OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The page is raised before the request, so getPage already returns the next page when
            // the presenter asks. For example, 1 becomes 2.
            page += 1;
            loadingMore = true;
            productPresenter.onLoadMoreData();
        }
    }

    /***
     * 广告点击
     */
    public class BannerItemClickListener implements XBanner.OnItemClickListener {
        @Override
        public void onItemClick(XBanner banner, Object model, View view, int position) {
            // The presenter is null after onDestroy, so a late click does nothing.
            if(null == bannerPresenter)return;
            Banner iBanner = bannerPresenter.getBannerByPosition(position);
            // The presenter is told about the click before UBannerAction handles it for the
            // clicked banner.
            bannerPresenter.onClickBannerCallback(iBanner.id);//点击广告的回调
            new UBannerAction(getContext()).onSwitchActionId(iBanner);
        }
    }

    /***
     * 切换列表样式
     */
    public class ItemStyleClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // The presenter picks the new style and calls back setItemStyle with the icon and the
            // layout type.
            productPresenter.onCheckItemStyle();
        }
    }

    /***
     * 切换排序
     */
    public class SortingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A new sort order restarts paging at page 1, and clearing loadingMore stops an error
            // from rolling that page back.
            page = 1;
            loadingMore = false;
            productPresenter.onCheckSortingStyle();
        }
    }
}
