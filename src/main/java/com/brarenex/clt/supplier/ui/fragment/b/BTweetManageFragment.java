/*
 * Shows the supplier's own tweets in a pull-to-refresh list and lets the user open, edit or delete
 * each one. BTweetManagePresenter does the loading. The fragment creates it on the first lazy
 * load. The presenter reads the current page and page size through getPage and getPageSize, then
 * sends results back through setTweetList, isLastPage, hideLoading and the toast callbacks. The
 * page field is the only paging state: refresh and delete reset it to 1, and load-more raises it
 * by one before asking the presenter. Item taps look the tweet up through the presenter, then open
 * a detail or editor screen or ask to confirm a delete.
 */
package com.brarenex.clt.supplier.ui.fragment.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.adapter.TweetManageAdapter;
import com.brarenex.clt.supplier.bean.Tweet;
import com.brarenex.clt.supplier.presenter.b.BTweetManagePresenter;
import com.brarenex.clt.supplier.ui.activity.b.BEditProductActivity;
import com.brarenex.clt.supplier.ui.activity.b.BEditorTweetActivity;
import com.brarenex.clt.supplier.ui.activity.g.GTweetDetailsActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.AlertDialogNew;

import java.util.List;

public class BTweetManageFragment extends BaseFragment implements BTweetManagePresenter.IManageTweetDelegate {
    private RefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private TweetManageAdapter tweetAdapter;
    private BTweetManagePresenter presenter; //presenter层

    /**
     * Page number sent to the presenter as a string. It starts at 1 and is reset to 1 on every
     * refresh path. It is raised by one before each load-more, so after two load-mores it reads 3.
     */
    private int page = 1;  //页数

    @Override
    protected void initView(Bundle bundle) {
        // tweetAdapter is created in initRecyclerView, and initListener dereferences it, so
        // initView has to run before initListener.
        initRefreshLayout();
        initEmptyView();
        initRecyclerView();
    }

    @Override
    protected void initListener() {
        //空间的点击
        tweetAdapter.setOnItemChildClickListener(new TweetItemClickListener());
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The presenter is built once, on the first lazy load, and then reused. Every other
        // callback that touches presenter assumes this has already happened.
        if (presenter == null) {
            presenter = new BTweetManagePresenter(this);
        }

        // The blocking loading dialog stays up until hideLoading is called at the end of the
        // request.
        showLoadingDialog("加载中...", false, true);
        page = 1;
        presenter.onRefreshAction();
    }

    /**
     * 销毁资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //刷新列表
        if (requestCode == 1000) {
            // Request code 1000 is the one openEditProduct uses. Results with any other code are
            // ignored.
            presenter.onRefreshAction();
        }
    }

    private void initRefreshLayout() {
        //刷新管理控件
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        //设置关闭FooterView自动加载功能
        refreshLayout.setEnableAutoLoadMore(false);
        //设置是否启用上拉加载功能
        refreshLayout.setEnableLoadMore(true);
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new TweetRefreshListener());
        //上拉加载监听
        refreshLayout.setOnLoadMoreListener(new TweetLoadMoreListener());
    }

    /**
     * 初始化空视图
     */
    private void initEmptyView() {
        // The empty layout is shown only when setTweetList receives a null or empty list.
        emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        emptyMessage = (TextView) findView(R.id.tv_empty_msg);
        emptyMessage.setText("暂无特推发布信息~");
    }

    /**
     * 初始化RecyclerView列表控件
     */
    private void initRecyclerView() {
        //初始化列表控件
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_p_manage);
        // Fixed size lets RecyclerView skip re-measuring itself when items change. Nested
        // scrolling is turned off, so the list does not dispatch nested scroll events to its
        // parents.
        recyclerView.setHasFixedSize(true);

        recyclerView.setNestedScrollingEnabled(false);
        //禁止RecyclerView的焦点获取
        recyclerView.setFocusableInTouchMode(false);

        //设置动画适配器
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds 15 dp of bottom padding, converted to pixels by ScreenUtil.dip2px, below the last
        // item.
        recyclerView.setPadding(0, 0, 0, ScreenUtil.dip2px(15));

