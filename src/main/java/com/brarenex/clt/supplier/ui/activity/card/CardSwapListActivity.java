/*
 * Shows a paged list of exchanged cards inside a scrolling page with a collapsing header, and
 * opens a card's details on tap. Data flows through CardSwapPresenter, which is built with this
 * activity as its delegate: the activity supplies the page number, page size and swap type, and it
 * receives the list, the last-page flag, messages and loading completion through the delegate
 * methods. The page counter is shared by the pull-to-refresh listener, the load-more listener and
 * the error callback. initView must run before initData, because initData attaches the item
 * listener to the adapter that initView creates.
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
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.card.CardSwapListAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.card.BaseCard;
import com.brarenex.clt.supplier.presenter.card.CardSwapPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class CardSwapListActivity extends BaseActivity implements CardSwapPresenter.ICardSwapDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private TextView topTitleView;
    private View topLineView;
    private TextView contentTitleView;
    private View contentLineView;

    private CardSwapPresenter presenter;
    private CardSwapListAdapter swapAdapter;

    /**
     * One-based page counter. The first load and each refresh reset it to 1, load-more raises it,
     * and a failed load lowers it again.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_swap_list);
        ActivityManager.addActivity(this,"CardSwapListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("CardSwapListActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTitleViews();
        initRecyclerView();
    }

    private void initRefreshLayout(){
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Load-more is allowed but only fires on an explicit pull, not automatically when the list
        // end is reached.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        // 刷新监听
        refreshLayout.setOnRefreshListener(new RefreshListener());
        // 加载更多
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initTitleViews(){
        String title = getTitleText();
        contentTitleView = (TextView) findView(R.id.tv_content_title);
        contentTitleView.setText(title);
        contentLineView = findView(R.id.v_content_line);

        topTitleView = (TextView) findView(R.id.tv_top_title);
        topTitleView.setText(title);
        topTitleView.setAlpha(0);
        topLineView = findView(R.id.v_top_line);

        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);

        // Re-applies the scroll-dependent header state after every layout pass. A layout pass puts
        // topLineView back at its laid-out position and would undo the manual layout done in
        // onScrollChanged. This also sets the initial state before any scroll happens.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView,nestedScrollView.getScrollX(),nestedScrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView(){
        RecyclerView mCardRecyclerView = (RecyclerView)findView(R.id.recyclerView);
        //优化RecyclerView
        mCardRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls as part of the outer
        // CustomNestedScrollView rather than on its own.
        mCardRecyclerView.setNestedScrollingEnabled(false);
        mCardRecyclerView.setFocusableInTouchMode(false);
        // 设置布局管理器
        mCardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 设置适配器
        swapAdapter = new CardSwapListAdapter(mCardRecyclerView);
        // The swap type from the launching intent is handed to the adapter before the adapter is
        // attached to the list.
        swapAdapter.setSwapType(getSwapType());
        mCardRecyclerView.setAdapter(swapAdapter);
        mCardRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void initData() {

        findView(R.id.ll_back).setOnClickListener(new CardSwapBackClickListener());

        // 设置Item子控件的点击事件
        swapAdapter.setOnItemChildClickListener(new ItemChildClickListener());

        // A double tap on the pinned top title scrolls the page back to the top; a single tap only
        // logs.
        DoubleClick.registerDoubleClickListener(topTitleView, new CardSwapDoubleClickListener());
    }

    /**
     * 滚动过程回调
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The top divider stays at the content divider until the scroll offset passes it, then
        // follows the offset. For example, with the content divider at 120, y = 50 gives 120 and y
        // = 200 gives 200.
        int max = Math.max(y, contentLineView.getTop());
        topLineView.layout(0, max, topLineView.getWidth(), max + topLineView.getHeight());

        // The pinned title switches fully on once the in-content title has scrolled completely
        // past, and fully off otherwise, with no fading in between.
        if(y >= contentTitleView.getBottom()){
            topTitleView.setAlpha(1);
        }else{
            topTitleView.setAlpha(0);
        }
    }

    public class CardSwapDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG","点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(nestedScrollView);
        }
    }

    /**
     * 请求名片交换列表
     */
    @Override
    protected void initListener() {
        // The presenter is created only once and then reused; onDestroy releases it and clears the
        // field.
        if(presenter == null) {
            presenter = new CardSwapPresenter(this);
        }

        LoadDialog.show(getContext(),"加载中...",false,true);
        // Starting from page 1 makes the first request behave like a refresh.
        page = 1;
        presenter.onRefreshAction();
    }

    @Override
    public void hideLoading() {
        // Both finish calls are made because this callback is not told whether a refresh or a
        // load-more was running.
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
        // Rolls back the increment made by load-more so the same page is asked for again. For
        // example, a failed load of page 3 leaves page at 2, and the next pull asks for 3 again.
        // Page 1 is never lowered further.
        if(page > 1){
            page--;
        }
        showShortToast(msg);
    }

    @Override
    public String getPage() {
        // Page and page size are returned as decimal strings, with 20 items per page.
        return page+"";
    }

    @Override
    public String getPageSize() {
        return "20";
    }

    @Override
    public Context getContext() {
        return this;
    }

    private Bundle getArgs(){
        return getIntent().getExtras();
    }

    private String getTitleText(){
        Bundle args = getArgs();
        // Without launch extras the default title is used; with extras the "title" value is used
        // as it is.
        if(args == null){
            return "名片交换列表";
        }else{
            return args.getString("title");
        }
    }

    @Override
    public String getSwapType() {
        Bundle args = getArgs();
        if(args == null){
            // Without extras the swap type is the empty string.
            return "";
        }else{
            return args.getString("SwapType");
        }
    }

    /**
     * 设置名片列表
     */
    @Override
    public void setSwapList(List<BaseCard> items) {
        // An empty result clears the adapter's current data and shows the empty hint, while a
        // non-empty one replaces it. items must not be null.
        if(items.size() == 0){
            swapAdapter.setData(items);
            showEmptyView(true);
        }else{
            swapAdapter.setData(items);

            showEmptyView(false);
        }
    }

    @Override
    public void isLastPage(boolean isReachLastPage) {
        // On the last page, load-more is closed with the no-more-data state. Otherwise that state
        // is cleared, so a refresh after reaching the end enables load-more again.
        if(isReachLastPage){
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else{
            refreshLayout.setNoMoreData(false);
        }
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener{
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Looks up the card by adapter position and passes its account id and type to the
            // details screen as strings.
            BaseCard entity = swapAdapter.getData().get(position);

            Bundle args = new Bundle();
            args.putString("accountId",entity.getAccountId()+"");
            args.putString("accountType",entity.getAccountType()+"");
            navigateTo(getContext(), CardDetailsActivity.class, args);
        }
    }

    /**
     * 刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A refresh always restarts from page 1.
            page = 1;
            presenter.onRefreshAction();
        }
    }

    /**
     * 加载更多
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is raised before the request so getPage already returns the next page when
            // the request starts; loadError undoes this if the request fails.
            page++;
            presenter.onLoadAction();
        }
    }

    /**
     * 显示或隐藏空列表提示
     */
    private void showEmptyView(boolean isEmpty){
        // The empty-hint views are looked up on every call, and the hint text is set each time,
        // whether the hint is shown or hidden.
        LinearLayout no_data = (LinearLayout)findView(R.id.ll_base_empty);
        if(isEmpty){
            no_data.setVisibility(View.VISIBLE);
        }else{
            no_data.setVisibility(View.GONE);
        }
        ((TextView)findView(R.id.tv_empty_msg)).setText("暂无更多信息~");
    }

    public class CardSwapBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }
}
