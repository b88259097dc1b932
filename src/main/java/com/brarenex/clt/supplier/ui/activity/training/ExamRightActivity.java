/*
 * Shows a finished exam one question at a time so the user can review it, with the correct answer
 * and, for non-choice questions, the user's own answer. The activity keeps only currentIndex. The
 * previous and next buttons and the answer-card dialog change that index and pass it to
 * presenter.setQuestion. The delegate methods below fill the question list, the option list and
 * the answer texts. Type 1 questions show the option list with the correct answer in the result
 * title, while any other type hides the list and shows the user's answer and the correct answer on
 * separate lines. Navigation calls getCount and setQuestion on the presenter, so it must exist
 * before a button or dialog is used.
 */
package com.brarenex.clt.supplier.ui.activity.training;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.training.ExamAnswerAdapter;
import com.brarenex.clt.supplier.training.ExamQuestionAdapter;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.training.Exam;
import com.brarenex.clt.supplier.presenter.training.ExamRightPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.training.AlertDialogExamRightCode;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 考试批改页
 */
public class ExamRightActivity extends BaseActivity implements ExamRightPresenter.IExamRightDelegate {

    /**
     * Outer scroll container for the whole page; setExamQuestions scrolls it back to the top each
     * time new question contents arrive.
     */
    private CustomNestedScrollView nestedScrollView;
    private ExamQuestionAdapter questionAdapter;
    private ExamAnswerAdapter optionAdapter;
    private RecyclerView recyclerView;
    private LinearLayout fillInLayout;
    /**
     * User's-answer title and text; hidden for type 1 questions and shown for every other type.
     */
    private TextView answerTitle, answerMsg;
    private LinearLayout resultLayout;
    /**
     * Correct-answer block; resultTitle always carries the label, and resultMsg is shown only when
     * the answer needs its own line.
     */
    private TextView resultTitle, resultMsg;

    private TextView lastButton, nextButton;

