/*
 * Shows a paged list of hot-search entries for the kind named by the intent extra "type" ("AppHot"
 * or "PCHot"), loaded through BPermissionsHotPresenter. The presenter pulls the page number, type
 * code and level from this activity's getters, then pushes results back through setHotList,
 * setHotNum, isLastPage, hideLoading and loadError. pageIndex and loadingMore are shared state
 * between the refresh listeners and those callbacks. The page is reset to 1 on every resume and
 * every pull-to-refresh, raised on load-more, and lowered again if that load-more fails. A scroll
 * listener fades in a top title and keeps a divider line pinned while the content scrolls.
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.PermissionsHotAdapter;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.SearchHot;
import com.brarenex.clt.supplier.presenter.b.BPermissionsHotPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DoubleClick;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.IOnDoubleClickListener;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class BPermissionsHotActivity extends MvpActivity implements BPermissionsHotPresenter.HotDelegate, CustomNestedScrollView.NestedScrollViewListener {
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public BasePresenter initPresenter() {
        // Builds the presenter that every cast to BPermissionsHotPresenter in this class relies
        // on.
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_permissions_hot);
        // Registered under the same string key that onDestroy removes, so the two keys must stay
        // identical.
        ActivityManager.addActivity(this, "BPermissionsHotActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the setting screen, so the list and count
        // are reloaded from page 1 each time; hideLoading dismisses this dialog.
        LoadDialog.show(getContext(), "加载中...", false, true);
        pageIndex = 1;
        ((BPermissionsHotPresenter) presenter).onRefreshAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            ((BPermissionsHotPresenter) presenter).onDestroy();
        }
        ActivityManager.removeActivity("BPermissionsHotActivity");
    }

    private Bundle getExtras() {
        return getIntent().getExtras();
    }

    /**
     * Returns "" when there are no extras or no "type" key, so callers can compare with equals
     * without null checks; unknown values fall through to each method's default branch.
     */
    private String getHotType() {
        Bundle extras = getExtras();
        if (extras == null) {
            return "";
        }
        String hotType = extras.getString("type");
        return hotType == null ? "" : hotType;
    }


