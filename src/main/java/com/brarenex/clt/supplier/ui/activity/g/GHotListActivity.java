/*
 * Lists every hot search keyword with pull-down refresh and opens the matching page when one is
 * tapped. initData builds the presenter once, shows a loading dialog and asks for a refresh. The
 * presenter reports back through this activity as its delegate, handing the list to
 * setSearchHotList and ending the spinner and dialog through hideLoading. A pull-down asks the
 * same presenter again, and a tap on a row reports the keyword's id before any navigation.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter2.SearchHotAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.SearchHot;
import com.brarenex.clt.supplier.presenter.g.GSearchHotPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 全部热门搜索，点击热词与搜索页相同：先上报点击，再按跳转类型打开对应页面
 */
public class GHotListActivity extends BaseActivity implements GSearchHotPresenter.ISearchHotDelegate {

    private RefreshLayout refreshLayout;
    private TextView emptyView;
    private SearchHotAdapter hotAdapter;
    private GSearchHotPresenter hotPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_hot_list);
        ActivityManager.addActivity(this, "GHotListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is only built in initData, so it may not exist yet when the activity is
        // torn down.
        if (hotPresenter != null) {
            hotPresenter.onDestroy();
        }
        ActivityManager.removeActivity("GHotListActivity");
    }

    @Override
    protected void initView() {
        emptyView = findView(R.id.tv_empty);
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        // Load-more is turned off, so onRefreshAction is the only request this screen makes.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        hotAdapter = new SearchHotAdapter(recyclerView);
        recyclerView.setAdapter(hotAdapter);
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hotAdapter.setOnItemChildClickListener(new HotItemClickListener());
    }

    @Override
    protected void initData() {
        // Kept across calls, so a repeated initData reuses the same presenter instead of building
        // a second one.
        if (hotPresenter == null) {
            hotPresenter = new GSearchHotPresenter(this);
        }
        LoadDialog.show(getContext(), "加载中...", false, true);
        hotPresenter.onRefreshAction();
    }

    @Override
    public void setSearchHotList(List<SearchHot> list) {
        // Null and empty lists are treated alike: the empty hint shows and the adapter is cleared
        // so that rows from an earlier load do not remain.
        if (list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            hotAdapter.clear();
            return;
        }
        emptyView.setVisibility(View.GONE);
        // A copy: the presenter empties its own list when the next refresh starts.
        hotAdapter.setData(new ArrayList<>(list));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void hideLoading() {
        // Ends both the pull-down spinner and the dialog shown in initData, so it serves either
        // way a load was started.
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            hotPresenter.onRefreshAction();
        }
    }

    class HotItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The position indexes the adapter's own copy of the list, which setSearchHotList
            // sets.
            SearchHot hot = hotAdapter.getData().get(position);
            // The click is reported before the link type is checked, so it is sent even for
            // keywords that open no page.
            hotPresenter.onClickKeywordCallback(hot.id);
            Class<?> goalActivity = hot.getIntentClassByLinkType();
            // A null target class means the keyword has no page to open, and only the report above
            // takes place.
            if (goalActivity == null) {
                return;
            }
            navigateTo(getContext(), goalActivity, hot.getIntentBundleByLinkType());
        }
    }
}
