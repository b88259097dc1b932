/*
 * Builds a full-screen dialog that shows a seven-column grid of exam question numbers and reports
 * which cell was tapped. The constructor keeps the context and default display. builder() inflates
 * the layout, sets up the pull-to-refresh layout, header views, grid and click listeners, then
 * wraps everything in a Dialog. setCount() decides how many cells show() creates; each show()
 * rebuilds the grid from that count before displaying. Scrolling the nested scroll view moves a
 * top line and toggles a top title, and grid taps are passed to the callBackListener as positions.
 * builder() must run before setCancelable(), show() or dismiss(), because the dialog is created
 * there.
 */
package com.brarenex.clt.supplier.utils.training;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.training.ExamCodeAdapter;
import com.brarenex.clt.supplier.bean.training.ExamCode;
import com.brarenex.clt.supplier.utils.ViewFindUtils;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class AlertDialogExamRightCode implements CustomNestedScrollView.NestedScrollViewListener {
    private Context context;
    private Dialog dialog;
    private Display display;
    private LinearLayout lLayout_bg;
    private RefreshLayout mRefreshLayout;
    private ExamCodeAdapter mAdapter;
    /**
     * Number of grid cells that initData() creates on each show(); zero or a negative value gives
     * an empty grid.
     */
    private int mCount;
    private TextView mContentTitleText;
    private View mContentLine;
    private CustomNestedScrollView mNestedScrollView;
    private TextView mTopTitleText;
    private View mTopLine;
    private callBackListener mListener;

    public AlertDialogExamRightCode(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogExamRightCode builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_training_exam_code, null);
        lLayout_bg =  ViewFindUtils.find(view,R.id.ll_parent);
        initRefreshLayout(view);
        initViews(view);
        initChooseQuestion(view);
        initListeners(view);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The root layout gets the display's full width and height, so the dialog content covers
        // the screen.
        int contentWidth = ScreenUtil.getDisplayWidth();
        int contentHeight = ScreenUtil.getDisplayHeight() ;
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(contentWidth, contentHeight));
        return this;
    }

    private void initRefreshLayout(View view) {
        mRefreshLayout= (RefreshLayout)ViewFindUtils.find(view,R.id.refreshLayout); //刷新布局
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableOverScrollBounce(false);
        // This later call overrides the true set above, so load-more ends up disabled while
        // pull-to-refresh stays on.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new onRefreshListener());
    }

    private void initViews(View view) {
        TextView backText = ViewFindUtils.find(view,R.id.tv_base_title_back);
        backText.setText("返回");

        mContentTitleText = ViewFindUtils.find(view,R.id.tv_content_title);
        mContentLine = ViewFindUtils.find(view,R.id.v_content_line);

        mTopTitleText = ViewFindUtils.find(view,R.id.tv_top_title);
        // The top title starts fully transparent and the top line invisible; onScrollChanged()
        // later decides the title's alpha.
        mTopTitleText.setAlpha(0);
        mTopLine = ViewFindUtils.find(view,R.id.v_top_line);
        mTopLine.setVisibility(View.INVISIBLE);

        mNestedScrollView = ViewFindUtils.find(view,R.id.nestedScrollView);
        mNestedScrollView.setScrollListener(this);

        // Reruns the scroll handler after every layout pass, so the top line and title match the
        // current scroll offset once child positions (getTop/getBottom) are known, even before the
        // user scrolls.
        ViewFindUtils.find(view,R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override

            public void onGlobalLayout() {
                onScrollChanged(mNestedScrollView,mNestedScrollView.getScrollX(),
                        mNestedScrollView.getScrollY());
            }
        });
    }


    private void initChooseQuestion(View view) {
        RecyclerView mRecyclerView = ViewFindUtils.find(view,R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        // Seven cells per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context,7));
        mAdapter= new ExamCodeAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListeners(View view) {
        View backLayout = ViewFindUtils.find(view,R.id.ll_back);
        onBackClickListener mBackOnClickListener = new onBackClickListener();
        backLayout.setOnClickListener(mBackOnClickListener);
        mAdapter.setOnItemChildClickListener(new onItemClickListener());
    }


    /**
     * Replaces the adapter data with mCount fresh ExamCode items, each with isAnswer set to 1;
     * show() calls this every time, so a new count takes effect on the next show().
     */
    public void initData() {
        List<ExamCode> list = new ArrayList<>();
        for (int i = 0; i < mCount; i++) {
            ExamCode examCode = new ExamCode();
            examCode.isAnswer = 1;
            list.add(examCode);
        }
        mAdapter.setData(list);
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView customNestedScrollView, int x, int y) {
        // Keeps the top line no higher than the content line: with the content line at top 200, y
        // = 50 lays it at 200 and y = 350 lays it at 350, so it follows the scroll offset once
        // that passes the content line.
        int finalY = Math.max(y, mContentLine.getTop());
        mTopLine.layout(0, finalY, mTopLine.getWidth(), finalY + mTopLine.getHeight());
        // Binary switch rather than a fade: the title is fully opaque once the scroll offset
        // reaches the content title's bottom edge, and hidden otherwise.
        if (y >= mContentTitleText.getBottom()) {
            mTopTitleText.setAlpha(1);
        } else {
            mTopTitleText.setAlpha(0);
        }
    }

    /**
     * Needs builder() to have run, since the dialog is created there.
     */
    public AlertDialogExamRightCode setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        return this;
    }

    public AlertDialogExamRightCode setCount(int mCount) {
        this.mCount = mCount;
        return this;
    }

    /**
     * The grid is rebuilt before the dialog appears, so setCount() must come before this call.
     */
    public void show() {
        initData();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Closes the dialog without notifying the callBackListener.
     */
    public class onBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }

    //下拉刷新
    public class onRefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // No data is reloaded here; finishRefresh() is called on the refresh layout 1500 ms later. The
            // Handler uses the looper of the thread that runs onRefresh.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    mRefreshLayout.finishRefresh();
                }
            }.sendEmptyMessageDelayed(0,1500);
        }

    }


    /**
     * The listener is read at click time, so it can be set before or after builder(); with no
     * listener, taps are ignored.
     */
    public AlertDialogExamRightCode setCallBackListener(callBackListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Receives the adapter position of the tapped grid cell.
     */
    public interface callBackListener{
        void onClick(int position);

    }

    class onItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
            // Taps are dropped when no listener has been set.
            if(mListener!=null){
                mListener.onClick(position);
            }
        }
    }
}
