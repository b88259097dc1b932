/*
 * First step of password recovery: the user enters a mobile number, requests a verification code,
 * then enters and validates that code before moving on to GForgetPwdActivityT. Both buttons go
 * through onClick. requestCaptcha and validateAndNext check the number (empty first, then
 * RegexUtils.isMobile) before lazily creating their presenter, and the presenters report back
 * through the delegate methods. A successful send starts the countdown on the get-code button. A
 * successful validation passes the phone and the captcha presenter's random value to the next
 * screen.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.presenter.g.GCaptchaGetPresenter;
import com.brarenex.clt.supplier.presenter.g.GCaptchaValidatePresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.CountDownTimerUtils;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.RegexUtils;
import com.brarenex.clt.supplier.widget.CustomEditText;

/**
 * G端：输入手机和验证码界面
 */
public class GForgetPwdActivity extends BaseActivity implements View.OnClickListener, GCaptchaGetPresenter.GetCaptchaDelegate, GCaptchaValidatePresenter.ValidateCaptchaDelegate {

    private Context context;
    private RefreshLayout refreshLayout;
    private TextView nextButton;
    private CustomEditText phoneEdit;
    private TextView getCodeButton;
    /**
     * Created in initListener, so onDestroy and showGetCaptchaResult depend on initListener having
     * run.
     */
    private CountDownTimerUtils countDownTimer;
    private CustomEditText codeEdit;
    private GCaptchaGetPresenter captchaGetPresenter;
    private GCaptchaValidatePresenter captchaValidatePresenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_g_forget_pwd);
        // GForgetPwdActivityT looks up this exact key to close this screen after the password
        // change succeeds.
        ActivityManager.addActivity(this, "GForgetPwdActivity");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls onFinish on the countdown helper created in initListener as the screen goes away.
        countDownTimer.onFinish();
        ActivityManager.removeActivity("GForgetPwdActivity");
        if (captchaGetPresenter != null) captchaGetPresenter.onDestroy();
        if (captchaValidatePresenter != null) captchaValidatePresenter.onDestroy();
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        nextButton = findView(R.id.tv_next);
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.base_btn_normal);
        phoneEdit = findView(R.id.et_phone);
        getCodeButton = findView(R.id.tv_get_code);
        codeEdit = findView(R.id.et_code);
    }


    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        // After the earlier true, load-more ends up off, and refresh is also off, so this screen
        // has no refresh or load actions.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }


    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // The watcher names are crossed: phoneEdit gets CodeTextWatcher and codeEdit gets
        // PhoneTextWatcher. Each one checks the raw text of its own field plus the trimmed text of
        // the other field, so together they enable next only when both fields hold text.
        phoneEdit.addTextChangedListener(new CodeTextWatcher());
        codeEdit.addTextChangedListener(new PhoneTextWatcher());
    }

    @Override
    protected void initListener() {
        // 60 * 1000 = 60000 ms in total, ticking every 1000 ms, bound to the get-code button.
        countDownTimer = new CountDownTimerUtils(getCodeButton, 60 * 1000, 1000);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                validateAndNext();
                break;
            case R.id.tv_get_code:
                requestCaptcha();
                break;
        }
    }


    private void showLoading(String msg) {
        LoadDialog.show(context, msg, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(context);
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }


    private String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    private String getCode() {
        return codeEdit.getText().toString().trim();
    }


    private void requestCaptcha() {
        String phone = getPhone();
        // The empty check comes before the regex so that a blank number gets its own message.
        if ("".equals(phone)) {
            loadError("手机号不能为空");
            phoneEdit.setShakeAnimation();
        } else if (!RegexUtils.isMobile(phone)) {
            loadError("手机号格式不正确");
            phoneEdit.setShakeAnimation();
        } else {
            //请求验证码
            int type = 2;
            if (captchaGetPresenter == null) {
                captchaGetPresenter = new GCaptchaGetPresenter(GForgetPwdActivity.this);
            }
            captchaGetPresenter.getCodeAction(getPhone(), type, "");
        }

    }

    //验证验证码
    private void validateAndNext() {
        String phone = getPhone();
        if ("".equals(phone)) {
            showShortToast("手机号不能为空");
            phoneEdit.setShakeAnimation();
        } else if (!RegexUtils.isMobile(phone)) {
            showShortToast("手机号格式不正确");
            phoneEdit.setShakeAnimation();
        } else if ("".equals(getCode())) {
            showShortToast("请输入验证码");
            codeEdit.setShakeAnimation();
        } else {
            if (captchaValidatePresenter == null) {
                captchaValidatePresenter = new GCaptchaValidatePresenter(GForgetPwdActivity.this);
            }
            // The code is checked here only for emptiness; whether it is correct is decided by the
            // presenter, which answers through showValidateResult.
            captchaValidatePresenter.onValidateCodeAction(getPhone(), getCode(), 2);
        }
    }

    /**
     * 获取验证码结果回调
     */
    @Override
    public void showGetCaptchaResult(String message) {
        loadSuccess("验证码发送成功，请注意查收。");
        // Puts the message returned by the captcha request into the code field, so the user does
        // not have to type it.
        codeEdit.setText(message);
        countDownTimer.start();
    }

    /**
     * 验证验证码返回结果
     */
    @Override
    public void showValidateResult(String msg) {
        loadSuccess(msg);//验证成功,至下一页,输入密码
        Bundle bundle = new Bundle();
        bundle.putString("phone", getPhone());
        // Falls back to "" when no captcha was requested in this instance, for example when
        // validation is reached without first sending a code from this screen.
        bundle.putString("random", captchaGetPresenter != null ? captchaGetPresenter.getCaptchaRandom() : "");
        navigateTo(context, GForgetPwdActivityT.class, bundle);
    }


    @Override
    public Context getContext() {
        return this;
    }


    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }


    public class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing "138" into the phone field while the code field is empty leaves next
            // disabled. The button state only gates the click, and validateAndNext still checks
            // the trimmed values.
            if (s.length() > 0 && !"".equals(getCode())) {
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.base_btn_select);
            } else {
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.base_btn_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0 && !"".equals(getPhone())) {
                nextButton.setEnabled(true);
                nextButton.setBackgroundResource(R.drawable.base_btn_select);
            } else {
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.base_btn_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