    private ExamRightPresenter presenter;           //考试批改
    private AlertDialogExamRightCode codeDialog;    //弹窗
    /**
     * Zero-based position of the shown question, shared by both buttons, the card dialog and the
     * one-based number given to the question adapter.
     */
    private int currentIndex = 0;                   //当前题

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_exam);
        // Registered under the class's simple name, the same key onDestroy removes.
        ActivityManager.addActivity(this, ExamRightActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and nulled so that null checks such as the one in
        // updateNextButtonStyle stop using it.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity(ExamRightActivity.class.getSimpleName());
    }

    @Override
    protected void initView() {
        initTopViews();
        initQuestionList();
        initOptionList();
        initResultViews();
    }

    /**
     * 初始化顶部
     */
    private void initTopViews() {
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        ((TextView) findView(R.id.tv_base_title_back)).setText("返回");

        lastButton = (TextView) findView(R.id.tvLast);
        nextButton = (TextView) findView(R.id.tvNext);

        updateLastButtonStyle();
        updateNextButtonStyle();
    }

    /**
     * 初始化题目列表
     */
    private void initQuestionList() {
        //题目
        RecyclerView rvQuestion = (RecyclerView) findView(R.id.rvQuestion);
        rvQuestion.setHasFixedSize(true);
        // Nested scrolling is off so the outer CustomNestedScrollView scrolls the list together
        // with the rest of the page.
        rvQuestion.setNestedScrollingEnabled(false);
        rvQuestion.setFocusableInTouchMode(false);
        rvQuestion.setLayoutManager(new LinearLayoutManager(getContext()));
        questionAdapter = new ExamQuestionAdapter(rvQuestion);
        rvQuestion.setAdapter(questionAdapter);
        rvQuestion.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 初始化选项列表
     */
    private void initOptionList() {
        //选项
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // Option list starts hidden; setQType and setRightAnswer show it only for type 1
        // questions.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        optionAdapter = new ExamAnswerAdapter(recyclerView);
        recyclerView.setAdapter(optionAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 初始化填空题提交后的显示内容
     */
    private void initResultViews() {
        //填空
        fillInLayout = (LinearLayout) findView(R.id.fillInLayout);
        // Fill-in input is hidden here and is never shown anywhere in this class.
        fillInLayout.setVisibility(View.GONE);

        resultLayout = (LinearLayout) findView(R.id.reusltLayout);
        // The result block stays visible; only its message line is toggled per question type.
        resultLayout.setVisibility(View.VISIBLE);
        resultTitle = (TextView) findView(R.id.tvResultTitle);
        resultTitle.setText("正确答案：");
        resultMsg = (TextView) findView(R.id.tvResultMsg);
        resultMsg.setVisibility(View.GONE);

        answerTitle = (TextView) findView(R.id.tvAnswerTitle);
        answerTitle.setVisibility(View.GONE);

        answerMsg = (TextView) findView(R.id.tvAnswerMsg);
        answerMsg.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        //返回
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //卡片
        findView(R.id.tvChoose).setOnClickListener(new SubmitClickListener());
        //选项点击
        optionAdapter.setOnItemChildClickListener(new OptionChildClickListener());
        //上一题
        lastButton.setOnClickListener(new PrevClickListener());
        //下一题
        nextButton.setOnClickListener(new NextClickListener());
    }

    @Override
    protected void initListener() {
        // Presenter is created once and reused if initListener runs again.
        if (presenter == null) {
            presenter = new ExamRightPresenter(this);
        }
        // Starts the presenter's work; it was constructed with this activity as its delegate.
        presenter.getExamRightAction();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, true, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    @Override
    public long getExamId() {
        Bundle bundle = this.getIntent().getExtras();
        // Without extras the id is 0; Bundle.getLong also returns 0 when the key is missing.
        if (bundle == null) {
            return 0L;
        }
        return bundle.getLong("examMyId");
    }

    @Override
    public void showExamListSuccess() {
        // Shows the question at currentIndex, which is 0 on first load unless the user has already
        // navigated.
        presenter.setQuestion(currentIndex);
    }

    @Override
    public void setQType(int type) {
        // Both button styles are refreshed here because currentIndex may have changed since they
        // were last drawn.
        updateLastButtonStyle();
        updateNextButtonStyle();
        // Type 1 shows options and hides the user's-answer views; every other type does the
        // reverse.
        if (type == 1) { //选择题
            resultMsg.setVisibility(View.GONE);
            answerTitle.setVisibility(View.GONE);
            answerMsg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else { //填空题
            resultMsg.setVisibility(View.VISIBLE);
            answerTitle.setVisibility(View.VISIBLE);
            answerMsg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setExamQuestions(List<Exam.QuestionContents> questionList) {
        scrollToTop(nestedScrollView);
        // The adapter gets the one-based number, so currentIndex 2 is shown as question 3, along
        // with the current question's type from the presenter.
        questionAdapter.setQuestionInfo(currentIndex + 1, presenter.getQuestion().questionType);
        questionAdapter.setData(questionList);
    }

    /**
     * 批改卡片弹窗
     */
    public void showCodeDialog() {
        // Dialog is built once and reused; only its count is updated on later opens.
        if (codeDialog == null) {
            codeDialog = new AlertDialogExamRightCode(this);
            codeDialog.builder();
            codeDialog.setCancelable(true);
            codeDialog.setCallBackListener(new AlertDialogExamRightCode.callBackListener() {
                @Override
                public void onClick(int index) {
                    codeDialog.dismiss();
                    // The picked index is stored before setQuestion so that the prev/next buttons
                    // and the question number continue from it.
                    currentIndex = index;
                    presenter.setQuestion(index);
                }
            });
        }
        // Count is read again on every open so it reflects the presenter's current question total.
        codeDialog.setCount(presenter.getCount());
        codeDialog.show();
    }

    @Override
    public void setMyAnswer(String myAnswer) {
        answerTitle.setText("我的答案：");
        answerMsg.setText(myAnswer);
    }

    @Override
    public void setRightAnswer(int type, String rightAnswer) {
        if (type == 1) { //选择题
            resultMsg.setVisibility(View.GONE);
            answerTitle.setVisibility(View.GONE);
            answerMsg.setVisibility(View.GONE);
            // For choice questions the correct answer is appended to the title, e.g. the label
            // followed by the answer string, and no separate message line is used.
            resultTitle.setText("正确答案：" + rightAnswer);
            recyclerView.setVisibility(View.VISIBLE);
        } else { //填空题
            // For other types the title keeps only the label and the answer goes into resultMsg on
            // its own line.
            resultTitle.setText("正确答案：");
            resultMsg.setVisibility(View.VISIBLE);
            resultMsg.setText(rightAnswer);
            answerTitle.setVisibility(View.VISIBLE);
            answerMsg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setQOptions(List<Exam.AnswerCandidates> options) {
        optionAdapter.setData(options);
    }

    /**
     * 返回
     */
    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    /**
     * 卡片
     */
    public class SubmitClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            showCodeDialog();
        }
    }

    /**
     * 选项
     */
    class OptionChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
        }
    }

    /**
     * 上一题
     */
    public class PrevClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // At index 0 the click is ignored, so the index never goes below zero.
            if (currentIndex <= 0) return;
            currentIndex--;
            LogManager.w("TAG", "上一题：" + currentIndex);
            presenter.setQuestion(currentIndex);
        }
    }

    /**
     * 下一题
     */
    public class NextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stops at the last index: with 5 questions, currentIndex 4 gives 4 + 1 == 5, so a
            // toast is shown and the index stays at 4.
            if (currentIndex + 1 == presenter.getCount()) {
                loadError("最后一题了");
                return;
            }
            currentIndex++;
            LogManager.w("TAG", "下一题：" + currentIndex);
            presenter.setQuestion(currentIndex);
        }
    }

    /**
     * 设置上一题按钮的状态
     */
    private void updateLastButtonStyle() {
        // The first background is used while on the first question, and the second background from
        // then on.
        if (currentIndex <= 0) {
            lastButton.setBackgroundColor(Color.parseColor("#f0f0f0"));
        } else {
            lastButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * 设置下一题按钮的状态
     */
    private void updateNextButtonStyle() {
        // Does nothing until the presenter exists, because the question count comes from it.
        if (presenter == null) return;
        // On the last question the first text/background pair is used; on every other question the
        // second pair is used.
        if (currentIndex + 1 == presenter.getCount()) {
            nextButton.setTextColor(Color.parseColor("#666666"));
            nextButton.setBackgroundColor(Color.parseColor("#f0f0f0"));
        } else {
            nextButton.setTextColor(Color.parseColor("#FFFFFF"));
            nextButton.setBackgroundColor(Color.parseColor("#0075FF"));
        }
    }
}
