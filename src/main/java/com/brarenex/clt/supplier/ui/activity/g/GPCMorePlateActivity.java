/*
 * Shows the child categories of one parent, given by the intent extra "boardParentId", in a
 * three-column grid filled by GPCMorePlatePresenter on pull-to-refresh. Tapping a cell opens
 * GPCChildActivity with the extras "id" and "title" that it reads, and marks the cell as selected.
 * Loading more pages is disabled, so each refresh delivers the whole set through setChilds.
 * Scrolling moves a divider line and shows a bar title in the same way as GPCChildActivity.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.MorePlateAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.presenter.g.GPCMorePlatePresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.SpacesItemDecoration;
import com.brarenex.clt.supplier.viewinterface.g.IGPCMorePlateInterface;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class GPCMorePlateActivity extends MvpActivity implements IGPCMorePlateInterface, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;

    // 品类节点适配器
    private MorePlateAdapter childAdapter;

    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;

    @Override
    public BasePresenter initPresenter() {
        return createMorePlatePresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = this;
        setContentView(R.layout.activity_g_p_c_more_plate);
        // The same key is removed in onDestroy, and the two strings must stay identical.
        ActivityManager.addActivity(this, "GPCMorePlateActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GPCMorePlatePresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("GPCMorePlateActivity");
    }

    public GPCMorePlatePresenter createMorePlatePresenter() {
        return new GPCMorePlatePresenter();
    }

    @Override
    protected void initView() {
        initTopViews();
        initRefreshLayout();
        initRecyclerView();
    }

    private void initTopViews() {
        topTitle = findView(R.id.tv_top_title);
        topTitle.setAlpha(0f);
        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);

        final CustomNestedScrollView scrollView = findView(R.id.ns_u_home);
        scrollView.setScrollListener(this);
        final View parent = findView(R.id.ll_parent);
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Re-applies the divider position and title visibility after each layout pass,
                // because a direct layout() call on topLine is overwritten by the parent's next
                // layout.
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    /**
     * 初始化刷新布局
     */
    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        // The later call wins, so load-more ends up disabled and only pull-to-refresh is active.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }


    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            ((GPCMorePlatePresenter) presenter).onRefreshData();
        }
    }

    private void initRecyclerView() {
        // 品类子节点
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        // Padding is 40 raw pixels on each side, with 10-pixel spacing between cells.
        recyclerView.setPadding(40, 40, 40, 40);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(10);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        childAdapter = new MorePlateAdapter(recyclerView);
        childAdapter.setOnItemChildClickListener(new ChildItemClickListener());
        recyclerView.setAdapter(childAdapter);
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
    }

    @Override
    protected void initData() {

        // autoRefresh triggers RefreshListener, which asks the presenter for the data, so the
        // first load uses the same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    public class ChildItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The child is looked up through the presenter by position rather than from the
            // adapter. Its id is turned into a string because GPCChildActivity reads it with
            // getString.
            UChild uChild = ((GPCMorePlatePresenter) presenter).getChildByPosition(position);
            Bundle mBundle = new Bundle();
            mBundle.putString("id", "" + uChild.getChildId());
            mBundle.putString("title", uChild.getChildName());
            navigateTo(getContext(), GPCChildActivity.class, mBundle);
            // The selected cell is marked after the new screen is launched, so it shows as
            // selected when the user comes back.
            childAdapter.setSelectedIndex(position);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public String getBrandId() {
        Bundle mBundle = getIntent().getExtras();
        // The extra "boardParentId" is the parent whose children the presenter loads.
        return mBundle.getString("boardParentId");
    }

    @Override
    public void setChilds(List<UChild> children) {
        childAdapter.setData(children);
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView view, int l, int t) {
        // topLine goes to the larger of t and contentLine's top. With contentLine at 200, t = 50
        // keeps it at 200 and t = 350 moves it to 350. The bar title appears fully once t reaches
        // contentTitle's bottom.
        int scrollY = Math.max(t, contentLine.getTop());
        topLine.layout(0, scrollY, topLine.getWidth(), scrollY + topLine.getHeight());

        if (t >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    @Override
    public void hideLoading() {
        // Only the refresh indicator is finished, since load-more is disabled.
        refreshLayout.finishRefresh();
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String error) {
        showShortToast(error);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
