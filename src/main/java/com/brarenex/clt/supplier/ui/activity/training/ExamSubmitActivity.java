/*
 * Shows whether an exam was passed and lets the user submit the result or take the exam again. On
 * start, a check presenter loads the pass/fail state into the score and message views through
 * setExamCheckResult. Submitting asks for confirmation first, then creates the submit presenter
 * lazily and calls it. onSubmitSuccess closes the page one second later. Retaking opens
 * ExamActivity with the same exam id and index 0, then closes this page after the same one-second
 * delay. Both presenters are released in onDestroy.
 */
package com.brarenex.clt.supplier.ui.activity.training;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.presenter.training.ExamCheckPresenter;
import com.brarenex.clt.supplier.presenter.training.ExamSubmitPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;

/**
 * 考试结果页
 */
public class ExamSubmitActivity extends BaseActivity implements ExamCheckPresenter.IExamCheckDelegate,
        ExamSubmitPresenter.IExamSubmitDelegate {

    /**
     * Loads the pass/fail result; created in initListener.
     */
    private ExamCheckPresenter checkPresenter;      //考试结果
    /**
     * Sends the final submission; created only after the user confirms the dialog.
     */
    private ExamSubmitPresenter submitPresenter;    //提交考试结果

    private TextView scoreView, resultMsgView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_exam_submit);
        // Registered under the class's simple name, which onDestroy uses to remove it again.
        ActivityManager.addActivity(this, ExamSubmitActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkPresenter != null) {
            checkPresenter.onDestroy();
            checkPresenter = null;
        }
        if (submitPresenter != null) {
            submitPresenter.onDestroy();
            submitPresenter = null;
        }
        ActivityManager.removeActivity(ExamSubmitActivity.class.getSimpleName());
    }

    @Override
    protected void initView() {
        initViews();
    }

    private void initViews() {
        scoreView = (TextView) findView(R.id.tvFraction);
        resultMsgView = (TextView) findView(R.id.tvResultMsg);
    }

    @Override
    protected void initData() {
        //返回
        findView(R.id.ivBack).setOnClickListener(new BackClickListener());
        //提交
        findView(R.id.tvSubmit).setOnClickListener(new SubmitClickListener());
        //重考
        findView(R.id.tvAgain).setOnClickListener(new RetryClickListener());
    }

    @Override
    protected void initListener() {
        if (checkPresenter == null) {
            checkPresenter = new ExamCheckPresenter(this);
        }
        // A loading dialog is shown before the check request starts.
        showLoading("加载中...");
        checkPresenter.onExamCheckAction();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public long getExamId() {
        Bundle bundle = this.getIntent().getExtras();
        // No extras means id 0; a missing "examMyId" key also yields 0 from Bundle.getLong.
        if (bundle == null) {
            return 0L;
        }
        return bundle.getLong("examMyId");
    }

    @Override
    public void setExamCheckResult(boolean isPass) {
        // Only pass or fail is shown; the score view receives a verdict word rather than a number.
        if (isPass) {
            scoreView.setText("合格");
            resultMsgView.setText("恭喜您，成绩合格，继续加油哦！ ");
        } else {
            scoreView.setText("不合格");
            resultMsgView.setText("很遗憾，本次测试成绩不合格，继续加油哦！ ");
        }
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

    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, true, true);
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
    public void loadError(String msg) {
        showShortToast(msg);
    }

    /**
     * 提交
     */
    public class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Submission happens only through the positive button; the negative button has no
            // listener, so it just closes the dialog.
            new AlertDialogNew(ExamSubmitActivity.this).builder().setTitle("提示")
                    .setMsg("提交考试成绩将不能修改答案，是否继续提交？")
                    .setPositiveButton("提交", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLoading("提交中...");
                            // Created on the first confirmed submit and reused by later ones.
                            if (submitPresenter == null) {
                                submitPresenter = new ExamSubmitPresenter(ExamSubmitActivity.this);
                            }
                            submitPresenter.onExamSubmitAction();
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
    }

    @Override
    public void onSubmitSuccess(String msg) {
        // 延迟关闭画面
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                finish();
            }
        };
        // Message 0 is posted with a 1000 ms delay, so the page finishes one second after the
        // success callback.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 重考
     */
    public class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // ExamActivity receives the same "examMyId" key this page reads, with index 0 to start
            // from the first question.
            bundle.putLong("examMyId", getExamId());
            bundle.putInt("index", 0);
            navigateTo(getContext(), ExamActivity.class, bundle);

            // 延迟关闭画面
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    finish();
                }
            };
            // This page is closed one second after ExamActivity is launched.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