//..........................................................ui..........................................................

    private RefreshLayout refreshLayout;

    private CustomNestedScrollView nestedScrollView;
    private PermissionsHotAdapter hotAdapter;

    private TextView topTitle;
    //内容的标题
    private TextView contentTitle;
    //权限类型的标题
    private TextView typeTitle;

    private View contentLine;
    private View topLine;

    //可用数量
    private TextView numText;
    private TextView setTypeText;

    @Override
    protected void initView() {
        initRefreshLayout();
        initHeader();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Auto load-more is off, so the next page is requested only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            pageIndex = 1;
            ((BPermissionsHotPresenter) presenter).onRefreshAction();
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Raised before the presenter call because the presenter reads it through
            // getPageNumber; loadingMore lets loadError undo it, e.g. a failed request for page 3
            // rolls pageIndex back to 2.
            pageIndex++;
            loadingMore = true;
            ((BPermissionsHotPresenter) presenter).onLoadAction();
        }
    }

    private void initHeader() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);

        typeTitle = (TextView) findView(R.id.tvTypeTitle);

        topTitle = (TextView) findView(R.id.tv_top_title);
        // Starts transparent; onScrollChanged makes it opaque once the in-content title scrolls
        // away.
        topTitle.setAlpha(0.0f);
        topLine = findView(R.id.v_top_line);

        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        View rootView = findView(R.id.ll_parent);
        // Reapplies onScrollChanged after every layout pass, because view tops are only known
        // after layout and a relayout can move topLine back; the listener is never removed.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                    }
                }
        );

        numText = (TextView) findView(R.id.tvNum);

        setTitles();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with the outer scroll view instead of
        // scrolling by itself.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        hotAdapter = new PermissionsHotAdapter(recyclerView);
        recyclerView.setAdapter(hotAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void updateSetButton(int num) {
        setTypeText = (TextView) findView(R.id.tvSetType);
        // Same threshold as SettingClickListener, so the label always matches where the button
        // leads.
        if (num <= 0) {
            setTypeText.setText("去购买");
        } else {
            setTypeText.setText("去设置");
        }
    }

    private void setTitles() {
        String hotType = getHotType();
        // An empty or unknown type keeps whatever titles the layout defines.
        if (hotType.isEmpty()) {
            return;
        }
        if ("AppHot".equals(hotType)) {
            topTitle.setText("移动端热搜");
            contentTitle.setText("移动端热搜");
            typeTitle.setText("移动端热搜");
        } else if ("PCHot".equals(hotType)) {
            topTitle.setText("PC端热搜");
            contentTitle.setText("PC端热搜");
            typeTitle.setText("PC端热搜");
        }
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.ll_setting).setOnClickListener(new SettingClickListener());

        hotAdapter.setOnItemChildClickListener(new ChildClickListener());

        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }

    public class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Decides from the presenter's count, not from the numText label.
            int hotNum = ((BPermissionsHotPresenter) presenter).getHotNum();
            //没有可用数量
            if (hotNum <= 0) {
                //购买服务
                navigateTo(getContext(), BServiceActivity.class);
            } else {
                //选择热搜设置页
                Bundle bundle = new Bundle();
                // Passes the type on so the setting screen computes the same level.
                bundle.putString("type", getHotType());
                navigateTo(getContext(), BPermissionsHotSettingActivity.class, bundle);
            }
        }
    }

    //监听滑动事件
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {

        //内容头部top
        int contentTop = Math.max(y, contentLine.getTop());
        // Pins the line at max(scrollY, contentLine top): with contentLine at 300 and y = 120 it
        // stays at 300; with y = 450 it moves to 450 and stays at the visible top.
        topLine.layout(0, contentTop, topLine.getWidth(), contentTop + topLine.getHeight());

        // The top title shows only once the scroll offset passes the bottom of the in-content
        // title.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.0f);
        } else {
            topTitle.setAlpha(0.0f);
        }
    }

    //点击头部返回按钮
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    //点击头部标题进行双击滚动到头部
    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(nestedScrollView);
        }
    }


    @Override
    public void hideLoading() {
        // Both are finished whichever gesture started the request, so one callback serves refresh
        // and load-more.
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
        // Only a failed load-more rolls the page back; a failed refresh leaves pageIndex at 1.
        if (loadingMore) {
            loadingMore = false;
            pageIndex--;
        }
        showShortToast(msg);
    }

    public BPermissionsHotPresenter createPresenter() {
        return new BPermissionsHotPresenter();
    }

    /**
     * Read by the presenter through getPageNumber; it only goes below 1 if loadError is called
     * while loadingMore is set on page 1, which the listeners never do.
     */
    private int pageIndex = 1;
    // 是否正在上拉加载下一页
    private boolean loadingMore = false;

    @Override
    public int getPageNumber() {
        return pageIndex;
    }

    @Override
    public int getType() {
        // Maps "AppHot" to 18, "PCHot" to 19 and anything else to -1.
        if ("AppHot".equals(getHotType())) {
            return 18;
        } else if ("PCHot".equals(getHotType())) {
            return 19;
        }
        return -1;
    }

    @Override
    public int getLevel() {
        // Uses the same mapping as the setting screen's getLevel: 1, 2, or 0 for an unknown type.
        if ("AppHot".equals(getHotType())) {
            return 1;
        } else if ("PCHot".equals(getHotType())) {
            return 2;
        }
        return 0;
    }

    @Override
    public void setHotList(List<SearchHot> data) {
        // Cleared on every result so a later failed refresh does not roll the page back; an empty
        // list leaves the adapter's previous data untouched.
        loadingMore = false;
        if (data.size() == 0) {
            setEmptyHidden(true);
        } else {
            setEmptyHidden(false);
            hotAdapter.setData(data);
        }
    }

    @Override
    public void setHotNum(int num) {
        numText.setText("可用数量：" + num + "个");
        // The label and the button text are updated together from the same count.
        updateSetButton(num);
    }

    @Override
    public void isLastPage(boolean last) {
        if (last) {
            // On the last page the footer shows no more data and load-more stops; otherwise the
            // flag is reset so pull-up works again after a refresh.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    //列表显示隐藏
    private void setEmptyHidden(boolean isOk) {
        LinearLayout empty = (LinearLayout) findView(R.id.emptyLayout);
        if (isOk) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }


    //////////////////////////内部类/////////////////

    class ChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Looks the item up by position in the adapter's current data, and only a tap on
            // editLayout acts on it.
            SearchHot searchHot = (SearchHot) hotAdapter.getData().get(position);
            if (childView.getId() == R.id.editLayout) {
                //编辑热搜
                Bundle bundle = new Bundle();
                bundle.putString("type", getHotType());
                // The tapped item travels as a Serializable under "EditHot"; the setting screen
                // reads that key to switch into edit mode.
                bundle.putSerializable("EditHot", searchHot);
                navigateTo(getContext(), BPermissionsHotSettingActivity.class, bundle);
            }
        }
    }


}
