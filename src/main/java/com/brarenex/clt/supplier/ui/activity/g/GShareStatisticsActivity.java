/*
 * Shows a paged list of share statistics records, sortable by share time or visit count and
 * limited by a date range picked in a side drawer. For accounts whose stored type is not "2", the
 * list can also be limited to one child account chosen from a horizontal strip. The activity is
 * the view of GShareStatisticsPresenter: refresh, load-more, sort, date and child account changes
 * update fields here and ask the presenter to load. The getters expose page, size, sort, order,
 * dates, child account id and user type for the request. pageNumber and loadingMore are shared by
 * the refresh listeners, getPageNumber and setListData, and item taps open a product or supplier
 * screen.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.ShareStatisticsAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.ShareAnalysis;
import com.brarenex.clt.supplier.presenter.g.GShareStatisticsPresenter;
import com.brarenex.clt.supplier.ui.fragment.ScreeningDateFragmentNew;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.viewinterface.g.IGShareStatisticsViewInfo;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 分享统计界面: the shares made, with their share and visit counts, sortable by share time or
 * visits, with the date drawer of GShareStatisticsActivity. An account of another type than "2" also
 * filters by child account (the "全部" entry first).
 */
public class GShareStatisticsActivity extends MvpActivity implements IGShareStatisticsViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;        //  刷新加载
    private ShareStatisticsAdapter adapter;       //  分享统计适配器
    /**
     * Backs the horizontal child account strip. setChildAccountList fills it, and its fillData
     * colours the chosen entry.
     */
    private ChildAccountAdapter childAdapter;   //  子账号筛选适配器
    /**
     * Set by ChildAccountClickListener and read through getChildAccountId for each request.
     */
    private String childAccountId = "";     //  选中的子账号，空为全部
    /**
     * Last page that has been loaded. It becomes 1 on initData, a refresh, a sort tap or a child
     * account tap, and grows by one only in setListData after a load-more.
     */
    private int pageNumber = 0;     //  页码
    /**
     * While true, getPageNumber asks for the page after pageNumber. It is set in onLoadMore and
     * cleared by setListData or a refresh.
     */
    private boolean loadingMore = false;    //  是否正在加载下一页

    private CustomNestedScrollView scrollView;  //  滑动布局
    private TextView contentTitle;  //  内容布局中的标题
    private LinearLayout contentLayout; //  内容布局中 View
    private TextView topTitle;  //  置顶标题
    private LinearLayout topLayout; //  置顶布局中的 View
    private TextView totalCountText;    //  共 XX 条数据

    //  顶部查询条件排序布局
    private TextView timeSortText;    //  分享时间排序
    /**
     * Cycles 0 → -1 → 1 → 0 on each tap, where -1 is descending and 1 is ascending.
     */
    private int timeSortState = 0;    //  初始化：无排序
    private ImageView timeSortArrow;  //  分享时间排序箭头标签
    private TextView countSortText;   //  访问量排序
    private int countSortState = 0;   //  初始化：无排序
    private ImageView countSortArrow; //  访问量排序箭头标签

    private RelativeLayout screeningTopLayout;   //  筛选条件布局
    private ImageView screeningDeleteButton;     //  清除筛选条件布局
    private TextView screeningResultText;    //  日期筛选结果描述
    private TextView dateFilterText;   //  筛选
    private RelativeLayout screeningContentLayout;   //  筛选条件布局

    //  右侧滑动筛选
    private DrawerLayout drawerLayout;   //  侧滑样式布局
    private FrameLayout drawerContent;  //  侧滑布局
    private ScreeningDateFragmentNew screeningFragment;   //  筛选日期辅助浮层
    private boolean screeningApplied = false;    //  筛选条件是否被应用
    private String defaultTime = "";  //  默认时间
    private String startDate = "";    //  起始时间
    private String endDate = "";      //  结束时间

    //  排序参数
    private String sortField = "";      //  排序字段
    /**
     * Takes the state of the column tapped last, so getOrder always reflects the active column.
     */
    private int sortOrderIndex = 0;     //  排序方向：0 无，1 升序，-1 降序

    @Override
    public BasePresenter createPresenter() {
        // Hands the base class a GShareStatisticsPresenter; every cast of presenter in this class
        // relies on that type.
        return buildPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_share_statistics);
        // Registered under a fixed key that onDestroy must repeat exactly.
        ActivityManager.addActivity(this, "GShareStatisticsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GShareStatisticsPresenter) presenter).stopOkGoRequest();
        // Same key as addActivity in onCreate.
        ActivityManager.removeActivity("GShareStatisticsActivity");
    }

    /**
     * initChildAccountView runs last and builds the strip even for type "2", only hiding it in
     * that case.
     */
    @Override
    protected void initView() {
        //  0、初始化标题栏
        initTitleBar();
        //  1、初始化置顶栏
        initTopViews();
        //  2、初始化下拉刷新
        initRefreshLayout();
        //  3、初始化 RecyclerView
        initRecyclerView();
        //  4、初始化筛选侧滑栏
        initScreeningDrawer();
        //  5、初始化子账号筛选
        initChildAccountView();
    }

    private void initTitleBar() {
        contentTitle = findView(R.id.tv_content_title);
        contentLayout = findView(R.id.sequencing_content);
        topTitle = findView(R.id.tv_top_title);
        topTitle.setAlpha(0.0f);
        topLayout = findView(R.id.sequencing_top);
        scrollView = findView(R.id.nestedScrollView);
        // Scroll offsets come back to this activity through onScrollChanged.
        scrollView.setScrollListener(this);
        // Re-pins the bar after every layout pass, since a relayout returns it to its position in
        // the layout file.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The pinned bar stays at the content bar's top until the scroll passes it, then tracks
        // the scroll. Example: with content top 300, y = 50 gives 300, and y = 420 gives 420.
        int childTopAtParent = Math.max(y, contentLayout.getTop());
        topLayout.layout(0, childTopAtParent, topLayout.getWidth(), childTopAtParent + topLayout.getHeight());
        // The top title is shown only after the in-content title's bottom edge has scrolled out of
        // view.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    private void initTopViews() {
        totalCountText = findView(R.id.tv_top_number);
        timeSortText = findView(R.id.tv_top_time);
        timeSortArrow = findView(R.id.iv_top_time_tags);
        timeSortText.setText("分享时间");
        timeSortText.setTextColor(Color.parseColor("#666666"));
        timeSortArrow.setImageResource(R.drawable.g_sorting_normal);
        // Both columns start unsorted, in line with sortField "" and sortOrderIndex 0.
        timeSortState = 0;

        countSortText = findView(R.id.tv_top_acount);
        countSortArrow = findView(R.id.iv_top_acount_tags);
        countSortText.setText("访问量");
        countSortText.setTextColor(Color.parseColor("#666666"));
        countSortArrow.setImageResource(R.drawable.g_sorting_normal);
        countSortState = 0;

        screeningTopLayout = findView(R.id.item_top_layout);    //  筛选结果布局
        screeningDeleteButton = findView(R.id.iv_screening_top_delete); //  删除结果筛选按钮
        screeningResultText = findView(R.id.tv_screening_top_result);   //  筛选结果描述
        dateFilterText = findView(R.id.tv_top_date);    //  筛选
        screeningApplied = false;
        dateFilterText.setText("筛选");
        dateFilterText.setTextColor(Color.parseColor("#666666"));
        screeningContentLayout = findView(R.id.item_content_layout);    //  筛选结果布局
        // Hidden until setScreeningResultHeader receives non-empty text.
        screeningTopLayout.setVisibility(View.GONE);
        screeningContentLayout.setVisibility(View.GONE);
        screeningDeleteButton.setOnClickListener(new ClearScreeningListener());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The list moves with the outer scroll view, whose offset drives the pinned bar.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        //  使用 LinearLayoutManager 方式
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShareStatisticsAdapter(recyclerView);
        // The adapter gets the stored user type, read once when the list is built.
        adapter.setShareType(getUserType());
        recyclerView.setAdapter(adapter);
        //  设置 RecyclerView 的动画形式
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 当前用户类型是否不为 "2"
     */
    public boolean isNotTypeTwo() {
        // The stored user type is read with "" as default, so a missing value counts as not "2"
        // and the child account filter stays available.
        String type = (String) SPUtils.get(Contact.TYPE, "");
        return !"2".equals(type);
    }

    private void initScreeningDrawer() {
        drawerLayout = findView(R.id.drawer_layout);    //  侧滑布局
        drawerContent = findView(R.id.drawer_content);  //  侧滑内容
        //  初始化 ScreeningDateFragmentNew
        screeningFragment = new ScreeningDateFragmentNew();
        // The fragment is committed into the drawer container, and its listener is attached before
        // the drawer can be opened.
        getSupportFragmentManager().beginTransaction().replace(R.id.drawer_content, screeningFragment).commit();
        //  添加筛选监听
        screeningFragment.setOnDateSelectListener(new ScreeningDateFragmentNew.DateSelectListener() {
            @Override
            public void onDateSelected(String ds, String sd, String ed) {
                LogManager.w("TAG", "defaultTime:" + ds + ">>>>>>startTime:" + sd + ">>>>>>>endTime:" + ed);
                // Stored before autoRefresh so the new request reads this range through the date
                // getters.
                defaultTime = ds;
                startDate = sd;
                endDate = ed;
                drawerLayout.closeDrawers();
                //  自动刷新
                refreshLayout.autoRefresh();
                //  更新顶部筛选结果
                ((GShareStatisticsPresenter) presenter).setScreeningResultHeader();
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        // Loading more needs a pull-up; reaching the end of the list does not start it.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        //  绑定下拉刷新监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down refresh restarts at page 1 and passes false; loading more requests
                // the next page and passes true, and the page advances once its data arrives.
                // Example: after a refresh and two load-mores getPageNumber returns "3".
                pageNumber = 1;
                // Clearing the flag means the refresh asks for page "1" even if a load-more was
                // pending.
                loadingMore = false;
                ((GShareStatisticsPresenter) presenter).getShareStatisticsData(false);
            }
        });
        //  绑定上拉加载监听器
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Only the flag changes here. getPageNumber requests pageNumber + 1, and
                // setListData commits the step once data arrives; without that, the next pull
                // repeats the same page.
                loadingMore = true;
                ((GShareStatisticsPresenter) presenter).getShareStatisticsData(true);
            }
        });
    }

    /**
     * Also attaches the item action listener to the adapter, so initRecyclerView must already have
     * run.
     */
    @Override
    protected void initListener() {
        //  0、设置返回按钮监听
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //  1、设置时间排序箭头点击监听
        findView(R.id.ll_top_time).setOnClickListener(new TimeSortClickListener());
        //  2、设置访问量排序箭头点击监听
        findView(R.id.ll_top_acount).setOnClickListener(new CountSortClickListener());
        //  3、设置筛选按钮监听
        findView(R.id.ll_top_date).setOnClickListener(new OpenFilterListener());
        //  4、设置 RecyclerView 的监听
        adapter.setActionListener(new ItemActionListener());
        //  5、注册双击事件
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }

    /**
     * A single tap only logs; a double tap scrolls the outer view back to the top.
     */
    public class DoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View view) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View view) {
            scrollToTop(scrollView);
        }
    }

    /**
     * 清除筛选条件监听器
     */
    public class ClearScreeningListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Empty values drop the date range from the next request, and the header rows hide at
            // once.
            defaultTime = "";
            startDate = "";
            endDate = "";
            screeningTopLayout.setVisibility(View.GONE);
            screeningContentLayout.setVisibility(View.GONE);
            // The refresh restarts at page 1 without dates. resetScreening then clears the
            // drawer's selection to match.
            refreshLayout.autoRefresh();
            //  重置筛选条件
            screeningFragment.resetScreening();
        }
    }

    public class OpenFilterListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only opens the drawer; nothing reloads until a date is picked.
            drawerLayout.openDrawer(drawerContent);
        }
    }

    //  分享时间排序
    public class TimeSortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only one column sorts at a time. The visit column is reset first, so returning here
            // after it starts again at descending.
            resetCountSort();       //  重置访问量排序
            sortField = "shareTime";
            timeSortText.setTextColor(Color.parseColor("#0075FF"));
            timeSortArrow.setImageResource(R.drawable.g_sorting_normal);
            //  切换排序按钮
            if (timeSortState == 0) {
                // First tap sorts descending with the down arrow; the next gives ascending, and a
                // third clears sortField and greys the label. Example: taps give desc, asc, then
                // no sort.
                timeSortArrow.setImageResource(R.drawable.g_sorting_down);
                timeSortState = -1;
            } else {
                if (timeSortState == -1) {
                    timeSortArrow.setImageResource(R.drawable.g_sorting_up);
                    timeSortState = 1;
                } else {
                    sortField = "";
                    timeSortState = 0;
                    timeSortText.setTextColor(Color.parseColor("#666666"));
                }
            }
            // getOrder maps -1, 1 and 0 to "desc", "asc" and "".
            sortOrderIndex = timeSortState;
            // Restarts paging at 1 before the refresh, which sets it again.
            pageNumber = 1;
            refreshLayout.autoRefresh();
        }
    }

    //  访问量排序
    public class CountSortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Mirror of the share time sort for the field readCount; a tap here resets the time
            // column.
            resetTimeSort();        //  重置分享时间排序
            sortField = "readCount";
            countSortText.setTextColor(Color.parseColor("#0075FF"));
            countSortArrow.setImageResource(R.drawable.g_sorting_normal);
            //  切换排序按钮
            if (countSortState == 0) {
                countSortArrow.setImageResource(R.drawable.g_sorting_down);
                countSortState = -1;
            } else {
                if (countSortState == -1) {
                    countSortArrow.setImageResource(R.drawable.g_sorting_up);
                    countSortState = 1;
                } else {
                    sortField = "";
                    countSortState = 0;
                    countSortText.setTextColor(Color.parseColor("#666666"));
                }
            }
            sortOrderIndex = countSortState;
            pageNumber = 1;
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Resets only the time column's state and looks; the caller sets sortField and sortOrderIndex
     * right after.
     */
    private void resetTimeSort() {
        timeSortState = 0;
        timeSortText.setTextColor(Color.parseColor("#666666"));
        timeSortArrow.setImageResource(R.drawable.g_sorting_normal);
    }

    private void resetCountSort() {
        countSortState = 0;
        countSortText.setTextColor(Color.parseColor("#666666"));
        countSortArrow.setImageResource(R.drawable.g_sorting_normal);
    }

    /**
     * The first load asks for page 1 directly behind a LoadDialog. Child accounts are requested
     * only for types other than "2", the same check that hides the strip.
     */
    @Override
    protected void initData() {
        //  1、网络加载状态
        LoadDialog.show(getContext(), "加载中...", false, true);
        //  2、刷新列表
        pageNumber = 1;
        ((GShareStatisticsPresenter) presenter).getShareStatisticsData(false);
        //  3、子账号列表
        if (isNotTypeTwo()) {
            ((GShareStatisticsPresenter) presenter).getChildAccountData();
        }
    }

    @Override
    public void hideLoading() {
        // Ends whichever gesture is active and dismisses the dialog shown by initData.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    /**
     * 通用成功信息提示窗
     */
    @Override
    public void loadSuccess(String str) {
        showShortToast(str);
    }

    /**
     * 通用错误信息提示窗
     */
    @Override
    public void loadError(String error) {
        showShortToast(error);
    }

    public GShareStatisticsPresenter buildPresenter() {
        return new GShareStatisticsPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageNumber() {
        // Example: pageNumber 3 with a load-more pending gives "4".
        return (loadingMore ? pageNumber + 1 : pageNumber) + "";
    }

    @Override
    public String getPageSize() {
        // Fixed page size of 10 records.
        return "10";
    }

    @Override
    public String getSort() {
        return sortField;
    }

    @Override
    public String getOrder() {
        // Any value other than 0 or 1 gives "desc", the -1 step of the cycle.
        if (sortOrderIndex == 0) {
            return "";
        } else if (sortOrderIndex == 1) {
            return "asc";
        } else {
            return "desc";
        }
    }

    @Override
    public String getDefaultTime() {
        return defaultTime;
    }

    @Override
    public String getStartDate() {
        return startDate;
    }

    @Override
    public String getEndDate() {
        return endDate;
    }

    @Override
    public void setScreeningResultHeader(String result) {
        // Only the empty string hides the rows; any other text is shown in both rows.
        if ("".equals(result)) {
            screeningTopLayout.setVisibility(View.GONE);
            screeningContentLayout.setVisibility(View.GONE);
        } else {
            screeningTopLayout.setVisibility(View.VISIBLE);
            screeningContentLayout.setVisibility(View.VISIBLE);
            screeningResultText.setText(result);
        }
    }

    @Override
    public void setListData(List<ShareAnalysis> list) {
        // The only place the page advances, once a load-more answer has arrived.
        if (loadingMore) {
            pageNumber++;
            loadingMore = false;
        }
        // The list is passed to the adapter as a whole, and an empty one shows the placeholder.
        adapter.setData(list);
        if (list.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    /**
     * 显示或隐藏空数据布局
     */
    private void showEmptyView(boolean isEmpty) {
        // Looked up on each call, and the message is reset each time.
        LinearLayout emptyLayout = findView(R.id.ll_base_empty);
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        TextView tvMessage = findView(R.id.tv_empty_msg);
        tvMessage.setText("暂无数据~");
    }

    @Override
    public void setContentListSize(String size) {
        // Shares the total label with setChildAccountCount, ending in 条数据 instead of 条分享;
        // whichever is called later decides the text shown.
        totalCountText.setText("共" + size + "条数据");
    }

    @Override
    public void setChildAccountCount(String count) {
        totalCountText.setText("共" + count + "条分享");
    }

    @Override
    public String getChildAccountId() {
        return childAccountId;
    }

    @Override
    public String getUserType() {
        // Returns the same stored value that isNotTypeTwo checks, as is, with "" when nothing is
        // stored.
        return (String) SPUtils.get(Contact.TYPE, "");
    }

    /**
     * The child account filter is only offered to accounts of another type than "2".
     */
    private void initChildAccountView() {
        RecyclerView childRecyclerView = findView(R.id.rv_child_account);
        childRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        childAdapter = new ChildAccountAdapter(childRecyclerView);
        childRecyclerView.setAdapter(childAdapter);
        // Taps reach this listener as item child clicks, because the adapter registers tv_name in
        // setItemChildListener.
        childAdapter.setOnItemChildClickListener(new ChildAccountClickListener());
        // For type "2" the title and the strip are hidden, and initData never requests child
        // accounts.
        if (!isNotTypeTwo()) {
            findView(R.id.tv_child_account_title).setVisibility(View.GONE);
            childRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setChildAccountList(List<Account> list) {
        // The list is shown as given; the entry whose isOnline is "1" is drawn as chosen.
        childAdapter.setData(list);
    }

    /**
     * The chosen account is the one with isOnline "1"; a tap moves the mark and reloads page 1.
     */
    class ChildAccountClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The mark is rewritten on every entry of the presenter's child list, so only the
            // tapped index gets "1". Example: three accounts and a tap at 1 give "0", "1", "0".
            List<Account> accounts = ((GShareStatisticsPresenter) presenter).getChildList();
            for (int i = 0; i < accounts.size(); i++) {
                accounts.get(i).isOnline = (i == position) ? "1" : "0";
            }
            // The id of the tapped entry becomes the filter for the next request.
            childAccountId = accounts.get(position).id;
            // Redraws the whole strip so fillData recolours both the old and the new choice.
            childAdapter.notifyDataSetChanged();
            // The filtered list starts again from page 1 with the new child account.
            pageNumber = 1;
            refreshLayout.autoRefresh();
        }
    }

    class ChildAccountAdapter extends BGARecyclerViewAdapter<Account> {
        ChildAccountAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.activity_g_share_statistics_child_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            // Only the name view is clickable; taps there come through as item child clicks with
            // their position.
            helper.setItemChildClickListener(R.id.tv_name);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Account model) {
            TextView name = helper.getTextView(R.id.tv_name);
            name.setText(model.nickName);
            // Chosen entries get blue text on light blue; others get dark text on grey.
            boolean selected = "1".equals(model.isOnline);
            name.setTextColor(Color.parseColor(selected ? "#0075FF" : "#333333"));
            name.setBackgroundColor(Color.parseColor(selected ? "#E5F1FF" : "#EDF0F5"));
        }
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // The last page ends loading more with a no-more-data footer. Otherwise the flag is
        // cleared so pulling up works again.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    class ItemActionListener implements ShareStatisticsAdapter.ShareActionListener {

        @Override
        public void onShareClick(int position) {
            Bundle bundle = new Bundle();
            // The position indexes the presenter's record list, and the product id is passed under
            // the key "pId".
            ShareAnalysis shareAnalysis = ((GShareStatisticsPresenter) presenter).getShareStatisticsByPosition(position);
            bundle.putString("pId", shareAnalysis.productId);
            navigateTo(getContext(), GProductDetailsActivity.class, bundle);
        }

        @Override
        public void onSupplierClick(int position) {
            ShareAnalysis shareAnalysis = ((GShareStatisticsPresenter) presenter).getShareStatisticsByPosition(position);
            Bundle bundle = new Bundle();
            // The supplier screen gets the record's productBusinessId under the key "businessId".
            bundle.putString("businessId", shareAnalysis.productBusinessId);
            navigateTo(getContext(), GSupplierActivity.class, bundle);
        }
    }

    /**
     * 返回按钮监听
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes only this screen; onDestroy then unregisters it.
            finish();
        }
    }
}
