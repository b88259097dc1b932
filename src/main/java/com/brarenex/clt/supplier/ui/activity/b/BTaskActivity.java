/*
 * Task-centre screen that lists tasks in a RecyclerView inside a CustomNestedScrollView, with
 * pull-to-refresh and page-by-page load-more driven through BGetTaskListPresenter. The activity is
 * the presenter's delegate: it supplies the page number, page size and context, and it receives
 * the list, the last-page flag, toasts and the call to stop spinners. A sticky header (topLayout)
 * is repositioned on every scroll and layout pass, and its title appears once the in-content title
 * has scrolled away. A "related to me" toggle exists in both the header and the content; it
 * switches the presenter's filter and reloads from page 1.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.TaskAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.UTask;
import com.brarenex.clt.supplier.presenter.b.BGetTaskListPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class BTaskActivity extends BaseActivity implements BGetTaskListPresenter.ITaskListDelegate, CustomNestedScrollView.NestedScrollViewListener {
    private RefreshLayout refreshLayout;
    private BGetTaskListPresenter presenter;
    private TaskAdapter adapter;
    /**
     * Page to request next: reset to 1 by every refresh, raised by load-more, and rolled back in
     * loadError when that load-more fails.
     */
    private int pageNum = 1;
    /**
     * Set only between a load-more request and its outcome, so loadError knows whether pageNum has
     * to be undone.
     */
    private boolean loadingMore = false;

    private TextView topTitleView;
    private TextView contentTitleView;
    private LinearLayout contentLayout;
    private LinearLayout topLayout;
    private CustomNestedScrollView nestedScrollView;

    /**
     * State of the "only mine" filter, shared by both toggle rows; the presenter gets 1 when it is
     * true and 0 when it is false.
     */
    private boolean isSelf = false;
    private ImageView checkIcon;
    private ImageView topCheckIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_task);
        ActivityManager.addActivity(this, "BTaskActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and nulled so that no further delegate call reaches this
        // activity after it is gone.
        if (this.presenter != null) {
            this.presenter.onDestroy();
            this.presenter = null;
        }
        ActivityManager.removeActivity("BTaskActivity");
    }

    /**
     * initData depends on this running first, because adapter and topTitleView are created here
     * and used there.
     */
    @Override
    protected void initView() {
        initRefreshLayout();
        initTitleBar();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        // Load-more fires only when the user pulls up, not automatically on reaching the end of
        // the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //双击事件监听
        DoubleClick.registerDoubleClickListener(topTitleView, new DoubleClickListener());
        // Each row gets its own listener instance, but the state they flip lives in the activity's
        // isSelf field, so either row toggles the same filter.
        findView(R.id.rl_query_me).setOnClickListener(new QueryMeClickListener());
        findView(R.id.rl_top_query_me).setOnClickListener(new QueryMeClickListener());
        //查看/收起任务产品
        adapter.setOnItemChildClickListener(new TaskItemChildClickListener());
    }

    @Override
    protected void initListener() {
        // The presenter is created once and reused; the first load asks for all tasks (filter 0)
        // from page 1 with the loading dialog shown.
        if (this.presenter == null) {
            this.presenter = new BGetTaskListPresenter(this);
        }
        presenter.setIsSelf(0);
        showLoading("加载中...");
        pageNum = 1;
        presenter.onRefreshAction();
    }

    /**
     * True unless the stored account type is exactly "2"; when nothing is stored, the "" default
     * counts as a normal user.
     */
    public boolean isNormalUser() {
        return !"2".equals(SPUtils.get(Contact.TYPE, ""));
    }

    /**
     * 点击事件
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            BTaskActivity.this.finish();
        }
    }

    private void initTitleBar() {
        //返回
        TextView tvBaseTitleBack = findView(R.id.tv_base_title_back);
        tvBaseTitleBack.setText("首页");
        //内容标题
        contentTitleView = findView(R.id.tv_content_title);
        contentTitleView.setText("任务中心");
        //内容区域
        contentLayout = findView(R.id.content_layout);
        //顶部标题
        topTitleView = findView(R.id.tv_top_title);
        topTitleView.setText("任务中心");
        topTitleView.setAlpha(0f);
        //顶部区域
        topLayout = findView(R.id.top_layout);
        nestedScrollView = findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        View parentView = findView(R.id.ll_parent);
        // A layout pass puts topLayout back at its XML position, so after each global layout the
        // current scroll offset is replayed through onScrollChanged to pin it again.
        ViewTreeObserver viewTreeObserver = parentView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });

        //我相关
        checkIcon = findView(R.id.iv_check);
        checkIcon.setImageResource(R.drawable.screening_plate_item_normal);
        topCheckIcon = findView(R.id.iv_top_check);
        topCheckIcon.setImageResource(R.drawable.screening_plate_item_normal);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);//固定尺寸，不影响RecyclerView外部容器的尺寸
        // With nested scrolling off, the outer scroll view moves the list together with the rest
        // of the page instead of the list scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setPadding(0, 0, 0, ScreenUtil.dip2px(50));
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        adapter = new TaskAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置动画
    }

    /**
     * 标题栏渐变
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView nestedScrollView, int scrollX, int scrollY) {
        // Pins topLayout: it stays at contentLayout's top until the scroll passes it, then follows
        // scrollY to remain at the visible top. With contentLayout top 300, scrollY 120 gives top
        // 300 and scrollY 450 gives top 450.
        int top = Math.max(scrollY, contentLayout.getTop());
        topLayout.layout(0, top, topLayout.getWidth(), top + topLayout.getHeight());

        // The title switches straight between 0 and 1 as soon as the bottom edge of the in-content
        // title has scrolled out of view.
        if (scrollY >= contentTitleView.getBottom()) {
            topTitleView.setAlpha(1f);
        } else {
            topTitleView.setAlpha(0f);
        }
    }

    /**
     * 下拉刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pageNum = 1;
            presenter.onRefreshAction();
        }
    }

    /**
     * 上拉加载更多
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is raised before the request so getPage already returns the new number;
            // after pages 1 and 2, this asks for 3.
            pageNum++;
            loadingMore = true;
            presenter.onLoadAction();
        }
    }

    private void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void hideLoading() {
        // Both the refresh and the load-more animations are finished because this one callback
        // ends either kind of request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(BTaskActivity.this);
    }

    @Override
    public void loadError(String error) {
        // Undoes the increment from onLoadMore: a failed request for page 3 leaves pageNum at 2,
        // so the next pull asks for page 3 again.
        if (loadingMore) {
            loadingMore = false;
            pageNum--;
        }
        showShortToast(error);
    }

    private void showEmptyView(boolean on) {
        TextView tv_info = findView(R.id.tv_empty);
        if (on) {
            tv_info.setText("暂无任务~");
            tv_info.setVisibility(View.VISIBLE);
        } else {
            tv_info.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPage() {
        return pageNum + "";
    }

    /**
     * 设置最后一页
     */
    @Override
    public void isLastPage(boolean isLastPage) {
        // setNoMoreData(false) turns load-more back on after an earlier last page, for example
        // once a refresh has restarted at page 1.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setTaskList(List<UTask> taskList) {
        // The delivered list goes to adapter.setData, and the empty hint is then decided from the
        // adapter's data, so a null or empty result shows it.
        loadingMore = false;
        adapter.setData(taskList);
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 双击事件
     */
    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View view) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View view) {
            scrollToTop(nestedScrollView);
        }
    }

    //查看/收起任务产品: the product list of a card opens and closes with ll_child_list
    private class TaskItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            if (childView.getId() == R.id.ll_child_list) {
                // Flips the item's product-list flag and redraws only that row, so the card
                // expands or collapses without rebinding the whole list.
                UTask task = (UTask) adapter.getItem(position);
                task.setShowPList(!task.isShowPList);
                adapter.notifyItemChanged(position);
            }
        }
    }

    //是否仅我相关
    private class QueryMeClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Both icons change together so the header copy and the in-content copy agree; the
            // presenter flag is set before isSelf flips, then the list reloads from page 1 with
            // the dialog shown.
            if (!isSelf) {
                checkIcon.setImageResource(R.drawable.screening_plate_item_selected_new);
                topCheckIcon.setImageResource(R.drawable.screening_plate_item_selected_new);
                presenter.setIsSelf(1);
            } else {
                checkIcon.setImageResource(R.drawable.screening_plate_item_normal);
                topCheckIcon.setImageResource(R.drawable.screening_plate_item_normal);
                presenter.setIsSelf(0);
            }
            isSelf = !isSelf;
            showLoading("加载中...");
            pageNum = 1;
            presenter.onRefreshAction();
        }
    }
}
