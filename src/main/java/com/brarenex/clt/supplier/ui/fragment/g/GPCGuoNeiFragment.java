/*
 * Drives a product screen made of an image banner, a four-column grid of child sections and a
 * paged product list that switches between a two-column staggered grid and a single-column list.
 * Three presenters do the loading. The fragment hands them its query values through the get
 * methods, and they push results back through the set, show and load callbacks. A pull-to-refresh
 * resets paging to page 1 and asks all three presenters for fresh data. A load-more raises
 * pageIndex and sets loadingMore, so a failed request can roll the page back. The presenters are
 * created in initViews and are released and nulled in onDestroy.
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

public class GPCGuoNeiFragment extends BaseFragment implements GGetBannerPresenter.GetBannerDelegate,
        GGetChildListPresenter.IGGettChildListDelegate, GGetProductAllPresenter.IGGetProductAllDelegate, ITimeView {

    private RefreshLayout refreshLayout;

    /**
     * Outer scroll container for the whole page; loadData hands it to the host activity.
     */
    private CustomNestedScrollView nestedScrollView;
    private XBanner banner;
    private SectionAdapter childAdapter;
    private RelativeLayout morePlateLayout;
    private TextView totalSizeText;
    private ImageView sortingIcon;
    private TextView sortingText;

    private RecyclerView productRecycler;
    /**
     * setProducts feeds both adapters; linearAdapter stays null until the first switch to list
     * style in setItemStyle.
     */
    private StaggeredProductAdapter staggeredAdapter;
    private ProductListAdapter linearAdapter;
    private ImageView checkItemIcon;

    private GGetProductAllPresenter productAllPresenter;
    private GGetChildListPresenter childListPresenter;
    private GGetBannerPresenter bannerPresenter;

    /**
     * 1-based page number that the presenter reads through getPage. Refresh and sort taps set it
     * to 1, load-more raises it, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;

    /** True while a load-more request for pageIndex has not yet returned products. */
    private boolean loadingMore;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_p_c_guonei;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters: initViews creates the presenters that the banner adapter and the refresh
        // listeners attached in the next steps call.
        initViews();
        initRefreshLayout();
        initBanner();
        initChildRecycler();
        initProductRecycler();
    }

    @Override
    protected void onExtrasReady(Bundle extras) {

    }

    @Override
    public void onDestroy() {
        // Each presenter is told to destroy itself and its field is nulled;
        // BannerItemClickListener checks bannerPresenter for null before use.
        super.onDestroy();
        if (productAllPresenter != null) {
            productAllPresenter.onDestroy();
            productAllPresenter = null;
        }
        if (bannerPresenter != null) {
            bannerPresenter.onDestroy();
            bannerPresenter = null;
        }
        if (childListPresenter != null) {
            childListPresenter.onDestroy();
            childListPresenter = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initViews() {
        productAllPresenter = new GGetProductAllPresenter(this, this);
        childListPresenter = new GGetChildListPresenter(this);
        bannerPresenter = new GGetBannerPresenter(this);

        totalSizeText = findView(R.id.tv_total_size);
        sortingIcon = findView(R.id.iv_sorting);
        sortingText = findView(R.id.tv_sorting);
        checkItemIcon = findView(R.id.iv_check_item);
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);
        //更多
        morePlateLayout = findView(R.id.rl_plate_more);
        // Stays hidden until the child-list presenter calls showMore.
        morePlateLayout.setVisibility(View.GONE);

        nestedScrollView = findView(R.id.nestedScrollView);
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        //刷新控件配置
        refreshLayout.setEnableAutoLoadMore(false);
        // Load-more only runs when the user pulls at the bottom, because automatic load-more is
        // switched off on the line above.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initBanner() {
        banner = findView(R.id.xBanner);
        banner.setSlideScrollMode(1);

        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The banner is looked up by position in the banner presenter rather than taken
                // from model.
                Banner bean = bannerPresenter.getBannerByPosition(position);
                ImageView bannerImage = view.findViewById(R.id.iv_banner);
                Picasso.with(YXApplication.getAppContext())
                        .load(bean.getImgUrl())
                        .placeholder(R.drawable.loading_img)
                        .into(bannerImage);
            }
        });
        banner.setPageTransformer(Transformer.Default);
        // Page-change duration and autoplay interval for the banner.
        banner.setPageChangeDuration(1300);
        banner.setAutoPalyTime(3000);
    }

    private void initChildRecycler() {
        RecyclerView recyclerView = findView(R.id.rv_section);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the outer scroll view moves the whole page. setPadding takes
        // raw pixels, so 40 is pixels, not dp.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setPadding(40, 40, 40, 40);
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Four child sections per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        childAdapter = new SectionAdapter(recyclerView);
        childAdapter.setOnItemChildClickListener(new ChildItemClickListener());
        recyclerView.setAdapter(childAdapter);
    }

    private void initProductRecycler() {
        productRecycler = findView(R.id.rv_product);
        productRecycler.setHasFixedSize(true);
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
        banner.setOnItemClickListener(new BannerItemClickListener());
        checkItemIcon.setOnClickListener(new CheckItemClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
        morePlateLayout.setOnClickListener(new MorePlateClickListener());
    }

    @Override
    protected void loadData() {
        // After the base load, the host activity is given this fragment's scroll view under index
        // 1. The cast requires a GProductCenterActivity host; any other host throws
        // ClassCastException.
        super.loadData();
        ((GProductCenterActivity) activity).setCurrentScroll(1, nestedScrollView);
    }

    @Override
    protected void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void notifyData() {
        // Both adapters refresh their end times, the linear one only once it has been created.
        staggeredAdapter.refreshEndTimes();
        if (linearAdapter != null)
            linearAdapter.refreshEndTimes();
    }

    /**
     * Fixed query values read by the presenters. The brand id "2" is also sent as the
     * boardParentId extra in MorePlateClickListener and as the second argument of
     * getBannersAction.
     */
    @Override
    public String getBrandId() {
        return "2";
    }

    @Override
    public String getPage() {
        // Sent as text, so page 3 becomes "3".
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
        return "1";
    }

    @Override
    public void setBanners(List<Banner> banners) {
        // The third argument is null, so only the layout and the banner list are given to XBanner.
        banner.setData(R.layout.include_g_base_banner_item, banners, null);
    }

    @Override
    public void showMore() {
        morePlateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setChilds(List<UChild> childs) {
        childAdapter.setData(childs);
    }

    @Override
    public void setProducts(List<BaseProduct> list) {
        // Clearing loadingMore marks the requested page as delivered, so a later error no longer
        // rolls pageIndex back. Both adapters receive the same list, so whichever one is on screen
        // stays current.
        loadingMore = false;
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
        if (empty)
            baseEmptyLayout.setVisibility(View.VISIBLE);
        else
            baseEmptyLayout.setVisibility(View.GONE);

        ImageView bgImage = findView(R.id.iv_empty_img);
        // The empty image is hidden in every case, leaving only the text tip.
        bgImage.setVisibility(View.GONE);

        TextView emptyTip = findView(R.id.tv_empty_msg);
        emptyTip.setText("暂无产品~");
    }

    @Override
    public void setItemStyle(int iconId, int adapterStyle) {
        checkItemIcon.setImageResource(iconId);

        // adapterStyle 1 selects the two-column staggered grid; any other value selects the
        // single-column list. Each switch installs a new layout manager and reloads the adapter
        // from the presenter's product list.
        if (adapterStyle == 1) {
            productRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            productRecycler.setAdapter(staggeredAdapter);
            staggeredAdapter.clearHelpers();
            staggeredAdapter.setData(productAllPresenter.getProductList());
        } else {
            productRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // Created on the first switch to list style and reused afterwards, so its click
            // listener is attached only once.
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
        // For a size of "25" the label reads 产品数量：25条.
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
        // At the last page, load-more is closed with the no-more-data state. Otherwise
        // setNoMoreData(false) reopens it if an earlier response had closed it.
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
        // Only a failed load-more rolls back. If onLoadMore raised pageIndex from 2 to 3 and the
        // request fails, it returns to 2, so the next pull asks for page 3 again. Failures after a
        // refresh or a sort tap leave pageIndex at 1.
        if (loadingMore) {
            loadingMore = false;
            pageIndex--;
        }
        showMessage(msg);
    }

    @Override
    public void hideLoading() {
        // Both indicators are stopped because the finished request may have come from either a
        // refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public class MorePlateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The fixed brand id is passed as the parent board id.
            bundle.putString("boardParentId", getBrandId());
            openActivity(GPCMorePlateActivity.class, bundle);
        }
    }

    public class SortingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Paging restarts at page 1 and any pending rollback is cancelled before the presenter
            // handles the sort tap.
            pageIndex = 1;
            loadingMore = false;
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
            // The product is read from staggeredAdapter's data by position. The details screen
            // opens only when the tapped child is itemLayout, and the id goes in as the string
            // extra pId.
            BaseProduct product = (BaseProduct) staggeredAdapter.getData().get(position);
            if (childView.getId() == R.id.itemLayout) {
                Bundle bundle = new Bundle();
                bundle.putString("pId", product.getId() + "");
                openActivity(GProductDetailsActivity.class, bundle);
            }
        }
    }

    public class ChildItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int childrenPosition) {
            // The section is fetched from the child-list presenter by position; its id and name go
            // to GPCChildActivity as the id and title extras.
            UChild selectedChild = childListPresenter.getSelectedChildByPosition(childrenPosition);
            Bundle bundle = new Bundle();
            bundle.putString("id", selectedChild.getChildId() + "");
            bundle.putString("title", selectedChild.getChildName());
            openActivity(GPCChildActivity.class, bundle);
        }
    }

    public class BannerItemClickListener implements XBanner.OnItemClickListener {

        @Override
        public void onItemClick(XBanner banner, Object model, View view, int position) {
            // bannerPresenter is nulled in onDestroy, so a click arriving after that does nothing.
            if (bannerPresenter == null)
                return;
            // First the click is reported by banner id, then the banner itself is handed to
            // UBannerAction for navigation.
            Banner selectedBanner = bannerPresenter.getBannerByPosition(position);
            //banner点击次数
            bannerPresenter.onClickBannerCallback(selectedBanner.id);
            //处理跳转
            new UBannerAction(getContext()).onSwitchActionId(selectedBanner);
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is raised before the request, so getPage already returns the next page when
            // the presenter reads it. loadingMore lets loadError undo the raise.
            pageIndex++;
            loadingMore = true;
            productAllPresenter.onLoadMoreData();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Resets paging, then reloads banners, products and child sections together.
            pageIndex = 1;
            loadingMore = false;
            bannerPresenter.getBannersAction(31L, getBrandId());
            productAllPresenter.onRefreshData();
            childListPresenter.onRefreshData();
        }
    }
}
