/*
 * Shows an exam's answer card as a seven-column grid of ExamCode items loaded by
 * ExamCodePresenter, and pull-to-refresh reloads the same list. Tapping a cell opens an
 * AlertDialogExamCode for that position and exam id. When the dialog's callback fires, its message
 * is toasted, the dialog is dismissed and the grid is refreshed. A scroll listener pins a top
 * divider line and shows a top title once the content title has scrolled away. The exam id comes
 * from the "examMyId" extra.
 */
package com.brarenex.clt.supplier.ui.activity.training;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.training.ExamCodeAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.training.ExamCode;
import com.brarenex.clt.supplier.presenter.training.ExamCodePresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.training.AlertDialogExamCode;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * @ClassName ExamCodeActivity
 * @Description 答题卡界面
 */
public class ExamCodeActivity extends BaseActivity implements ExamCodePresenter.IExamCodeDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout; //刷新控件
    private CustomNestedScrollView scrollView; //控制窗口的滑动

    private TextView topTitle;  //顶部标题
    private View topLine;       //顶部的线
    private TextView contentTitle;
    private View contentLine;

    private ExamCodePresenter presenter;     //考试的呈现类
    private ExamCodeAdapter codeAdapter;     //答题卡的适配器
    private AlertDialogExamCode examCodeDialog; //答题卡的对话框

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_exam_code);
        ActivityManager.addActivity(this, "ExamCodeActivity");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("ExamCodeActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTitleViews();
        initGridList();
    }

    private void initRefreshLayout() {
        /*
            配置刷新控件并设置刷新监听
         */
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // setEnableLoadMore is called twice and the later false call is the one in effect, so only
        // pull-to-refresh is active.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initTitleViews() {

        //获取布局
        TextView title = findView(R.id.tv_base_title_back);
        title.setText("返回");
        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = findView(R.id.tv_top_title);
        // Starts fully transparent, and onScrollChanged sets it to 1 once the content title has
        // scrolled off.
        topTitle.setAlpha(0);    //顶部标题初始隐藏
        topLine = findView(R.id.v_top_line);
        scrollView = findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        View rootView = findView(R.id.ll_parent);
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();//ViewTreeObserver 是一个监听器类，监听视图树的变化，当视图树的布局、视图的焦点、视图的滚动等发生改变时，这个类就会通过自身持有的一系列的接口来通知对应的回调函数；
                                                                                //addOnGlobalLayoutListener注册一个观察者监听全局布局；
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ExamCodeActivity.this.onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initGridList() {

        RecyclerView codeList = findView(R.id.recyclerView);
        codeList.setHasFixedSize(true);                     //item变化不影响RecyclerView的大小
        codeList.setNestedScrollingEnabled(false);         //防止滑动卡顿
        codeList.setFocusableInTouchMode(false);          //触摸时不获取焦点
        // Seven cells per row.
        codeList.setLayoutManager(new GridLayoutManager(this, 7)); //GridLayoutManager网格布局管理器（参数：上下文，列数）

        codeAdapter = new ExamCodeAdapter(codeList);//答题卡适配器
        codeList.setAdapter(codeAdapter);
        codeList.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // Cell taps go to showExamCodeDialog with the adapter position.
        codeAdapter.setOnItemChildClickListener(new ExamCodeItemClickListener());
    }

    @Override
    protected void initListener() {
        // Created once, and the same presenter serves the first load and every refresh.
        if (presenter == null) {
            presenter = new ExamCodePresenter(this);
        }
        showLoading("加载中...");
        presenter.getExamCodeAction();
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Keeps the line at the content line's top until the scroll passes it, then follows the
        // scroll. With contentLine top 200, y 50 gives 200 and y 300 gives 300, so the line stays
        // at the visible top.
        int topLinePos = Math.max(y, contentLine.getTop()); //获取两个值中较大的值
        topLine.layout(0, topLinePos, topLine.getWidth(), topLinePos + topLine.getHeight());
        // The title switches between alpha 0 and 1 with no fading in between.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    public long getExamId() {
        // Falls back to 0 when there are no extras or when the "examMyId" key is missing.
        long examId;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            examId = 0;
        } else {
            examId = bundle.getLong("examMyId");
        }
        return examId;
    }

    /**
     * description: 显示答题卡对话框
     * parameter: index:选题
     *
     */
    public void showExamCodeDialog(int index) {

        // The dialog and its callback are built once and reused; only the exam id and the position
        // change per tap.
        if (examCodeDialog == null) {
            examCodeDialog = new AlertDialogExamCode(this);
            examCodeDialog.builder();
            examCodeDialog.setCancelable(true);//用户是否可以通过按返回按钮来关闭对话框
            examCodeDialog.setCallBackListener(new AlertDialogExamCode.callBackListener() {
                @Override
                public void onClick(String msg) {
                    loadSuccess(msg);
                    examCodeDialog.dismiss();
                    // autoRefresh triggers RefreshListener, which asks the presenter for the
                    // answer card again.
                    refreshLayout.autoRefresh();
                }
            });
        }
        examCodeDialog.setExamId(getExamId());
        examCodeDialog.setExamCode(index);
        examCodeDialog.show();
    }
    public void showLoading(String msg) {
        LoadDialog.show(this, msg, true,true);
    }

    @Override
    public void hideLoading() {
        // Ends both the pull-to-refresh animation and the loading dialog, so the initial load and
        // a refresh finish through the same call.
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String error) {
        showShortToast(error);
    }

    @Override
    public void setExamCodeList(List<ExamCode> examCodes) {
        codeAdapter.setData(examCodes);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 返回键
     */
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }
    class ExamCodeItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            showExamCodeDialog(position);
        }
    }
    public class RefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Reloads without opening the loading dialog; hideLoading is where the refresh
            // indicator is stopped.
            presenter.getExamCodeAction();
        }
    }
}
