/*
 * Shows a paged list of business cards with pull-to-refresh and load-more. The activity holds the
 * page counter, and the presenter reads it through getPage and getPageSize. Refresh resets the
 * counter to 1, load-more increments it, and loadError rolls a failed increment back. Results
 * arrive through setSwapList and isLastPage. A fixed header title fades in, and a header line
 * stays pinned, as the outer scroll view moves. Double-tapping the title scrolls back to the top,
 * and tapping a card opens CardDetailsActivity for that account.
 */
package com.brarenex.clt.supplier.ui.activity.card;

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
import com.brarenex.clt.supplier.adapter.card.CardListAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.card.BaseCard;
import com.brarenex.clt.supplier.presenter.card.CardListPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class CardListActivity extends BaseActivity implements CardListPresenter.ICardListDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private CardListAdapter cardAdapter;
    private CardListPresenter presenter;
    /**
     * One-based page number sent to the presenter. It is reset to 1 on refresh, incremented before
     * each load-more and decremented when a load-more fails.
     */
    private int page = 1;

    /**
     * Header title and line that react to the scroll offset, as opposed to contentTitle and
     * contentLine, which are positioned inside the scrolled content.
     */
    private TextView topTitle;
    private View topLine;
    //内容展示部分
    private TextView contentTitle;
    private View contentLine;
    private CustomNestedScrollView scrollView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        ActivityManager.addActivity(this, "CardListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("CardListActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTitleViews();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        // Unlike the image page, load-more stays enabled here, driven by LoadMoreListener.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());

    }

    private void initTitleViews() {
        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = findView(R.id.tv_top_title);
        // Starts invisible; onScrollChanged makes it opaque once the content title has been
        // scrolled past.
        topTitle.setAlpha(0f);
        topLine = findView(R.id.v_top_line);

        scrollView = findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);

        //布局完成时按当前滚动位置刷新顶部视图
        final ViewTreeObserver vto = findView(R.id.ll_parent).getViewTreeObserver();
        // Runs the scroll handler after every layout pass, so the header matches the current
        // offset even before the user scrolls, for example after new rows change the content
        // height.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the outer CustomNestedScrollView does the scrolling and
        // reports the offsets that drive the header.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        cardAdapter = new CardListAdapter(recyclerView);
        recyclerView.setAdapter(cardAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        cardAdapter.setOnItemChildClickListener(new ItemChildClickListener());
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());

    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int l, int t) {
        //设置TopView的位置
        int top = Math.max(t, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        // This is a binary switch, not a fade: the title is fully opaque once the offset reaches
        // the content title's bottom, and hidden otherwise.
        if (t >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }


    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The position indexes the adapter's current data, and both ids are turned into
            // strings by concatenation before being passed.
            BaseCard card = cardAdapter.getData().get(position);

            Bundle bundle = new Bundle();
            bundle.putString("accountId", "" + card.getAccountId());
            bundle.putString("accountType", "" + card.getAccountType());
            navigateTo(getContext(), CardDetailsActivity.class, bundle);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    protected void initListener() {
        if (presenter == null) {
            presenter = new CardListPresenter(this);
        }
        LoadDialog.show(getContext(), "加载中...", false, true);

        // The first load always starts at page 1, as a refresh does.
        page = 1;
        presenter.onRefreshAction();
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            page = 1;
            presenter.onRefreshAction();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The counter is incremented before the request so getPage already returns the page
            // being loaded; loadError undoes this if the request fails.
            page++;
            presenter.onLoadAction();
        }
    }

    @Override
    public void hideLoading() {
        // Ends both the refresh and load-more indicators and the dialog, because the same callback
        // serves every request type.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String result) {
        showShortToast(result);
    }

    @Override
    public void loadError(String result) {
        // Only rolls back pages past the first. A failed load of page 3 returns to 2 so the next
        // load-more asks for 3 again, while a failed first page stays at 1.
        if (page > 1) {
            page--;
        }
        showShortToast(result);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPage() {
        // The presenter takes the page as a string, and the page size is fixed at 20.
        return page + "";
    }

    @Override
    public String getPageSize() {
        return "20";
    }

    @Override
    public void setSwapList(List<BaseCard> mListData) {
        // An empty list clears the adapter rows and shows the empty view.
        if(mListData.size() == 0) {
            //无数据
            cardAdapter.setData(mListData);
            showEmptyView(true);
        } else {
            cardAdapter.setData(mListData);
            showEmptyView(false);
        }
    }

    @Override
    public void isLastPage(boolean isCan) {
        // true marks the footer as having no more data and stops load-more; false clears that flag
        // so load-more works again, for example after a refresh.
        if(isCan) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    private void showEmptyView(boolean isEmpty) {
        // Both views are looked up on each call, and the message text is set whether or not the
        // empty layout is shown.
        LinearLayout emptyLayout = findView(R.id.ll_base_empty);
        if(isEmpty) {
            //显示无数据布局
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        TextView emptyMsg = findView(R.id.tv_empty_msg);
        emptyMsg.setText("暂无更多信息~");
    }


    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // A double tap on the fixed title scrolls the outer view back to the top; a single tap
            // only logs.
            scrollToTop(scrollView);
        }
    }
}