        // The adapter is bound to this RecyclerView. Its data is replaced or cleared only in
        // setTweetList.
        tweetAdapter = new TweetManageAdapter(recyclerView);
        recyclerView.setAdapter(tweetAdapter);
    }

    /**************************************交互入口区*****************************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_b_product_manage;
    }

    /**************************************代理接口区*****************************************************/

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
        // Both the refresh and load-more animations are finished, because the same callback ends
        // whichever kind of request was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public String getPageSize() {
        // Ten items per page, returned as a string as the delegate interface requires.
        return "10";
    }

    @Override
    public void loadSuccess(String message) {
        showToast(message);
    }

    @Override
    public void loadError(String message) {
        showToast(message);
    }

    @Override
    public String getPage() {
        // Converts the counter to text, so a page of 3 becomes "3".
        return page + "";
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();//设置之后，列表滑到底部时，出现没有更多数据了
        } else {
            // Clears the no-more-data state, so pull-up loading works again after a refresh that
            // reports more pages.
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setTweetList(List<Tweet> data) {
        // A null or empty list shows the empty layout and clears the adapter. Any other list hides
        // the empty layout and replaces the adapter's data.
        if (data != null && data.size() != 0) {
            emptyLayout.setVisibility(View.GONE);
            tweetAdapter.setData(data);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            tweetAdapter.clear();
        }
    }

    @Override
    public void delSuccess(String message) {
        loadSuccess(message);
        // After a delete the list reloads from page 1, so the removed entry disappears and paging
        // restarts.
        page = 1;
        presenter.onRefreshAction();
    }

    /**************************************页面UI区*****************************************************/

    /**
     * 确认删除
     *
     * @param tweetId
     */
    private void confirmDelete(final String tweetId) {
        // The delete request starts only when the positive button is pressed. The negative
        // button's handler does nothing beyond closing the dialog.
        new AlertDialogNew(getContext()).builder()
                .setMsg("确定要删除该产品？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog("正在删除...", false, true);
                        presenter.onOperationProduct(tweetId);
                    }

                })
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * 打开编辑
     *
     * @param productId
     */
    private void openEditProduct(String productId) {
        Intent toEditProduct = new Intent(getContext(), BEditProductActivity.class);
        toEditProduct.putExtra("id", productId);
        startActivityForResult(toEditProduct, 1000);
    }

    /**************************************内部类区*****************************************************/

    /**
     * 描述：刷新列表监听器
     */
    public class TweetRefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Pull-down resets to page 1 before asking the presenter to reload.
            page = 1;
            presenter.onRefreshAction();
        }
    }

    /**
     * 描述：加载更多列表监听器
     */
    public class TweetLoadMoreListener implements OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The counter is raised first, so getPage already returns the next page when the
            // presenter reads it; for example, 1 becomes 2.
            page++;
            presenter.onLoadAction();
        }
    }

    //列表条目点击事件
    public class TweetItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The tweet is looked up through the presenter rather than the adapter. A null result
            // shows an error toast and stops handling.
            Tweet tweet = presenter.getSelectTweetByPosition(position);
            if (tweet == null) {
                loadError("数据异常！");
                return;
            }
            Bundle bundle = new Bundle();
            // A row tap opens the detail screen with moreType -1 and isShowFun false. The edit
            // button opens the editor, and the delete button asks for confirmation. In each case
            // the words id is passed as a string.
            if (childView.getId() == R.id.ll_parent) {
                bundle.putString("tweetId", tweet.getWordsId() + "");
                bundle.putInt("moreType", -1);
                bundle.putBoolean("isShowFun", false);
                openActivity(GTweetDetailsActivity.class, bundle);
            } else if (childView.getId() == R.id.tv_release) {
                //编辑特推
                bundle.putString("tweetId", tweet.getWordsId() + "");
                openActivity(BEditorTweetActivity.class, bundle);
            } else if (childView.getId() == R.id.tv_del) {
                //删除产品
                confirmDelete(tweet.getWordsId() + "");
            }
        }
    }
}
