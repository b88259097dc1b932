/*
 * Shows a paged list of visit statistics for a chosen unit, "week" by default and changeable
 * through a popup, rendered by VisitStatisticsAdapter. The view interface exposes the request
 * inputs: page number, a fixed page size of 20, and the unit. pageNumber is therefore set before
 * each getVisitStatisticsData call. It is 1 with false for the first load or a refresh, and
 * incremented with true for load-more. Results return through setVisitStatisticsList,
 * onCheckAdapterType and isLastPage, and hideLoading ends the pull animations and the loading
 * dialog. A scroll listener pins the sequencing header and shows the top title once the content
 * title scrolls away.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.VisitStatisticsAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.VisitStatistics;
import com.brarenex.clt.supplier.presenter.g.GVisitStatisticsPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.VisitStatisticsStatePopup;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.viewinterface.g.IGVisitStatisticsViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 访问统计: visits of the home page and of the products, per day, week or month.
 */
public class GVisitStatisticsActivity extends MvpActivity<GVisitStatisticsPresenter> implements IGVisitStatisticsViewInfo,CustomNestedScrollView.NestedScrollViewListener
{
    private TextView topTitle;

    /**
     * Starts at 0 but is set to 1 in initListener before the first request; refresh resets it to 1
     * and load-more raises it by one.
     */
    private int pageNumber = 0;
    private VisitStatisticsAdapter adapter;
    private RefreshLayout refreshLayout;



    /**
     * Delegates to createPresenter, which builds a new GVisitStatisticsPresenter on each call.
     */
    @Override
    public BasePresenter initPresenter()
    {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // showVisitStatePopup builds its popup from baseContext, so it must be set before any
        // click can reach it.
        baseContext = this;
        setContentView(R.layout.activity_g_visit_statistics);
        // Registered under a string key; onDestroy removes the same key, so the two strings must
        // stay identical.
        ActivityManager.addActivity(this, "GVisitStatisticsActivity");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pending presenter requests are stopped once the screen is destroyed.
        presenter.stopOkGoRequest();
        ActivityManager.removeActivity("GVisitStatisticsActivity");
    }

    @Override
    protected void initView()
    {
        bindTopViews();
        initRefreshLayout();
        initTitleViews();
        // The adapter created here receives every later presenter callback, so it must exist
        // before initListener starts the first request.
        initRecyclerView();
    }

