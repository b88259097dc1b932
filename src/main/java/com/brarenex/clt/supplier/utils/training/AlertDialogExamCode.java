/*
 * Shows one exam question in a full-width dialog and submits the user's answer. builder() must run
 * first: it inflates the layout, prepares the question list, the option list and the fill-in
 * field, wires back and submit, and creates the Dialog, which setExamCode and setCancelable rely
 * on. show() asks ExamPresenter for the question, and the presenter fills the view through the
 * delegate callbacks, which pick the choice or fill-in layout and load the text, the options and
 * any saved answer. Submit gathers the answer by question type and sends it through
 * ExamDoAnswerPresenter, whose success callback reports to the callBackListener.
 */
package com.brarenex.clt.supplier.utils.training;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.training.ExamAnswerAdapter;
import com.brarenex.clt.supplier.training.ExamQuestionAdapter;
import com.brarenex.clt.supplier.bean.training.Exam;
import com.brarenex.clt.supplier.presenter.training.ExamDoAnswerPresenter;
import com.brarenex.clt.supplier.presenter.training.ExamPresenter;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.ToastManager;
import com.brarenex.clt.supplier.utils.ViewFindUtils;
import com.brarenex.clt.supplier.widget.CustomEditText;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

public class AlertDialogExamCode implements ExamDoAnswerPresenter.IDoAnswerDelegate, ExamPresenter.IExamDelegate {
    private Context context;
    private Display display;
    private Dialog dialog;

    private RelativeLayout lLayout_bg;
    private TextView tvPageTitle;
    private TextView tvConfirm;

    private CustomNestedScrollView nestedScrollView;

    private ExamQuestionAdapter mQuestionAdapter;
    private ExamAnswerAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private LinearLayout fillInLayout;//填空题
    private CustomEditText etAnswer;

    /**
     * Told "提交成功" when submission succeeds; may be null.
     */
    private callBackListener mListener;
    private ExamDoAnswerPresenter doAnswerPresenter;
    private ExamPresenter mPresenter;

    private long mExamId;
    /**
     * Set by the presenter and passed to onCheckOptionsAction to decide between single and
     * multiple selection.
     */
    private boolean isMulti;
    /**
     * Presenters read it through getQID and can lower it through decrementQID; the title and the
     * question number show it plus one.
     */
    private int qId;//问题序号，从0开始

    public AlertDialogExamCode(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogExamCode builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.activity_training_exam_dialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = ViewFindUtils.find(view, R.id.lLayout_bg);
        tvPageTitle = ViewFindUtils.find(view, R.id.tvPageTitle);
        nestedScrollView = ViewFindUtils.find(view, R.id.nestedScrollView);

        initExamQuestion(view);
        initChooseQuestion(view);
        initFillInQuestion(view);

        //返回
        View ll_back = ViewFindUtils.find(view, R.id.ll_back);
        ll_back.setOnClickListener(new onBackClickListener());

        //提交
        tvConfirm = ViewFindUtils.find(view, R.id.tvConfirm);
        tvConfirm.setOnClickListener(new onConfirmClickListener());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        int width = ScreenUtil.getDisplayWidth();
        ScreenUtil.getDisplayHeight();
        // The background takes the full display width and the parent's height.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        return this;
    }

    //题目
    private void initExamQuestion(View view) {
        RecyclerView rvQuestion = ViewFindUtils.find(view, R.id.rvQuestion);
        rvQuestion.setHasFixedSize(true);
        // Nested scrolling is off so the lists scroll with the outer nestedScrollView.
        rvQuestion.setNestedScrollingEnabled(false);
        rvQuestion.setFocusableInTouchMode(false);
        rvQuestion.setLayoutManager(new LinearLayoutManager(getContext()));
        mQuestionAdapter = new ExamQuestionAdapter(rvQuestion);
        rvQuestion.setAdapter(mQuestionAdapter);
        rvQuestion.setItemAnimator(new DefaultItemAnimator());
    }

    //选择题
    private void initChooseQuestion(View view) {
        mRecyclerView = ViewFindUtils.find(view, R.id.recyclerView);
        // Both answer areas start hidden; setQType later shows exactly one of them.
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ExamAnswerAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnItemChildClickListener(new onItemClickListener());
    }

    //填空题
    private void initFillInQuestion(View view) {
        fillInLayout = ViewFindUtils.find(view, R.id.fillInLayout);
        fillInLayout.setVisibility(View.GONE);
        etAnswer = ViewFindUtils.find(view, R.id.etAnswer);
    }

