/*
 * Shows the launch-page ad (启动页广告) slots as a paged, pull-to-refresh list of Banner items, plus a
 * count of slots still available. The activity is the view for BPermissionsBannerPresenter. It
 * starts a refresh in onResume and on pull-down, and a load on pull-up. The list, the count, the
 * last-page flag and hideLoading come back through the overridden delegate methods. pageNumber is
 * the paging state they share: it is reset to 1 before each refresh and incremented before each
 * load. Scroll callbacks pin a divider line and fade in a header title as the content scrolls.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.PermissionsLaunchAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.presenter.b.BPermissionsBannerPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class BPermissionsLaunchActivity extends MvpActivity implements BPermissionsBannerPresenter.BannerDelegate, CustomNestedScrollView.NestedScrollViewListener {
    /**
     * Current page index, where 1 is the first page. The refresh paths reset it and
     * LoadMoreHandler increments it before calling the presenter. getPageNumber exposes it.
     */
    private int pageNumber = 1;
    private RefreshLayout refreshLayout;
    private TextView topTitle, contentTitle, typeTitle;
    private View top_line, contentLine;
    private CustomNestedScrollView nestedScrollView;
    private TextView numText, setTypeText;
    private PermissionsLaunchAdapter adapter;

    public BPermissionsBannerPresenter newPresenter() {
        return new BPermissionsBannerPresenter();
    }

    @Override
    public BasePresenter initPresenter() {
        return newPresenter();
    }

    @Override
    public int getType() {
        return 26;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_permissions_launch);
        // Registered under the same key string that onDestroy removes, so the two literals must
        // stay identical.
        ActivityManager.addActivity(this, "BPermissionsLaunchActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a presenter that was never created before the presenter's own teardown
        // runs.
        if (presenter != null) {
            ((BPermissionsBannerPresenter) presenter).onDestroy();
        }
        ActivityManager.removeActivity("BPermissionsLaunchActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog shown here is dismissed in hideLoading. That method also closes any pull
        // indicators, so one callback ends every kind of loading.
        LoadDialog.show(getContext(), "加载中...", false, true);
        // Resetting before the refresh makes a return from the setting or purchase screens reload
        // from the first page.
        pageNumber = 1;
        ((BPermissionsBannerPresenter) presenter).onRefreshAction();
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initContentViews();
        initRecyclerView();
    }

    /**** 初始化刷新布局 ****/
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // With auto load-more off, the next page is requested only by an explicit pull-up, which
        // reaches LoadMoreHandler.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshHandler());
        refreshLayout.setOnLoadMoreListener(new LoadMoreHandler());
    }

    /**** 初始化布局 ****/
    private void initContentViews() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        typeTitle = (TextView) findView(R.id.tvTypeTitle);
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        top_line = findView(R.id.v_top_line);

        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);

        View layout = findView(R.id.ll_parent);
        // A layout pass places top_line back by its layout params and discards the manual layout()
        // call made in onScrollChanged. Re-running the scroll handler after every global layout
        // restores the pinned position.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });

        numText = (TextView) findView(R.id.tvNum);
        setTitleTexts();
    }

    /**** 初始化RecyclerView ****/
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);//固定大小
        // Nested scrolling is off, so the list moves with the outer CustomNestedScrollView and
        // does not scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));//上下布局
        adapter = new PermissionsLaunchAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置Item增加、移除动画
    }

    //根据可用数量设置按钮文字（去购买/去设置）
    private void updateSetButton(int number) {
        setTypeText = (TextView) findView(R.id.tvSetType);
        // Zero and negative counts both lead to purchase. A count of 0 shows 去购买 and a count of 1
        // shows 去设置, matching the branch taken in SettingClickListener.
        if (number <= 0) {
            setTypeText.setText("去购买");
        } else {
            setTypeText.setText("去设置");
        }
    }

    private void setTitleTexts() {
        topTitle.setText("启动页广告");
        contentTitle.setText("启动页广告");
        typeTitle.setText("移动端-启动页广告");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Uses adapter and topTitle, so it needs initView to have run first. Otherwise these calls
        // would hit null fields.
        findView(R.id.ll_back).setOnClickListener(new BPermissionsLaunchActivity.BackClickListener());
        findView(R.id.ll_setting).setOnClickListener(new BPermissionsLaunchActivity.SettingClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        //双击事件
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView v, int scrollX, int scrollY) {
        // Keeps the divider at whichever is lower, the content line or the current scroll offset.
        // With contentLine at 300, a scroll of 100 leaves the line at 300, while a scroll of 450
        // moves it to 450, so it sticks at the visible top.
        int top = Math.max(scrollY, contentLine.getTop());
        top_line.layout(0, top, top_line.getWidth(), top + top_line.getHeight());

        // The top title appears fully only once the in-content title has scrolled completely out.
        // Before that it stays transparent, so the title is never visible twice.
        if (scrollY >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    //双击事件监听
    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // A double tap on the top title scrolls the page back to the top. A single tap only
            // writes a log line.
            scrollToTop(nestedScrollView);
        }
    }

    /**** 列表刷新控制器 ****/
    public class RefreshHandler implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Paging restarts at 1 so the presenter's refresh asks for the first page again.
            pageNumber = 1;
            ((BPermissionsBannerPresenter) presenter).onRefreshAction();
        }
    }

    /**** 列表加载更多控制器 ****/
    public class LoadMoreHandler implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Incremented before the presenter call, so the load sees the next page number.
            pageNumber++;
            ((BPermissionsBannerPresenter) presenter).onLoadAction();
        }
    }

    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public void setBannerList(List<Banner> bannerList) {
        if (bannerList.size() == 0) {
            setEmptyHidden(true);
            adapter.setData(bannerList);
        } else {
            setEmptyHidden(false);
            // The adapter is given the data in both cases. An empty list clears the previous items.
            adapter.setData(bannerList);
        }
    }

    @Override
    public void setBannerNum(int Count) {
        // Displays the count and updates the button label from the same value in one place.
        numText.setText("可用数量：" + Count + "个");
        updateSetButton(Count);
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page, load-more shows the no-more-data state. Otherwise the flag is cleared,
        // so after a refresh pull-up works again even if an earlier load reached the end.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void hideLoading() {
        // Both finish calls run because this method does not know whether a refresh, a load-more
        // or the resume dialog started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    //设置/购买 点击事件
    public class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same threshold as the button label set in updateSetButton().
            if (((BPermissionsBannerPresenter) presenter).getBannerNum() <= 0) {//购买服务
                navigateTo(getContext(), BServiceActivity.class);
            } else {
                // With slots available, opens the setting screen with type AppLaunch, the same
                // type the edit path sends.
                Bundle bundle = new Bundle();
                bundle.putString("type", "AppLaunch");
                navigateTo(getContext(), BPermissionsBannerSettingActivity.class, bundle);
            }
        }
    }

    //返回 点击事件
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**** 列表子项点击事件 ****/
    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The position indexes the adapter's current data, which setBannerList replaces whole
            // on each refresh or load.
            Banner banner = (Banner) adapter.getData().get(position);
            switch (childView.getId()) {
                // Only the edit child is handled; clicks on other child views do nothing. The
                // tapped banner goes to the setting screen under EditBanner, together with the
                // AppLaunch type.
                case R.id.editLayout://编辑
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "AppLaunch");
                    bundle.putSerializable("EditBanner", banner);
                    navigateTo(getContext(), BPermissionsBannerSettingActivity.class, bundle);
                    break;
            }
        }

    }

    //切换emptyLayout的显示
    private void setEmptyHidden(boolean on) {
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.emptyLayout);
        if (on) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