    private TextView contentTitle;
    private LinearLayout sequencingTop;
    private LinearLayout sequencingContent;
    private CustomNestedScrollView nestedScrollView;

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y)
    {
        // Keeps the header pinned: with sequencingContent at top 300, a scroll of 100 lays the
        // header out at 300, its own place; a scroll of 450 lays it out at 450, the top of the
        // viewport.
        int scrollYNext = Math.max(y, sequencingContent.getTop());
        sequencingTop.layout(0, scrollYNext, sequencingTop.getWidth(), scrollYNext + sequencingTop.getHeight());
        // With contentTitle bottom at 120, scrolling to 120 or further shows the top title fully;
        // anything less hides it.
        if (y >= contentTitle.getBottom())
        {
            topTitle.setAlpha(1);
        }
        else
        {
            topTitle.setAlpha(0);
        }
    }
    private void bindTopViews()
    {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        sequencingContent = (LinearLayout) findView(R.id.sequencing_content);
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        sequencingTop = (LinearLayout) findView(R.id.sequencing_top);

        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // Each layout pass puts the manually moved header back at its layout position, so the
        // scroll handler is rerun with the current offsets to pin it again.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                onScrollChanged(nestedScrollView,nestedScrollView.getScrollX(),nestedScrollView.getScrollY());
            }
        });
    }

    /**
     * RefreshLayout: configure refresh and load-more behaviour.
     */
    private void initRefreshLayout()
    {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Load-more only runs when the user pulls up, not automatically at the end of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * Title bar.
     */
    private TextView visitStateView;

    private void initTitleViews()
    {
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        // Shows the unit label sent by the presenter through setVisitState, and also anchors the
        // popup.
        visitStateView = (TextView) findView(R.id.tv_visit_state);
    }

    /**
     * RecyclerView.
     */
    private void initRecyclerView()
    {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VisitStatisticsAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The unit returned by getUnit and highlighted in the popup; onConfirm replaces it.
     */
    private String selectedState = "week";

    @Override
    protected void initData()
    {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.ll_visit_state).setOnClickListener(new VisitStateClickListener());

        // A double tap on the top title scrolls back to the top; a single tap only logs.
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }

    @Override
    protected void initListener()
    {
        // The presenter learns the unit before the first request, and pageNumber is set to 1 so
        // getPageNumber reports "1".
        presenter.setOnCheckVisitState(selectedState);
        LoadDialog.show(getContext(),"加载中...",false,true);
        pageNumber = 1;
        presenter.getVisitStatisticsData(false);
    }

    public GVisitStatisticsPresenter createPresenter()
    {

        return new GVisitStatisticsPresenter();
    }

    public class DoubleClickListener implements IOnDoubleClickListener
    {
        @Override
        public void OnSingleClick(View registerView)
        {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View registerView)
        {
            scrollToTop(nestedScrollView);
        }
    }

    /**
     * Show the visit state popup.
     */
    private VisitStatisticsStatePopup visitStatePopup = null;

    /**
     * Built lazily once; VisitStateClickListener reuses the instance afterwards, so the listener
     * set here stays attached.
     */
    private void showVisitStatePopup()
    {
        visitStatePopup = new VisitStatisticsStatePopup(baseContext);
        visitStatePopup.show(visitStateView);
        visitStatePopup.setSelectedItem(selectedState);
        visitStatePopup.setOnFunctionBtnListener(new VisitStatisticsStatePopup.IFunctionBtnListener()
        {
            @Override
            public void onConfirm(String state)
            {
                // The presenter and selectedState both take the new unit before autoRefresh starts
                // RefreshListener, which reloads page 1 with it.
                presenter.setOnCheckVisitState(state);
                selectedState = state;
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss()
            {

            }
        });
    }

    /**
     * View interface methods.
     */
    @Override
    public void hideLoading()
    {
        // Finishes both pull animations because this is called after either a refresh or a
        // load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }


    @Override
    public void loadSuccess(String msg)
    {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg)
    {
        showShortToast(msg);
    }

    @Override
    public String getPageNumber()
    {
        // The presenter gets the page as a string, e.g. "2" after one load-more.
        return String.valueOf(pageNumber);
    }

    @Override
    public String getUnit()
    {
        return selectedState;
    }

    @Override
    public void setVisitState(String state)
    {
        visitStateView.setText(state);
    }

    @Override
    public void onCheckAdapterType(boolean isShowEndCell)
    {
        adapter.setSingleDay(isShowEndCell);
    }

    @Override
    public void setVisitStatisticsList(List<VisitStatistics> list)
    {
        adapter.setData(list);

        // The empty view follows the size of the list just delivered.
        if (list.size() == 0)
        {
            // Display empty view.
            showEmptyView(true);
        }
        else
        {
            // Hide empty view.
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean isShow)
    {
        // Looked up on every call, and the empty message text is set each time.
        LinearLayout emptyView = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }

        TextView textView = (TextView) findView(R.id.tv_empty_msg);
        textView.setText("暂无访问统计信息~");
    }

    @Override
    public void isLastPage(boolean isLastPager)
    {
        // On the last page further pull-ups are blocked; otherwise the no-more-data state left by
        // an earlier last page is cleared so load-more works again.
        if (isLastPager)
        {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        else
        {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public String getPageSize()
    {
        // Fixed page size of 20 rows per request.
        return "20";
    }

    /**
     * Back click listener.
     */
    public class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    }

    /**
     * Visit state click listener.
     */
    public class VisitStateClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // An existing popup is shown again with its state intact instead of being rebuilt.
            if (visitStatePopup != null)
            {
                visitStatePopup.show(visitStateView);
            }
            else
            {
                showVisitStatePopup();
            }
        }
    }

    /**
     * Refresh and loading.
     */
    public class LoadMoreListener implements OnLoadMoreListener
    {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshlayout)
        {
            // Raised before the request so getPageNumber already reports the next page, e.g. 1
            // becomes 2.
            pageNumber++;
            presenter.getVisitStatisticsData(true);
        }
    }

    public class RefreshListener implements OnRefreshListener
    {
        @Override
        public void onRefresh(RefreshLayout refreshLayout)
        {
            // A refresh always restarts at page 1 and passes false, the same flag as the first
            // load.
            pageNumber = 1;
            presenter.getVisitStatisticsData(false);
        }
    }
}
