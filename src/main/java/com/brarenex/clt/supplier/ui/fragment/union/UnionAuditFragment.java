/*
 * Shows union members waiting for review in a list with pull-to-refresh and paging, and lets the
 * user agree to or refuse each one. loadData creates UnionAuditPresenter with this fragment as its
 * delegate and asks it for the first page. The presenter answers through the delegate methods,
 * which fill the adapter, switch the empty message, mark the last page and close the spinners. The
 * refresh listener, the load-more listener and the row buttons all call that same presenter, so
 * they depend on loadData having run first. After an agree or refuse, setAuditResult shows the
 * result as a toast and starts a refresh, so the list is fetched again.
 */
package com.brarenex.clt.supplier.ui.fragment.union;

import android.os.Bundle;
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
import com.brarenex.clt.supplier.union.UnionAuditAdapter;
import com.brarenex.clt.supplier.bean.union.Union;
import com.brarenex.clt.supplier.presenter.union.UnionAuditPresenter;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;

import java.util.List;

/**
 *
 * 功能描述：我的盟友待审核界面
 */

public class UnionAuditFragment extends BaseFragment implements UnionAuditPresenter.IUnionAuditDelegate{

    /**
     * Set up in initRefreshLayout; hideLoading and isLastPage end its animations after each
     * request.
     */
    private RefreshLayout refreshLayout;
    /**
     * Created lazily in loadData and released in onDestroy, so it is null before the first load
     * and after destruction.
     */
    private UnionAuditPresenter presenter;
    private UnionAuditAdapter adapter;



    @Override
    protected void initView(Bundle savedInstanceState) {
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and clearing the presenter lets a later loadData build a fresh one instead of
        // reusing a destroyed instance.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    protected void initListeners() {

    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        // With auto load-more off, the next page is requested only when the user pulls up, through
        // AuditLoadMoreListener.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);// 启用上拉加载功能
        refreshLayout.setEnableRefresh(true);// 启用下拉刷新功能
        refreshLayout.setEnableOverScrollBounce(false);// 关闭越界回弹功能
        AuditRefreshListener refreshListener = new AuditRefreshListener();
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(new AuditLoadMoreListener());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView =  findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new  UnionAuditAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new AuditItemClickListener());
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A second loadData reuses the existing presenter, so the fragment holds one presenter
        // until onDestroy.
        if (presenter == null) {
            presenter = new UnionAuditPresenter(this);
        }
        showLoading("加载中...", false, true);
        presenter.onRefreshData();
    }

    @Override
    public void hideLoading() {
        // Both finish calls run whichever gesture started the request, so one hideLoading ends a
        // refresh, a load-more or the first load, together with the loading dialog.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        dismissLoading();
    }

    @Override
    public void loadSuccess(String msg) {
        showToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast(msg);
    }

    @Override
    public void setUnionAuditList(List<Union> unionList) {
        // The list must be non-null because size() is read. An empty list clears the rows and
        // shows the empty message, and any entries hide it.
        adapter.setData(unionList);
        if (unionList.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    /**
     * 是否显示暂无更多信息
     */
    private void showEmptyView(boolean isVisibility) {
        TextView emptyText =  findView(R.id.tv_empty_msg);
        emptyText.setText("暂无更多信息~");
        if (isVisibility) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            // This ends the pull-up and marks the list as exhausted. The else branch clears that
            // mark, so after a refresh that is not the last page, pulling up can load again.
            refreshLayout.finishLoadMoreWithNoMoreData();// 无更多数据
        } else {
            refreshLayout.setNoMoreData(false);// 不是最后一页，仍可继续加载
        }
    }

    @Override
    public void setAuditResult(String result) {
        // autoRefresh fires AuditRefreshListener.onRefresh, which calls presenter.onRefreshData,
        // so the list reflects the action that was just taken.
        loadSuccess(result);
        refreshLayout.autoRefresh();
    }

    @Override
    public String getKeyword() {
        // The presenter is given an empty keyword on this page.
        return "";
    }

    @Override
    protected void initExtras(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_union;
    }
    public class AuditRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Relies on the presenter that loadData created.
            presenter.onRefreshData();
        }
    }

    public class AuditLoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            presenter.onLoadMoreData();
        }
    }

    public class AuditItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
            // position indexes the adapter's current data, which is the list most recently passed
            // to setUnionAuditList.
            Union union = (Union) adapter.getData().get(position);

            if (view.getId() == R.id.itemLayout){
                // 点击条目本身不做处理

            } else if (view.getId() == R.id.tvAgree){
                //同意审核
                showLoading("操作中...", false, true);
                // 1 is sent for agree and 3 for refuse, each with an empty third argument. The
                // loading dialog opened just before is closed through hideLoading.
                presenter.onAuditAction(union.joinId,1,"");

            } else if (view.getId() == R.id.tvRefused){
                //拒绝审核
                showLoading("操作中...", false, true);
                presenter.onAuditAction(union.joinId,3,"");

            }
        }
    }
}
