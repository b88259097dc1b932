/*
 * Shows a popup under an anchor view listing exam messages fetched through a presenter, and
 * reports taps and dismissal to an IExamMsgListener. The first show() creates and sizes the
 * EasyPopup, shows it, then finds the RecyclerView in its content view and attaches the adapter.
 * Later calls reuse that popup. Every show() then calls initData(), which creates the presenter
 * once with this object as its delegate, shows a loading dialog and asks the presenter to load.
 * The delegate methods supply the exam id and context and accept the resulting list, the
 * hide-loading request and success or error messages.
 */
package com.brarenex.clt.supplier.utils.training;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.training.ExamMsgAdapter;
import com.brarenex.clt.supplier.bean.training.ExamMsg;
import com.brarenex.clt.supplier.presenter.training.TrainingExamMsgPresenter;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.ToastManager;
import com.brarenex.clt.supplier.utils.ViewFindUtils;

import java.util.List;

public class TrainingExamMsgPopup implements TrainingExamMsgPresenter.IExamMsgDelegate {
    private Context mContext;
    private com.zyyoona7.popup.EasyPopup mEasyPopup;

    private ExamMsgAdapter mAdapter;
    private IExamMsgListener mExamMsgListener;

    private TrainingExamMsgPresenter mMsgPresenter;
    private long mExamId;

    public TrainingExamMsgPopup(Context context) {
        this.mContext = context;
    }

    /**
     * The popup exists only after the first call; later calls show the same instance with the same
     * anchor arguments.
     */
    public void show(View anchorView) {
        if (mEasyPopup == null) {
            showViewDown(anchorView);
        } else {
            mEasyPopup.showAtAnchorView(anchorView, 2, 3);
        }
        // Data is reloaded on every show, including when the popup is reused, so the list is
        // refreshed each time it opens.
        initData();
    }

    public void setOnExamMsgListener(IExamMsgListener msgListener) {
        this.mExamMsgListener = msgListener;
    }

    private void showViewDown(View anchorView) {
        mEasyPopup = new com.zyyoona7.popup.EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_training_exam_msg);
        // Width is 300 dp converted to pixels; height is one third of the display height.
        mEasyPopup.setWidth(ScreenUtil.dip2px(300));
        mEasyPopup.setHeight(ScreenUtil.getDisplayHeight() / 3);
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(false);
        mEasyPopup.createPopup();
        mEasyPopup.showAtAnchorView(anchorView, 2, 3);
        // Views are looked up only after the popup has been created and shown, inside the view
        // returned by getContentView().
        initViews(mEasyPopup.getContentView());

        // Forwards every dismissal to the listener, whatever closed the popup.
        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mExamMsgListener != null) {
                    mExamMsgListener.onDismiss();
                }
            }
        });
    }

    private void initViews(View view) {
        RecyclerView mRecyclerView = ViewFindUtils.find(view, R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ExamMsgAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter.setOnItemChildClickListener(new onItemClickListener());
    }

    public void initData() {
        // The presenter is created once and reused for later loads.
        if (mMsgPresenter == null) {
            mMsgPresenter = new TrainingExamMsgPresenter(this);
        }
        showLoading("加载中...");
        mMsgPresenter.getExamCodeAction();
    }

    public void setExamId(long examId) {
        this.mExamId = examId;
    }

    @Override
    public long getExamId() {
        return mExamId;
    }

    @Override
    public void setExamCodeList(List<ExamMsg> examMsgs) {
        // Relies on the adapter created during the first show(); the new list replaces the current
        // rows.
        mAdapter.setData(examMsgs);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    private void showLoading(String s) {
        LoadDialog.show(getContext(), s, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String s) {
        ToastManager.showShortText(getContext(), s);
    }

    @Override
    public void loadError(String s) {
        ToastManager.showShortText(getContext(), s);
    }

    class onItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
            // The position indexes the adapter's current data, and only the item's training id is
            // passed to the listener.
            ExamMsg msg = (ExamMsg) mAdapter.getData().get(position);
            if (mExamMsgListener != null) {
                mExamMsgListener.onClick(msg.getTrainingId());
            }
        }
    }

    public interface IExamMsgListener {
        void onClick(long trainingId);

        void onDismiss();
    }
}
