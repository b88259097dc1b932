/*
 * Shows a paged list of the user's consults. BConsultGetListPresenter, created with
 * "myConsultList", fetches pages using the numbers from getPage and getPageSize and delivers
 * results through setConsultList and isLastPage. The page field and the loadingMore flag together
 * track pull-up loading, so loadError can roll back a failed next page. Tapping an item either
 * opens BConsultDetailsActivity with the consult as a serializable extra or joins the consult
 * through BConsultHandlePresenter, whose result reloads the list. The top bar uses the same pinned
 * divider and fading title as the details page, plus a back label taken from the launching intent.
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

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.ConsultListAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.BConsult;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.b.BConsultGetListPresenter;
import com.brarenex.clt.supplier.presenter.b.BConsultHandlePresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * Class：B端咨询列表
 */
public class BConsultListActivity extends BaseActivity implements BConsultGetListPresenter.IConsultListDelegate,
                                                                 BConsultHandlePresenter.IHandleConsultDelegate,
                                                                 CustomNestedScrollView.NestedScrollViewListener {


    private RefreshLayout refreshLayout;
    private BConsultGetListPresenter listPresenter;
    private ConsultListAdapter listAdapter;

    private CustomNestedScrollView scrollView;

    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;

    private BConsultHandlePresenter handlePresenter;

    /**
     * Page number starting at 1 and sent to the presenter; it resets to 1 on every refresh and
     * loadError rolls it back when a next-page load fails.
     */
    private int page = 1;
    // 是否正在上拉加载下一页
    private boolean loadingMore = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_consult_list);
        // Registered under a fixed name that onDestroy removes with the same string.
        ActivityManager.addActivity(this, "BConsultListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listPresenter != null) {
            listPresenter.onDestroy();
            listPresenter = null;
        }
        if (handlePresenter != null) {
            handlePresenter.onDestroy();
            handlePresenter = null;
        }
        ActivityManager.removeActivity("BConsultListActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTopBar();
        initRecyclerView();
    }

    /**
     * Same setup as the details page, minus the setEnableLoadMore(false) call.
     */
    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        // Auto load-more is off, so the next page loads only when the user pulls up past the
        // footer.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new ListRefreshListener());
        refreshLayout.setOnLoadMoreListener(new ListLoadMoreListener());
    }

    private void initTopBar() {
        ((TextView) findView(R.id.tv_base_title_back)).setText(getBackTitle());
        contentTitle = findView(R.id.tv_content_title);
        contentTitle.setText("我的咨询");
        contentLine = findView(R.id.v_content_line);
        topTitle = findView(R.id.tv_top_title);
        topTitle.setText("我的咨询");
        topTitle.setAlpha(0.f);
        topLine = findView(R.id.v_top_line);
        scrollView = findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);

        // A layout pass resets topLine's manual position, so the scroll handler runs again after
        // every global layout, including the first one.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BConsultListActivity.this.onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });

    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);//设置具有固定的大小
        recyclerView.setNestedScrollingEnabled(false);//设置嵌套滚动
        recyclerView.setFocusableInTouchMode(false);//设置不可获得焦点
        recyclerView.setPadding(0, 0, 0, ScreenUtil.dip2px(50));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new ConsultListAdapter(recyclerView);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void initData() {
        // Relies on topTitle and listAdapter, which initView creates.
        findView(R.id.ll_back).setOnClickListener(new ListBackClickListener());
        DoubleClick.registerDoubleClickListener(topTitle, new ListDoubleClickListener());
        findView(R.id.tv_consult_all).setOnClickListener(new ListAllClickListener());
        listAdapter.setOnItemChildClickListener(new ListItemChildClickListener());

    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {

        // Same pinning rule as the details page: the divider sits at the larger of y and
        // contentLine's top, and the title becomes fully visible once y reaches contentTitle's
        // bottom.
        int top = Math.max(y, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.f);
        } else {
            topTitle.setAlpha(0.f);
        }

    }

    private String getBackTitle() {
        // Without extras, or with an empty "backType", the label is "首页"; otherwise the caller's
        // label is shown as given.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return "首页";
        }
        String backType = bundle.getString("backType");
        if (backType == null || backType.isEmpty()) {
            return "首页";
        } else {
            return backType;
        }
    }

    @Override
    protected void initListener() {

        if (listPresenter == null) {
            // The "myConsultList" argument goes to the presenter unchanged; an existing instance
            // is reused if initListener runs again.
            listPresenter = new BConsultGetListPresenter(this, "myConsultList");
        }

        showLoading("加载中...");
        // The page resets before the first load so getPage returns "1".
        page = 1;
        listPresenter.onRefreshAction();

    }

    public boolean isNormalUser() {

        // Only a stored TYPE of "2" gives false; a missing value reads as "" and counts as a
        // normal user.
        if ("2".equals(SPUtils.get(Contact.TYPE, ""))) {
            return false;
        } else {
            return true;
        }

    }

    private void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        // Only a failed pull-up rolls back: from page 3 a failure returns page to 2, so the next
        // pull asks for 3 again, while a failed refresh leaves page at 1.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showShortToast(msg);
    }

    private void showEmptyView(boolean isEmpty) {
        LinearLayout emptyLayout = findView(R.id.ll_base_empty);

        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // The message text is set on every call, even when the empty layout is hidden.
        TextView emptyMsg = findView(R.id.tv_empty_msg);
        emptyMsg.setText("暂无询价~");

    }

    @Override
    public String getPage() {
        // The page as a decimal string, for example "1" right after a refresh.
        return page + "";
    }

    @Override
    public String getPageSize() {
        // Fixed page size of 15 items, also passed as a string.
        return "15";
    }

    @Override
    public void isLastPage(boolean isLast) {
        // Clears the flag so a later error is not treated as a next-page failure; when this is not
        // the last page, the footer is re-enabled after an earlier no-more-data state.
        loadingMore = false;
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * Interface：咨询列表回调实现
     */

    @Override
    public void setConsultList(List<BConsult> list) {
        // Clears loadingMore so a later error does not roll back the page.
        loadingMore = false;
        listAdapter.setData(list);
        if (listAdapter.getData() == null || listAdapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public void setHandleConsultResule(String msg) {
        loadSuccess(msg);
        // After a join, the list reloads from page 1 and the selected consult opens in the details
        // page. With no selection, only autoRefresh() is called.
        page = 1;
        listPresenter.onRefreshAction();

        BConsult selectedConsult = listPresenter.getSelectedConsult();
        if (selectedConsult == null) {
            refreshLayout.autoRefresh();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("Consult", selectedConsult);

        navigateTo(getContext(), BConsultDetailsActivity.class, bundle);

    }

    @Override
    public Context getContext() {
        return this;
    }

    //刷新
    public class ListRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Refresh restarts numbering at 1 before asking the presenter for data.
            page = 1;
            listPresenter.onRefreshAction();
        }
    }

    //加载更多
    public class ListLoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The page advances before the request so getPage already returns the new number;
            // loadingMore lets loadError undo this increment.
            page++;
            loadingMore = true;
            listPresenter.onLoadAction();
        }
    }

    //返回
    public class ListBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            finish();

        }
    }

    //双击事件监听
    public class ListDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }

    //查看全部咨询
    public class ListAllClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Opens the all-consults list without extras.
            navigateTo(getContext(), BConsultAllListActivity.class);

        }
    }

    class ListItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View view, int position) {

            //需要将 position 设置 一下
            listPresenter.setSelectedPosition(position);

            // The presenter resolves the selection from the position just set; a null result shows
            // a toast, triggers an auto refresh and stops.
            BConsult selectedConsult = listPresenter.getSelectedConsult();
            if (selectedConsult == null) {
                loadError("当前咨询有误！");
                refreshLayout.autoRefresh();
                return;
            }

            // rl_status always opens details, tv_consult_action joins when joinAccountId is 0 and
            // opens details otherwise, and taps on other child views do nothing after the check
            // above.
            if (view.getId() == R.id.rl_status) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("Consult", selectedConsult);

                navigateTo(getContext(), BConsultDetailsActivity.class, bundle);
            } else if (view.getId() == R.id.tv_consult_action) {
                if (selectedConsult.joinAccountId == 0) {
                    //接入
                    joinConsult(selectedConsult.consultId);
                } else {
                    //查看详情
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Consult", selectedConsult);
                    navigateTo(getContext(), BConsultDetailsActivity.class, bundle);
                }
            }

        }
    }

    /**
     * Creates the handle presenter on first use, shows a "接入中..." dialog and sends "joinConsult";
     * the result arrives in setHandleConsultResule.
     */
    private void joinConsult(long consultId) {

        if (handlePresenter == null) {
            handlePresenter = new BConsultHandlePresenter(this);
        }

        showLoading("接入中...");
        handlePresenter.onHandleConsultAction("joinConsult", consultId);

    }


}
