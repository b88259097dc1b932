/*
 * Shows a paged, pull-to-refresh list of products and lets the user pick some to share, then
 * returns to the caller. The presenter drives loading: it reads getPageNumber, getPageSize and
 * getMaxCount, and pushes results back through setProducts, isLastPage,
 * showNullLayout/hideNullLayout, updateSelectedCount and hideLoading. The selection count is read
 * from the PhotoScreeningProduct singleton, which the clear and share buttons also consult. Scroll
 * callbacks keep a top divider pinned and switch a top title on once the content title has
 * scrolled away. On destroy the presenter's requests and thread are stopped.
 */
package com.brarenex.clt.supplier.ui.activity.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.photo.ProductFocusAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.presenter.photo.UPhotoProductFocusPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.viewinterface.photo.IUPhotoProductFocusViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class UPhotoProductFocusActivity extends MvpActivity implements ITimeView, IUPhotoProductFocusViewInfo,
        CustomNestedScrollView.NestedScrollViewListener {

    /* RecyclerView */
    private RecyclerView productList;
    private ProductFocusAdapter adapter;
    /* 回拉刷新 */
    private RefreshLayout refreshLayout;
    /* 顶部标题 */
    private TextView topTitle, contentTitle;
    private View topLine, contentLine;
    /* 页码 */
    private int currentPage = 1;
    /* 无数据 */
    private LinearLayout emptyLayout;
    private TextView emptyMsg;
    private TextView selectCount;
    /* 清除选择标签 */
    private TextView cancelButton;

    @Override
    public BasePresenter initPresenter() {
        // Every cast to UPhotoProductFocusPresenter in this class relies on the presenter having
        // been created here.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_u_product_focus);
        // The name registered here must match the one passed to removeActivity in onDestroy, or
        // the entry is never removed.
        ActivityManager.addActivity(this, "UPhotoProductFocusActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((UPhotoProductFocusPresenter) presenter).stopOkGoRequest();
        ((UPhotoProductFocusPresenter) presenter).stopThread();
        ActivityManager.removeActivity("UPhotoProductFocusActivity");
    }

    @Override
    protected void initView() {
        // initData later dereferences cancelButton, which initSelectState assigns, so it relies on
        // initView having run first.
        initRefreshLayout();
        initTopViews();
        initRecyclerView();
        initSelectState();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        // With auto load-more off, the next page is requested only when the user actually pulls
        // up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initTopViews() {
        emptyLayout = findView(R.id.ll_base_empty);
        emptyMsg = findView(R.id.tv_empty_msg);
        emptyMsg.setText("暂无产品~");
        TextView typeView = findView(R.id.tv_back_type);
        typeView.setText(getBackType());
        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = findView(R.id.tv_top_title);
        topTitle.setAlpha(0f);
        topLine = findView(R.id.v_top_line);

        // This global-layout listener is never removed, so the divider position and title alpha
        // are reapplied after every layout pass, not only the first.
        final CustomNestedScrollView nestedScrollView = findView(R.id.ns_b_p_manage);
        nestedScrollView.setScrollListener(this);
        //整个布局初始化完成进行滚动监听
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScrollChanged(nestedScrollView,
                                nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                    }
                });
    }

    private void initRecyclerView() {
        productList = findView(R.id.rv_p_manage);
        productList.setHasFixedSize(true);
        // Nested scrolling is off so that the outer CustomNestedScrollView does all the scrolling,
        // with the list laid out inside it.
        productList.setNestedScrollingEnabled(false);
        productList.setFocusableInTouchMode(false);
        productList.setItemAnimator(new DefaultItemAnimator());
        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ProductFocusAdapter();
        productList.setAdapter(adapter);
        adapter.setItemClickListener(new ProductFocusAdapter.ItemClickListener() {
            @Override
            public void onClick(int position) {
                ((UPhotoProductFocusPresenter) presenter).onSelectedProductShare(position);
                // The presenter has just changed the selection, so the cancel button's visibility
                // is recomputed from the singleton's count.
                updateCancelButton();
            }
        });
    }

    private void initSelectState() {
        cancelButton = findViewById(R.id.tv_cancel);
        selectCount = findViewById(R.id.tv_select_count);
        // Clears labels left in the singleton from an earlier visit, so each session starts with
        // nothing selected and the cancel button hidden.
        PhotoScreeningProduct.getInstance().clearLables();
        updateCancelButton();
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_go_share).setOnClickListener(new ShareClickListener());
        cancelButton.setOnClickListener(new ClearSelectionClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView nestedScrollView, int x, int y) {
        //顶部分割线随滚动定位，不高于内容分割线
        int top = Math.max(y, contentLine.getTop());
        // Calling layout() directly is overridden by the next layout pass, which is why the
        // global-layout listener reapplies it.
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        //滚过内容标题后显示顶部标题
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.0f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    @Override
    public void notifyData() {
        adapter.updateEndTimes();
    }

    @Override
    protected void initListener() {
        // Calling autoRefresh triggers RefreshListener, so the first page loads as soon as
        // listeners are set up.
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        // Both are finished because the same callback ends either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public String getBackType() {
        Bundle extras = getIntentExtras();
        // The label falls back to "返回" when there are no extras, no "backType" key, or an empty
        // value.
        if (extras == null) return "返回";
        String backType = extras.getString("backType");
        if (backType == null || backType.isEmpty()) return "返回";
        return backType;
    }

    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    @Override
    public String getPageNumber() {
        return "" + currentPage;
    }

    @Override
    public int getMaxCount() {
        Bundle extras = getIntentExtras();
        // 9 is the default when there are no extras or no "maxCount" key.
        if (extras == null) return 9;
        return extras.getInt("maxCount", 9);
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
    public void showNullLayout() {
        productList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNullLayout() {
        productList.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    public UPhotoProductFocusPresenter newPresenter() {
        return new UPhotoProductFocusPresenter(this);
    }

    @Override
    public void setProducts(List<BaseProduct> products) {
        adapter.setProducts(products);
    }

    @Override
    public void isLastPage(boolean isLast) {
        // The else branch clears the no-more-data flag, so after a refresh back to page 1,
        // load-more works again.
        if (isLast) refreshLayout.finishLoadMoreWithNoMoreData();
        else refreshLayout.setNoMoreData(false);
    }

    @Override
    public void updateSelectedCount(int count) {
        // For example, 2 selected with no maxCount extra shows "已选2/9".
        selectCount.setText("已选" + count + "/" + getMaxCount());
    }

    private void updateCancelButton() {
        // The cancel button is shown only while at least one label is selected.
        if (PhotoScreeningProduct.getInstance().getLableSize() == 0)
            cancelButton.setVisibility(View.GONE);
        else cancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifySelectorType() {
        adapter.updateShareIcons();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    private class ClearSelectionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Resets the singleton first, then the counter, the adapter's share icons and the
            // cancel button, so all of them show the empty selection.
            PhotoScreeningProduct.getInstance().clearLables();
            updateSelectedCount(0);
            notifySelectorType();
            updateCancelButton();
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Sharing needs at least one selection. Otherwise the screen returns result code 10003
            // with the launching intent, adding no extras here.
            if (PhotoScreeningProduct.getInstance().getLableSize() == 0) {
                showShortToast("请选择产品！！！");
            } else {
                setResult(10003, getIntent());
                finish();
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout layout) {
            // The page is reset before calling the presenter so that it reads "1" through
            // getPageNumber.
            currentPage = 1;
            ((UPhotoProductFocusPresenter) presenter).onRefreshData();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout layout) {
            currentPage += 1;
            ((UPhotoProductFocusPresenter) presenter).onLoadMoreData();
        }
    }
}
