/*
 * Shows a paged, searchable list of exams in a TrainingTabActivity tab. Each row's buttons lead to
 * the exam or result screens, and its message area expands the row and shows a popup. Paging and
 * search follow the same view-side pattern as the content fragment with TrainingExamPresenter.
 * Listeners and search set pageNumber or words, the presenter reads them through the getters, and
 * it returns data through setTrainingExams, isLastPage and the status callbacks. Exam screens
 * started with request code 10000 make onActivityResult auto-refresh the list when they return. A
 * single TrainingExamMsgPopup is created on first use and reused afterwards.
 */
package com.brarenex.clt.supplier.ui.fragment.training;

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

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.training.TrainingExamAdapter;
import com.brarenex.clt.supplier.bean.training.TrainingExam;
import com.brarenex.clt.supplier.presenter.training.TrainingExamPresenter;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.ui.activity.training.ExamActivity;
import com.brarenex.clt.supplier.ui.activity.training.ExamResultActivity;
import com.brarenex.clt.supplier.ui.activity.training.TrainingTabActivity;
import com.brarenex.clt.supplier.ui.fragment.BaseFragment;
import com.brarenex.clt.supplier.utils.training.TrainingExamMsgPopup;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class TrainingExamFragment extends BaseFragment implements TrainingExamPresenter.ITrainingExamDelegate{
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private LinearLayout emptyLayout;
    private TextView emptyMsgView;
    private RecyclerView recyclerView;
    private TrainingExamAdapter adapter;
    private TrainingExamPresenter presenter;
    /**
     * Built on the first message tap and reused afterwards; each showExamPopup call sets its exam
     * id and listener for the row that was tapped.
     */
    private TrainingExamMsgPopup examPopup = null;

    /**
     * 1-based page index; load-more raises it before the request and loadError lowers it again if
     * that request fails.
     */
    private int pageNumber = 1;
    private String words = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_compete;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle state) {
        initRefreshLayout();
        initEmptyView();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Load-more runs only on an explicit pull-up, not automatically at the list end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initEmptyView() {
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        emptyMsgView = (TextView) findView(R.id.tv_empty_msg);
        emptyMsgView.setText("暂无考试~");
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Scrolling is left to the enclosing CustomNestedScrollView, which attachScrollView hands
        // to the tab activity.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TrainingExamAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (presenter == null) {
            presenter = new TrainingExamPresenter(this);
        }
        showLoadingDialog("加载中...", false, true);
        // Reset before the request so loading always starts again from the first page.
        pageNumber = 1;
        presenter.onRefreshAction();
    }

    @Override
    protected void attachScrollView() {
        super.attachScrollView();
        ((TrainingTabActivity)activity).setCurrentTab(1, nestedScrollView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only screens opened with request code 10000, the ExamActivity launches below, are
        // handled. autoRefresh triggers RefreshListener, which resets to page 1 and reloads so
        // changed exam states appear. The result code is not checked, so backing out of an exam
        // also refreshes.
        if (requestCode == 10000) {
            //考试页面返回后刷新考试列表
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Highlights the tapped view, expands the row in the adapter, and then shows the popup
     * anchored on that view. The listener set afterwards captures this view and position, so
     * dismissing restores the background and collapses the same row.
     */
    private void showExamPopup(final View convertView, TrainingExam exam, final int position) {
        //1.设置背景色
        convertView.setBackgroundResource(R.drawable.base_radius_blue_fill_btn);

        //2.更新消息体布局，将消息展开
        adapter.expandItem(position);

        //3.显示消息弹窗
        if (examPopup != null) {
            examPopup.setExamId(exam.id);
            examPopup.show(convertView);
        } else {
            examPopup = new TrainingExamMsgPopup(getContext());
            examPopup.setExamId(exam.id);
            examPopup.show(convertView);
        }

        //4.弹窗点击与关闭事件
        examPopup.setOnExamMsgListener(new TrainingExamMsgPopup.IExamMsgListener() {
            @Override
            public void onClick(long examId) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "培训内容详情");
                // The popup reports the exam id it was given, and this opens the detail web page
                // for that id in X5WebViewActivity.
                bundle.putString("url", "http://supplier.example/mobile/mobile/traininfo?id=" + examId);
                openActivity(X5WebViewActivity.class, bundle);
            }

            @Override
            public void onDismiss() {
                //1.恢复背景
                convertView.setBackgroundResource(R.drawable.base_radius_gray_fill_btn);

                //2.隐藏消息体
                adapter.collapseItem(position);
            }
        });
    }

    //根据搜索词搜索
    public void search(String words) {
        this.words = words;
        showLoadingDialog("加载中...", false, true);
        pageNumber = 1;
        presenter.onRefreshAction();
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pageNumber = 1;
            presenter.onRefreshAction();
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Incremented before the request so getPageNumber reports the page being loaded.
            pageNumber++;
            presenter.onLoadMoreAction();
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void loadSuccess(String tip) {
        showToast(tip);
    }

    @Override
    public void loadError(String error) {
        // Rolls back a failed load-more so the next pull-up retries the same page: a failure on
        // page 4 returns the counter to 3. Failed refreshes leave it at 1.
        if (pageNumber > 1) {
            pageNumber--;
        }
        showToast(error);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getPageNumber() {
        return "" + pageNumber;
    }

    @Override
    public String getPageSize() {
        // Fixed page size of 20, sent as a string like the page number.
        return "" + 20;
    }

    @Override
    public String getWords() {
        return words;
    }

    @Override
    public void isLastPage(boolean isLast) {
        // No-more-data blocks further load-more; clearing the flag when a page is not the last
        // turns load-more back on after an earlier last page.
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setTrainingExams(List<TrainingExam> trainingExams) {
        adapter.setData(trainingExams);
        // An empty list swaps the RecyclerView for the empty message set in initEmptyView.
        if (trainingExams.size() == 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    private void showEmptyState(boolean visible) {
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            // Cleared after release, so the null check in loadData builds a fresh presenter if
            // data loads again.
            presenter = null;
        }
    }

    //item内部控件的点击事件
    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            TrainingExam item = (TrainingExam) adapter.getData().get(position);
            // Row taps are ignored; only the inner controls below act.
            if (childView.getId() == R.id.ll_parent) {
                //点击整个条目不做处理
            } else if (childView.getId() == R.id.tvGO) {
                //考试详情
                Bundle bundle = new Bundle();
                bundle.putLong("examMyId", item.id);
                // Routing by examStatus: with 1, answerStatus 0 or 1 opens ExamActivity at
                // question index 0, and any other answerStatus opens the result screen. With 2,
                // the result screen opens directly. Any other value does nothing. Only the
                // ExamActivity launches use request code 10000, so only they refresh the list on
                // return.
                if (item.examStatus == 1) {
                    //开考
                    if (item.answerStatus == 0) {
                        //未开始答题
                        bundle.putInt("index", 0);
                        openActivityForResult(ExamActivity.class, bundle, 10000);
                    } else if (item.answerStatus == 1) {
                        //已开始答题
                        bundle.putInt("index", 0);
                        openActivityForResult(ExamActivity.class, bundle, 10000);
                    } else {
                        //已答完
                        openActivity(ExamResultActivity.class, bundle);
                    }
                } else if (item.examStatus == 2) {
                    //考试结束
                    openActivity(ExamResultActivity.class, bundle);
                }
            } else if (childView.getId() == R.id.tvAgain) {
                //重新考试
                Bundle bundle = new Bundle();
                // A retake starts ExamActivity at index 0 for the same id with no status check,
                // and it refreshes the list on return.
                bundle.putLong("examMyId", item.id);
                bundle.putInt("index", 0);
                openActivityForResult(ExamActivity.class, bundle, 10000);
            } else if (childView.getId() == R.id.msgLayout) {
                //展开消息体并显示弹窗
                showExamPopup(childView, item, position);
            }
        }
    }
}
