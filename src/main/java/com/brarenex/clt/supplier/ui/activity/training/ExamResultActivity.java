/*
 * Shows an exam's result for the id in the "examMyId" extra, requesting it from ExamCheckPresenter
 * on start and displaying it through the delegate callbacks. setExamResults fills the total, pass
 * mark, score and pass status. isQueryResult shows or hides the view-answers entry. Tapping that
 * entry opens ExamRightActivity with the same exam id.
 */
package com.brarenex.clt.supplier.ui.activity.training;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.presenter.training.ExamCheckPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;

/**
 * @ClassName ExamResultActivity
 * @Description 培训考试结果页面
 */
public class ExamResultActivity extends BaseActivity implements ExamCheckPresenter.IExamResultsDelegate {

    private TextView totalText;         //考试的总分
    private TextView standardText;     //考试及格的分数
    private TextView resultText;        //考试的结果(合格否)
    private TextView scoreText;            //考试的分数
    private RelativeLayout answerLayout; //显示答案

    private ExamCheckPresenter presenter;//考试的检查问题呈现

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_exam_result);
        ActivityManager.addActivity(this, "ExamResultActivity");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("ExamResultActivity");
    }

    @Override
    protected void initView() {
        initViews();
    }

    private void initViews() {
        totalText = findView(R.id.tvTotal);
        standardText = findView(R.id.tvStandard);
        resultText = findView(R.id.tvReuslt);
        scoreText = findView(R.id.tvFraction);
        // Clickable only while visible, because isQueryResult can hide it with GONE.
        answerLayout = findView(R.id.answerLayout);
    }

    @Override
    protected void initData() {
        findView(R.id.ivBack).setOnClickListener(new BackClickListener());
        answerLayout.setOnClickListener(new ViewAnswerClickListener());
    }

    @Override
    protected void initListener() {
        if (presenter == null) {
            presenter = new ExamCheckPresenter(this);
        }
        // The dialog opened here is closed in hideLoading.
        showLoading("加载中...");
        presenter.queryeExamResults();
    }

    @Override
    public long getExamId() {
        long examId;
        Bundle bundle = getIntent().getExtras();
        // Missing extras and a missing "examMyId" key both give 0.
        if (bundle == null) {
            examId = 0;
        } else {
            examId = bundle.getLong("examMyId");
        }
        return examId;
    }

    @Override
    public void isQueryResult(boolean result) {
        //是否查询结果
        if (result) {
            answerLayout.setVisibility(View.VISIBLE);
        } else {
            answerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setExamResults(int total, int standard, int mark, int result) {
        totalText.setText(total + "分");//总分
        standardText.setText(standard + "分");//及格线
        scoreText.setText(mark + "分");//考试出来的分数
        // Only result 0 means fail, and any other value shows pass. For example, total 100,
        // standard 60, mark 75 and result 1 display "100分", "60分", "75分" and "合格".
        if (result == 0) {
            resultText.setText("不合格");
        } else {
            resultText.setText("合格");
        }

    }
    public void showLoading(String msg) { LoadDialog.show(getContext(), msg, true,true); }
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
        showShortToast(error);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /*
        返回键的过程
     */
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    //查看答案，根据培训考试的键（examMyId），跳转到对应的正确答案
    public class ViewAnswerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Forwards the same exam id, so the answers shown belong to this result.
            bundle.putLong("examMyId", getExamId());
            navigateTo(getContext(), ExamRightActivity.class, bundle);
        }
    }


}
