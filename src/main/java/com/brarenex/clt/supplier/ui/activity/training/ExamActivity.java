/*
 * Runs a training exam one question at a time. It implements the ExamPresenter and
 * ExamDoAnswerPresenter delegate callbacks: setQType, isMulti, setExamQuestions, setQOptions and
 * setAnswer fill either the option list or the fill-in box, and setDoAnswerSuccess handles an
 * accepted answer. The Previous and Next buttons move questionIndex. Next first sends the current
 * answer and only advances once setDoAnswerSuccess runs, which opens the submit screen after the
 * last question. The exam id comes from the "examMyId" extra and is passed on to the answer-card
 * and submit screens. Loading dialogs are opened before each request and closed in hideLoading or
 * loadError.
 */
package com.brarenex.clt.supplier.ui.activity.training;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brarenex.clt.supplier.presenter.training.ExamDoAnswerPresenter;
import com.brarenex.clt.supplier.presenter.training.ExamPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.widget.CustomEditText;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;

import java.util.List;

/**
 * @ClassName ExamActivity
 * @Description 培训考试界面
 */
public class ExamActivity extends BaseActivity implements ExamDoAnswerPresenter.IDoAnswerDelegate, ExamPresenter.IExamDelegate {

    private CustomNestedScrollView scrollView;//布局容器

    private ExamQuestionAdapter questionAdapter;//问题的适配器
    private RecyclerView optionList;         //选项列表

    private ExamAnswerAdapter optionAdapter;  //选项的适配器
    /**
     * Set through isMulti and handed to the presenter on every option tap, so it has to match the
     * current question before the user taps.
     */
    private boolean multiChoice;              //是否多选(是则true)
    private LinearLayout fillInLayout;        //填空题布局
    private CustomEditText answerEdit;       //输入框
    private TextView lastButton;              //上一题