    public void initData() {
        // Created once and reused on later shows; the loading dialog shown next is closed through
        // hideLoading or loadError.
        if (mPresenter == null) mPresenter = new ExamPresenter(this);
        showLoading("加载中...");
        mPresenter.getExamAction();
    }


    //获取多选题答案
    private String getSelectOptionsResult() {
        // Joins the ids of selected options with commas. With ids 3, 5 and 8 where 3 and 8 are
        // selected, "3,8," is trimmed to "3,8"; no selection or null data gives "".
        String allResult = "";
        List<Exam.AnswerCandidates> resultList = mAdapter.getData();

        if (resultList == null) return allResult;

        for (Exam.AnswerCandidates temp : resultList) {
            if (temp.isSelect()) {
                allResult += temp.getId() + ",";
            }
        }
        if (!allResult.isEmpty())
            allResult = allResult.substring(0, allResult.length() - 1);
        return allResult;
    }

    //获取填空题答案
    private String getFillInResult() {
        // Trims, then removes every remaining space character, so " a b " becomes "ab"; other
        // whitespace inside is kept.
        return etAnswer.getText().toString().trim().replaceAll(" ", "");
    }

    public AlertDialogExamCode setExamId(long mExamId) {
        this.mExamId = mExamId;
        return this;
    }

    public AlertDialogExamCode setExamCode(int qId) {
        this.qId = qId;
        // qId 0 shows "第1题"; tvPageTitle exists only after builder().
        tvPageTitle.setText("第" + (qId + 1) + "题");
        return this;
    }

    public AlertDialogExamCode setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        initData();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public AlertDialogExamCode setCallBackListener(callBackListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public long getExamId() {
        return mExamId;
    }

    @Override
    public void decrementQID() {
        qId--;
    }

    @Override
    public int getQID() {
        return qId;
    }

    @Override
    public void setQType(int type) {
        // Type 1 shows the option list and every other value shows the fill-in field, matching how
        // submit picks the answer.
        if (type == 1) {
            fillInLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            fillInLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setExamQuestions(List<Exam.QuestionContents> qList) {
        // The question number and type come from the presenter's current question, so this needs
        // mPresenter from initData.
        mQuestionAdapter.setQuestionInfo(getQID() + 1, mPresenter.getQuestion().questionType);
        mQuestionAdapter.setData(qList);
        // Posted so the scroll to the top runs after the new content has been laid out.
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                // 先通过fling()方法使nsv处于滑动状态
                nestedScrollView.fling(0);
                // 再使用smoothScrollTo()方法使nsv快速滑动到顶部
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });
    }

    @Override
    public void isMulti(boolean isMulti) {
        this.isMulti = isMulti;
    }

    @Override
    public void setAnswer(String answer) {
        etAnswer.setText(answer);
    }

    @Override
    public void setQOptions(List<Exam.AnswerCandidates> oList) {
        mAdapter.setData(oList);
    }

    @Override
    public Context getContext() {
        return context;
    }


    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    /**
     * Only shows a toast; the loading dialog is not closed here.
     */
    @Override
    public void loadSuccess(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    @Override
    public void loadError(String result) {
        // Closes the loading dialog before the message, so an error does not leave it open.
        hideLoading();
        ToastManager.showShortText(getContext(), result);
    }

    @Override
    public void setDoAnswerSuccess() {
        // Only closes the loading dialog and notifies; the exam dialog stays open for the listener
        // to handle.
        hideLoading();
        if (mListener != null) {
            mListener.onClick("提交成功");
        }
    }

    public interface callBackListener {
        void onClick(String result);
    }

    class onItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            List<Exam.AnswerCandidates> qlists = mAdapter.getData();
            // The tapped option is looked up by its adapter position in the current data.
            mPresenter.onCheckOptionsAction(qlists, qlists.get(position), isMulti);
        }
    }

    public class onConfirmClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Created on the first submit and reused for later ones.
            if (doAnswerPresenter == null)
                doAnswerPresenter = new ExamDoAnswerPresenter(AlertDialogExamCode.this);

            // Uses the question loaded through show(); the question id, exam id and answer are
            // sent together.
            Exam item = mPresenter.getQuestion();
            long mId = item.id;
            long EID = getExamId();

            // Type 1 sends comma-joined option ids; any other type sends the cleaned fill-in text.
            String result = item.getQType() == 1 ? getSelectOptionsResult() : getFillInResult();//按题目类型取答案
            showLoading("提交中...");
            doAnswerPresenter.doAnswerAction(mId, EID, result);
        }
    }

    public class onBackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Closes without notifying the listener or submitting.
            dialog.dismiss();
        }
    }
}
