/*
 * Shows one supplier's storefront: its logo and contact details, a horizontal strip of recommended
 * products, and a paged product grid that can switch to a single-column list. GSupplierPresenter
 * drives the product list, sorting and style switch through the view callbacks below.
 * GGetBusinessPresenter and GetProductRecommendPresenter fill the header and the recommended
 * strip. The page counter lives here: it is reset to 1 on first load, pull-to-refresh and sort
 * changes, and raised by one on each load-more, and getPage exposes it as a string. The title bar
 * fades in as the nested scroll view scrolls down, and a double tap on the title scrolls back to
 * the top.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.HorizontalProductAdapter;
import com.brarenex.clt.supplier.adapter2.ProductListAdapter;
import com.brarenex.clt.supplier.adapter2.StaggeredProductAdapter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.presenter.g.GGetBusinessPresenter;
import com.brarenex.clt.supplier.presenter.g.GSupplierPresenter;
import com.brarenex.clt.supplier.presenter.g.GetProductRecommendPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.viewinterface.g.IGSupplierInterface;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class GSupplierActivity extends MvpActivity<GSupplierPresenter>
        implements GGetBusinessPresenter.GetBusinessDelegate, GetProductRecommendPresenter.IGetProductRecommendDelegate,
        ITimeView, IGSupplierInterface, CustomNestedScrollView.NestedScrollViewListener {
    private TextView emptyView;
    private ImageView backImage;
    private TextView backText;
    private RelativeLayout titleBar;
    private View titleLine;
    private TextView topTitle;
    private RefreshLayout refreshLayout;
    private RecyclerView productRecyclerView;
    private StaggeredProductAdapter productAdapter;
    private ProductListAdapter listAdapter;
    private BGAImageView logoImage;
    private TextView supplierTitle, supplierTel, supplierAddress;
    private TextView recommendEmptyView;
    private HorizontalProductAdapter recommendAdapter;
    private TextView totalSizeText, sortingText;
    private ImageView sortingIcon, checkItemIcon;
    private CustomNestedScrollView scrollView;
    private GGetBusinessPresenter businessPresenter;
    private GetProductRecommendPresenter recommendPresenter;

    /**
     * Opaque white. onScrollChanged keeps its RGB and replaces only the alpha byte, so the bar
     * goes from transparent to solid white.
     */
    private int titleColor = 0xffffffff;
    /**
     * Scroll offsets at which the title bar starts to fade in and becomes fully opaque;
     * computeAlpha maps the range between them linearly onto 0..255.
     */
    private int scrollStart = 10;
    private int scrollEnd = 300;
    /**
     * One-based page number of the product list. It is reset to 1 whenever the list is reloaded
     * from the start and incremented by each load-more.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_supplier);
        ActivityManager.addActivity(this, "GSupplierActivity");
    }

    /**
     * Unregisters from ActivityManager under the same key used in onCreate, stops the main
     * presenter's requests and thread, and tears down both helper presenters. Nulling them lets
     * RecommendItemClickListener ignore clicks that arrive after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GSupplierActivity");
        presenter.stopOkGoRequest();
        presenter.stopThread();
        if (businessPresenter != null) {
            businessPresenter.onDestroy();
            businessPresenter = null;
        }
        if (recommendPresenter != null) {
            recommendPresenter.onDestroy();
            recommendPresenter = null;
        }
    }

    /**
     * Views are bound before the lists are built. initListener later relies on checkItemIcon and
     * topTitle having been found in bindViews, and the scroll listener registered there is what
     * feeds onScrollChanged.
     */
    @Override
    protected void initView() {
        bindViews();
        initRefreshLayout();
        initRecommendList();
        initProductList();
    }

    //绑定控件
    private void bindViews() {
        backImage = findView(R.id.iv_base_title_back);
        backText = findView(R.id.tv_base_title_back);
        titleBar = findView(R.id.rl_title_bar);
        titleLine = findView(R.id.v_title_line);
        topTitle = findView(R.id.tv_top_title);
        // Stays hidden until the header has scrolled far enough; onScrollChanged toggles it from
        // then on.
        topTitle.setVisibility(View.GONE);

        logoImage = findView(R.id.iv_logo);
        supplierTitle = findView(R.id.tv_supplier_title);
        supplierTel = findView(R.id.tv_supplier_tel);
        supplierAddress = findView(R.id.tv_supplier_address);

        totalSizeText = findView(R.id.tv_total_size);
        sortingText = findView(R.id.tv_sorting);
        sortingIcon = findView(R.id.iv_sorting);
        checkItemIcon = findView(R.id.iv_check_item);
        // Starts on the staggered-grid icon to match the two-column layout built in
        // initProductList.
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);
        scrollView = findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
    }

    //初始化刷新控件
    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        // Load-more fires only when the user pulls up at the end, not automatically on reaching
        // the bottom.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    //初始化推荐列表
    private void initRecommendList() {
        recommendEmptyView = findView(R.id.tvRecommendEmpty);
        RecyclerView recommendRecyclerView = findView(R.id.rvRecommend);
        recommendRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off on both lists so the outer CustomNestedScrollView does
        // all the scrolling and reports it to onScrollChanged.
        recommendRecyclerView.setNestedScrollingEnabled(false);
        recommendRecyclerView.setFocusableInTouchMode(false);
        recommendRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecyclerView.setLayoutManager(linearLayoutManager);
        recommendAdapter = new HorizontalProductAdapter(recommendRecyclerView, false);
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemChildClickListener(new RecommendItemClickListener());
    }

    //初始化产品列表
    private void initProductList() {
        productRecyclerView = findView(R.id.rv_product);
        productRecyclerView.setHasFixedSize(true);
        productRecyclerView.setNestedScrollingEnabled(false);
        productRecyclerView.setFocusableInTouchMode(false);
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //瀑布流布局
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // Two columns, the same layout setItemStyle rebuilds for style 1.
        productRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        productAdapter = new StaggeredProductAdapter(productRecyclerView);
        productAdapter.setRecommendEnabled(true);
        productRecyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(new ProductItemClickListener());
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener()); //返回
        checkItemIcon.setOnClickListener(new ItemStyleClickListener()); //切换界面风格
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener()); //排序
        findView(R.id.tvCall).setOnClickListener(new CallClickListener()); //拨打电话
        findView(R.id.tvChat).setOnClickListener(new ChatClickListener()); //在线沟通
        // Tap handling on the title is delegated to DoubleClick, which calls
        // TitleDoubleClickListener.
        DoubleClick.registerDoubleClickListener(topTitle, new TitleDoubleClickListener());
    }

    /**
     * Sets the title bar's background to white with the alpha derived from the scroll offset y.
     * With the default range, alpha reaches 100 at y = 124, since (124 - 10) / 290 * 255 ≈ 100.2.
     * From there on, the back arrow and text turn blue and the title and its divider appear. Below
     * that threshold they revert to white, and the title and divider are hidden.
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        int alpha = computeAlpha(y);
        if (titleBar != null) {
            titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(titleColor, alpha));
        }
        if (alpha >= 100) {
            backImage.setImageResource(R.drawable.u_base_title_back_blue);
            backText.setTextColor(Color.parseColor("#0075FF"));
            topTitle.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        } else {
            backImage.setImageResource(R.drawable.u_base_title_back_white);
            backText.setTextColor(Color.parseColor("#FFFFFF"));
            topTitle.setVisibility(View.INVISIBLE);
            titleLine.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a scroll offset to an alpha in 0..255. y is a float, so the division stays
     * fractional until the final truncation. With scrollStart 10 and scrollEnd 300, y = 155 gives
     * (145 / 290) * 255 = 127.5, truncated to 127; any y at or below 10 gives 0, and 300 or more
     * gives 255.
     */
    private int computeAlpha(float y) {
        if (scrollStart != 0) {
            if (y <= scrollStart) {
                return 0;
            } else if (y >= scrollEnd) {
                return 255;
            } else {
                return (int) (((y - scrollStart) / (scrollEnd - scrollStart)) * 255);
            }
        } else {
            if (y >= scrollEnd) {
                return 255;
            } else {
                return (int) (((scrollEnd - y) / scrollEnd) * 255);
            }
        }
    }


    /**
     * Shows the loading dialog and starts three independent loads: the first product page, the
     * supplier details for the intent's business id, and the recommendations. The helper
     * presenters are created only once, so later calls reuse them; hideLoading closes the dialog.
     */
    @Override
    protected void initData() {
        LoadDialog.show(getContext(), "加载中...", false, true);
        page = 1;
        presenter.onRefreshData();
        if (businessPresenter == null) {
            businessPresenter = new GGetBusinessPresenter(this);
        }
        businessPresenter.getBusinessDetailsAction(getBusinessId());
        if (recommendPresenter == null) {
            recommendPresenter = new GetProductRecommendPresenter(this);
        }
        recommendPresenter.getRecommendProductAction();
    }

    /**
     * Reads the "businessId" extra from the launching intent; the supplier-details request and
     * both contact screens use it.
     */
    @Override
    public String getBusinessId() {
        Bundle bundle = getIntent().getExtras();
        return bundle.getString("businessId");
    }

    @Override
    public void loadError(String errorMessage) {
        showShortToast(errorMessage);
    }

    @Override
    public void loadSuccess(String successMessage) {
        showShortToast(successMessage);
    }

    /**
     * Ends both the refresh and the load-more animations, whichever was running, and closes the
     * dialog opened by initData or the sort click.
     */
    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    /**
     * An empty logo string falls back to the default icon instead of being passed to ImageLoader.
     * The brand fills both the header and the top title shown after scrolling.
     */
    @Override
    public void showBusinessDetails(Business business) {
        if (business.logo.isEmpty()) {
            logoImage.setImageResource(R.drawable.base_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(business.getLogo(), logoImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        supplierTitle.setText(business.brand);
        topTitle.setText(business.brand);
        supplierTel.setText(business.tel);
        supplierAddress.setText(business.address);
    }

    /**
     * An empty list only shows the empty label; a non-empty one hides the label and replaces the
     * strip's data.
     */
    @Override
    public void setRecommendProductList(List<BaseProduct> products) {
        if (products.size() == 0) {
            recommendEmptyView.setVisibility(View.VISIBLE);
        } else {
            recommendEmptyView.setVisibility(View.GONE);
            recommendAdapter.setData(products);
        }
    }

    @Override
    public void setSortingIcon(int resId) {
        sortingIcon.setImageResource(resId);
    }

    @Override
    public void setSortingTextColor(int colorId) {
        sortingText.setTextColor(colorId);
    }

    @Override
    public String getPage() {
        return page + "";
    }

    /**
     * Gives the same list to the staggered adapter and, once it exists, the list adapter. This
     * keeps both adapters in step, which ProductItemClickListener relies on when it looks
     * positions up in productAdapter. An empty list swaps the RecyclerView for the empty label.
     */
    @Override
    public void setProducts(List<BaseProduct> list) {
        productAdapter.clearHelpers();
        productAdapter.setData(list);
        if (listAdapter != null) {
            listAdapter.clearHelpers();
            listAdapter.setData(list);
        }
        if (list.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    //无数据时显示空提示，否则显示产品列表
    private void showEmptyView(boolean isEmpty) {
        // The empty label is looked up on first use and cached in emptyView.
        if (emptyView == null) {
            emptyView = findView(R.id.tv_empty);
        }
        // isEmpty is true when there is nothing to show.
        if (isEmpty) {
            productRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("没有更多内容了哦");
        } else {
            productRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * The list adapter is skipped until the user first switches to list style and it is created.
     */
    @Override
    public void notifyData() {
        productAdapter.refreshEndTimes();
        if (listAdapter != null) {
            listAdapter.refreshEndTimes();
        }
    }

    /**
     * The parameter could is the drawable for the style icon. Style 1 restores the two-column
     * staggered grid with productAdapter; any other value switches to a vertical linear list,
     * creating listAdapter and its click listener only on first use. Either way a fresh layout
     * manager is attached and the adapter is reloaded from the presenter's current product list,
     * so the new style shows the pages loaded so far.
     */
    @Override
    public void setItemStyle(int could, int itemStyle) {
        checkItemIcon.setImageResource(could);
        if (itemStyle == 1) {
            productRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            productRecyclerView.setAdapter(productAdapter);
            productAdapter.clearHelpers();
            productAdapter.setData(presenter.getProductList());
        } else {
            productRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            if (listAdapter == null) {
                listAdapter = new ProductListAdapter(productRecyclerView);
                listAdapter.setRecommendEnabled(true);
                listAdapter.setOnItemChildClickListener(new ProductItemClickListener());
            }
            productRecyclerView.setAdapter(listAdapter);
            listAdapter.clearHelpers();
            listAdapter.setData(presenter.getProductList());
        }
    }

    @Override
    public void setListSize(String size) {
        totalSizeText.setText("目前产品数量：" + size + "条");
    }

    /**
     * True shows the no-more-data footer and stops further load-more. False clears that state so
     * pulling up works again after a refresh or a sort change restarts the list.
     */
    @Override
    public void isLastPage(boolean b) {
        if (b) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public GSupplierPresenter newPresenter() {
        return new GSupplierPresenter(this);
    }

    @Override
    public Context getContext() {
        return GSupplierActivity.this;
    }

    /**
     * Fixed page size of 10, returned as a string like getPage.
     */
    @Override
    public String getPageSize() {
        return "10";
    }

    /**
     * Returns the same key on every call; the sorting toggle does not change it here.
     */
    @Override
    public String getSort() {
        return "startPrice";
    }

    //返回键
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    //切换列表风格
    public class ItemStyleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            presenter.onCheckItemStyle();
        }
    }

    //排序
    public class SortingClickListener implements View.OnClickListener {
        /**
         * Resets page to 1 before the presenter re-sorts so the reloaded list starts from the
         * first page; hideLoading closes the dialog again.
         */
        @Override
        public void onClick(View v) {
            LoadDialog.show(getContext(), "加载中...", false, true);
            page = 1;
            presenter.onCheckSortingStyle();
        }
    }

    //在线沟通
    public class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Chat and call both open GContactListActivity for this supplier, told apart only by
            // loadType: 1 for online chat here, 2 for phone calls below.
            Bundle bundle = new Bundle();
            bundle.putInt("loadType", 1);
            bundle.putString("businessId", getBusinessId());
            navigateTo(getContext(), GContactListActivity.class, bundle);
        }
    }

    //拨打电话
    public class CallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle2 = new Bundle();
            bundle2.putInt("loadType", 2);
            bundle2.putString("businessId", getBusinessId());
            navigateTo(getContext(), GContactListActivity.class, bundle2);
        }
    }

    //刷新
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Reloads everything from page 1 like initData, but without the dialog. It assumes
            // initData has already created both helper presenters.
            page = 1;
            presenter.onRefreshData();
            businessPresenter.getBusinessDetailsAction(getBusinessId());
            recommendPresenter.getRecommendProductAction();

        }
    }

    //加载更多
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Moves to the next page before asking for it; isLastPage later decides whether
            // further pull-ups are allowed.
            page += 1;
            presenter.onLoadMoreData();
        }
    }

    //产品item点击监听
    public class ProductItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Always reads from productAdapter, even while listAdapter is on screen, which works
            // because both hold the same list. Only taps on the item layout open product details,
            // passing the id as a string under "pId".
            BaseProduct product = (BaseProduct) productAdapter.getData().get(position);
            if (childView.getId() == R.id.itemLayout) {
                Bundle Bundle = new Bundle();
                Bundle.putString("pId", "" + product.getId());
                navigateTo(getContext(), GProductDetailsActivity.class, Bundle);
            }
        }
    }

    //热门推荐item点击监听
    public class RecommendItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Ignores taps once onDestroy has released the presenter.
            if (recommendPresenter == null) {
                return;
            }
            BaseProduct product = (BaseProduct) recommendAdapter.getData().get(position);
            if (childView.getId() == R.id.itemLayout) {
                Bundle Bundle = new Bundle();
                Bundle.putString("pId", "" + product.getId());
                navigateTo(getContext(), GProductDetailsActivity.class, Bundle);
            }
        }
    }

    //标题栏双击事件监听
    public class TitleDoubleClickListener implements IOnDoubleClickListener {

        /**
         * A single tap only logs. A double tap scrolls the nested scroll view back to the top,
         * where onScrollChanged hides the title again.
         */
        @Override
        public void OnSingleClick(View view) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View view) {
            scrollToTop(scrollView);
        }
    }


}