    private ExamPresenter presenter;         //考试的呈现
    /**
     * Zero-based in practice: initViews overwrites it from the "index" extra (0 when there are no
     * extras), and setExamQuestions displays it plus one.
     */
    private int questionIndex = 1;           //默认第一题
    /**
     * Created lazily on the first Next tap and reused for every later answer.
     */
    private ExamDoAnswerPresenter doAnswerPresenter = null; //提交答案的呈现

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_exam);
        // Registered under a fixed name, and onDestroy removes it with the same string.
        ActivityManager.addActivity(this, "ExamActivity");

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter gets onDestroy and its reference is dropped. doAnswerPresenter exists
        // only after a Next tap, so either may still be null here.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (doAnswerPresenter != null) {
            doAnswerPresenter.onDestroy();
            doAnswerPresenter = null;
        }
        ActivityManager.removeActivity("ExamActivity");
    }

    @Override
    protected void initView() {
        initViews();
        initQuestionList();
        initOptionList();
        initFillInViews();
    }

    private void initViews() {
        scrollView = findView(R.id.nestedScrollView);
        TextView title = findView(R.id.tv_base_title_back);
        title.setText("返回");
        lastButton = findView(R.id.tvLast);
        Bundle bundle = getIntent().getExtras();
        // Without extras the exam starts at index 0, and bundle.getInt also yields 0 when the
        // "index" key is absent.
        if (bundle == null) {
            questionIndex = 0;
        } else {
            questionIndex = bundle.getInt("index");
        }
        // Needs lastButton, so it must follow the findView above.
        updateLastButtonBackground();
    }

    private void initQuestionList() {

        RecyclerView questionList = findView(R.id.rvQuestion);
        questionList.setHasFixedSize(true);
        questionList.setNestedScrollingEnabled(false);
        questionList.setFocusableInTouchMode(false);
        questionList.setLayoutManager(new LinearLayoutManager(getContext()));
        questionAdapter = new ExamQuestionAdapter(questionList);
        questionList.setAdapter(questionAdapter);
        questionList.setItemAnimator(new DefaultItemAnimator());
    }

    private void initOptionList() {

        optionList = findView(R.id.recyclerView);
        // Hidden until setQType reports a choice question, and initFillInViews hides the fill-in
        // layout the same way, so neither input shows before the first question arrives.
        optionList.setVisibility(View.GONE);
        optionList.setHasFixedSize(true);
        optionList.setNestedScrollingEnabled(false);
        optionList.setFocusableInTouchMode(false);
        optionList.setLayoutManager(new LinearLayoutManager(getContext()));
        optionAdapter = new ExamAnswerAdapter(optionList);
        optionList.setAdapter(optionAdapter);
        optionList.setItemAnimator(new DefaultItemAnimator());
    }

    private void initFillInViews() {

        fillInLayout = findView(R.id.fillInLayout);
        fillInLayout.setVisibility(View.GONE);
        answerEdit = findView(R.id.etAnswer);
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tvChoose).setOnClickListener(new ExamCodeClickListener());
        // Option taps are routed to the presenter through OptionItemClickListener instead of being
        // toggled here.
        optionAdapter.setOnItemChildClickListener(new OptionItemClickListener());
        lastButton.setOnClickListener(new PreviousClickListener());
        findView(R.id.tvNext).setOnClickListener(new NextClickListener());

    }

    @Override
    protected void initListener() {
        // Created once, then the loading dialog is shown and the exam is requested.
        if (presenter == null) {
            presenter = new ExamPresenter(this);
        }
        showLoading("加载中...");
        presenter.getExamAction();
    }

    /**
     * Joins the ids of the selected options with commas. With options 3 and 7 selected the loop
     * builds "3,7," and the trailing comma is cut to give "3,7". No selection or a null list gives
     * "".
     */
    private String getSelectedAnswerIds() {

        String answerIds = "";
        List<Exam.AnswerCandidates> options = optionAdapter.getData();
        if (options == null) {
            return answerIds;
        }
        for (Exam.AnswerCandidates opt : options) {
            if (opt.isSelect()) {
                answerIds += opt.getId() + ",";
            }
        }
        if (!answerIds.isEmpty()) {
            answerIds = answerIds.substring(0, answerIds.length() - 1);
        }
        return answerIds;
    }

    private String getFillInText() {
        String stringEdit = answerEdit.getText().toString();
        // trim drops surrounding whitespace and replaceAll removes inner spaces, so " a b "
        // becomes "ab".
        return stringEdit.trim().replaceAll(" ", "");
    }

    /*
            上一题功能监听事件
         */
    public class PreviousClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // At index 0 there is no earlier question, so the tap is ignored and no loading dialog
            // is opened.
            if (questionIndex <= 0) {
                return;
            }
            showLoading("上一题...");
            // The index is decremented before getExamAction is called, and the current answer is
            // not sent on this path.
            questionIndex--;
            LogManager.w("TAG", "上一题：" + questionIndex);
            presenter.getExamAction();
        }
    }

    /*
        下一题功能的监听事件
     */
    public class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showLoading("下一题...");//加载圈
            if (doAnswerPresenter == null) {
                doAnswerPresenter = new ExamDoAnswerPresenter(ExamActivity.this);
            }
            //获取当前正在进行的考试题的内容，包含问题的编号和问题的类型
            Exam examQuestion = presenter.getQuestion();
            //获取其中的编号值
            long questionId = examQuestion.id;
            long examId = getExamId();
            String answerS;
            // Question type 1 is a choice question whose answer is the comma-joined option ids;
            // any other type sends the typed text.
            if (examQuestion.getQType() == 1) {
                answerS = getSelectedAnswerIds();//选择题,获取选中的答案
            } else {
                answerS = getFillInText();//填空题，获取答案
            }
            // The index is not advanced here. setDoAnswerSuccess moves on once the answer is
            // accepted, and loadError closes the dialog on failure.
            doAnswerPresenter.doAnswerAction(questionId, examId, answerS);    //问题的编号 ，考试的编号,问题的答案
        }
    }

    /*
        选题答案的监听事件
     */
    class OptionItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            List<Exam.AnswerCandidates> options = optionAdapter.getData();
            // Passes the whole option list, the tapped item and the multiChoice flag, and leaves
            // the selection change to the presenter.
            presenter.onCheckOptionsAction(options,options.get(position),multiChoice);
        }
    }
    /**
     * @method 返回键的点击监听
     */
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }
    /**
     * @method 答题卡页面跳转
     */
    public class ExamCodeClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            Bundle bundle = new Bundle();
            // The answer card gets the same exam id this screen was opened with.
            bundle.putLong("examMyId", getExamId());
            navigateTo(getContext(), ExamCodeActivity.class, bundle);
        }
    }
    public void showLoading(String msg) { LoadDialog.show(getContext(), msg, false,true); }
    /**
     * //更新上一题的状态
     * 当前题号不大于1时背景颜色为灰色，
     * 反之则为白色背景
     *
     */
    private void updateLastButtonBackground() {
        // Index 0 or 1 gives #f0f0f0 and anything higher gives white. It is called from initViews
        // and again on every setQType.
        if (questionIndex <= 1) {
            lastButton.setBackgroundColor(Color.parseColor("#f0f0f0"));
        } else {
            lastButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }
    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String error) {
        // ExamDoAnswerPresenter has no onFinish, so a failed answer closes its dialog here.
        hideLoading();
        showShortToast(error);
    }

    @Override
    public long getExamId() {
        // Falls back to 0 when there are no extras, and getLong also returns 0 for a missing
        // "examMyId" key.
        long examId;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            examId = 0;
        } else {
            examId = bundle.getLong("examMyId");
        }
        return examId;
    }

    @Override
    public void decrementQID() {
        // Lets the delegate's caller step the index back by one without reloading a question.
        questionIndex--;
    }

    @Override
    public int getQID() {
        return questionIndex;
    }

    @Override
    public void setQType(int Qtype) {
        // Refreshed here because the index may have changed since the last question was shown.
        updateLastButtonBackground();
        //获得问题的类型，如果是1代表选择题，否则是填空题
        if (Qtype == 1) {      //选择题
            //设置当前问题的格式
            fillInLayout.setVisibility(View.GONE);
            optionList.setVisibility(View.VISIBLE);
        } else {
            fillInLayout.setVisibility(View.VISIBLE);
            optionList.setVisibility(View.GONE);
        }
    }

    /**
     * description: 设置问题内容
     * param contentQuestions：Exam.QuestionContents：
     *
     */
    @Override
    public void setExamQuestions(List<Exam.QuestionContents> contentQuestions) {
        // Each new question starts at the top of the scroll view.
        scrollToTop(scrollView);
        //questionAdapter（RecyclerView问题适配器）
        //getQID():questionIndex - > question的ID
        questionAdapter.setQuestionInfo(getQID() + 1, presenter.getQuestion().questionType);
        //将相关的问题内容加进去
        questionAdapter.setData(contentQuestions);
    }

    @Override
    public void isMulti(boolean multi) {
        multiChoice = multi;
    }

    @Override
    public void setAnswer(String answer) {
        answerEdit.setText(answer);
    }

    @Override
    public void setQOptions(List<Exam.AnswerCandidates> answerCandidates) {
        //适配器（回答选项）中加入
        optionAdapter.setData(answerCandidates);
    }


    @Override
    public void setDoAnswerSuccess() {
        //（当前题号+1）是否等于总题号，判断是否达到最后一题
        if (questionIndex + 1 == presenter.getCount()) {
            Bundle bundle = new Bundle();
            bundle.putLong("examMyId", getExamId());
            //跳转到提交考试页面
            navigateTo(getContext(), ExamSubmitActivity.class,bundle);

            // A Handler on the calling thread's looper closes this screen 1500 ms after the submit
            // screen is opened.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    finish();
                }
            };
            handler.sendEmptyMessageDelayed(0, 1500);
        }
        else {
            //如果不是最后一题，设置为下一题
            questionIndex++;
            presenter.getExamAction();
        }
    }
    @Override
    public Context getContext() {
        return this;
    }
}
