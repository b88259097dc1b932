/*
 * Lists competing products in a pull-to-refresh list inside a nested scroll view, as the first tab
 * of CompeteTabActivity. CompeteProductPresenter is created on the first lazy load. It reads the
 * paging values through getPageNumber and getPageSize, and reports back through setProducts,
 * isLastPage, hideLoading and the toast callbacks. The page field carries the paging state:
 * refresh and filter set it to 1, and load-more raises it by one before calling the presenter. A
 * row tap opens a web view detail page for that product's id.
 */
package com.brarenex.clt.supplier.ui.fragment.compete;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.compete.CompeteProductAdapter;
import com.brarenex.clt.supplier.bean.compete.CompeteProduct;
import com.brarenex.clt.supplier.presenter.compete.CompeteProductPresenter;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.compete.CompeteTabActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 竞争产品界面-控制层
 */
public class CompeteProductFragment extends BaseFragment implements CompeteProductPresenter.ICompeteProductDelegate {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView; //滚动控件
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;

    private CompeteProductAdapter adapter;
    /**
     * Current page, read by the presenter as text. It is set to 1 by lazy load, refresh and
     * filter, and incremented by load-more.
     */
    private int page = 1;
    private CompeteProductPresenter presenter;

    @Override
    protected void initView(Bundle bundle) {
        // adapter is created in initRecyclerView, and initListener dereferences it, so initView
        // must run before initListener.
        initRefreshLayout();
        initEmptyView();
        initRecyclerView();
    }

    @Override
    protected void initListener() {
        //点击事件监听
        adapter.setOnItemChildClickListener(new ProductItemClickListener());
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The presenter is built only once. filter and both listeners rely on it existing.
        if (presenter == null) {
            presenter = new CompeteProductPresenter(this);
        }
        showLoadingDialog("加载中...", false, true);
        page = 1;
        presenter.onRefreshAction();
    }

    @Override
    protected void onVisible() {
        // The host must be a CompeteTabActivity, or the cast throws. On every visibility change to
        // shown, it reports tab index 0 and this fragment's scroll view.
        super.onVisible();
        ((CompeteTabActivity) context).onTabChanged(0, scrollView);
    }

    /**
     * 筛选功能
     */
    public void filter(String words, String industryId, String categoryId, String areaId) {
        // Needs the presenter created in onLazyLoad. It resets to page 1, then passes the keyword
        // and the three ids to the presenter.
        showLoadingDialog("加载中...", false, true);
        page = 1;
        presenter.setScreeningAction(words, industryId, categoryId, areaId);
    }

    private void initRefreshLayout() {
        //刷新管理控件
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        //设置关闭FooterView自动加载功能
        refreshLayout.setEnableAutoLoadMore(false);
        //设置是否启用上拉加载功能
        refreshLayout.setEnableLoadMore(true);
        // Disables the bounce effect when the content is dragged past an edge.
        refreshLayout.setEnableOverScrollBounce(false);
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new ProductRefreshListener());
        //上拉加载监听
        refreshLayout.setOnLoadMoreListener(new ProductLoadMoreListener());
    }

    /**
     * 初始化空视图
     */
    private void initEmptyView() {
        // Kept in a field because onVisible passes it to the host activity.
        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        //空视图
        emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        emptyMessage = (TextView) findView(R.id.tv_empty_msg);
        emptyMessage.setText("暂无竞争产品~");
    }

    private void initRecyclerView() {
        //初始化列表控件
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is disabled on the list, which lives inside the nested scroll view.
        recyclerView.setNestedScrollingEnabled(false);
        //禁止RecyclerView的焦点获取
        recyclerView.setFocusableInTouchMode(false);

        //设置动画适配器
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CompeteProductAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**************************************交互入口区*****************************************************/
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_compete;
    }

    /**************************************代理接口区*****************************************************/

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
        // Ends both the refresh and the load-more state, because either kind of request finishes
        // through this one callback.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public String getPageSize() {
        // Twenty products per page, as a string.
        return "20";
    }

    @Override
    public void loadSuccess(String message) {
        showToast(message);
    }

    @Override
    public void loadError(String message) {
        showToast(message);
    }

    @Override
    public String getPageNumber() {
        // Converts the counter to text, so page 3 becomes "3".
        return page + "";
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();//设置之后，列表滑到底部时，出现没有更多数据了
        } else {
            // Re-enables pull-up loading after an earlier no-more-data result.
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setProducts(List<CompeteProduct> data) {
        // The adapter is given the list first, even when it is empty. A size of 0 then shows the
        // empty layout in place of the list.
        adapter.setData(data);
        if (data.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    /**
     * 显示空视图
     *
     * @param isShow
     */
    private void showEmptyView(boolean isShow) {
        if (isShow) {
            // The list and the empty layout are switched together, so exactly one of them is
            // visible.
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**************************************内部类区*****************************************************/

    /**
     * 描述：刷新列表监听器
     */
    public class ProductRefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Pull-down goes back to page 1 before the reload.
            page = 1;
            presenter.onRefreshAction();
        }
    }

    /**
     * 描述：加载更多列表监听器
     */
    public class ProductLoadMoreListener implements OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The counter is increased before the call, so the presenter reads the next page; for
            // example, 2 becomes 3.
            page++;
            presenter.onLoadMoreAction();
        }
    }

    //列表条目点击事件
    class ProductItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The product comes straight from the adapter's data at the tapped position. Only the
            // row's ll_parent view reacts.
            CompeteProduct product = adapter.getData().get(position);
            if (childView.getId() == R.id.ll_parent) {
                Bundle bundle = new Bundle();
                // The web view gets a fixed title and a detail URL formed by appending the product
                // id as the id query value.
                bundle.putString("title", "竞争产品详情");
                bundle.putString("url", "http://portal.example/mobile/mobile/productdetail?id=" + product.id);
                openActivity(X5WebViewActivity.class,bundle);
            }
        }
    }
}
