/*
 * Runs a two-step supplier password change: the user requests a captcha for the phone number kept
 * in SPUtils and validates it, then enters and confirms a new password. Captcha request and
 * validation go through two presenters that are created on first click and call back here through
 * their delegate interfaces. The confirm step is started with presenter.onConfirmPwdAction, and
 * the view-interface getters supply the phone, uuid and passwords. Text watchers enable the next
 * and confirm buttons only while their fields have content. After a successful change the screen
 * logs the user out and opens the login screen.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.g.GCaptchaGetPresenter;
import com.brarenex.clt.supplier.presenter.g.GCaptchaValidatePresenter;
import com.brarenex.clt.supplier.presenter.g.GModifyPwdPresenter;
import com.brarenex.clt.supplier.ui.activity.user.UserLoginActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.CountDownTimerUtils;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGModifyPwdViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;

/**
 * Description：供应商修改密码
 */
public class GModifyPwdActivity extends MvpActivity<GModifyPwdPresenter>
        implements View.OnClickListener, GCaptchaGetPresenter.GetCaptchaDelegate,
        GCaptchaValidatePresenter.ValidateCaptchaDelegate, IGModifyPwdViewInfo {

    private TextView nextView, confirmView;
    private TextView getCodeView, promptView;
    private LinearLayout validationLayout, confirmLayout;
    private CustomEditText codeEdit, pwdEdit, pwdAgainEdit;
    /**
     * Created in initListener with a 60 s total and 1 s ticks on getCodeView, and started only
     * after a captcha arrives; onDestroy uses it unconditionally, so it must exist by then.
     */
    private CountDownTimerUtils countDownTimer;
    private static final String ACTIVITY_NAME = "GModifyPwdActivity";
    /**
     * Stays null until the first get-code click and is then reused, which is why onDestroy checks
     * it before releasing it.
     */
    private GCaptchaGetPresenter captchaGetPresenter = null;
    private GCaptchaValidatePresenter captchaValidatePresenter = null;

    @Override
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_modify_pwd);
        ActivityManager.addActivity(GModifyPwdActivity.this, ACTIVITY_NAME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDownTimer is only assigned in initListener, so this line depends on that step
        // having run before the activity is destroyed.
        countDownTimer.onFinish();
        // Stops network requests still pending in the MVP presenter so they do not call back into
        // a destroyed view.
        presenter.stopOkGoRequest();
        if (captchaGetPresenter != null) {
            captchaGetPresenter.onDestroy();
        }
        if (captchaValidatePresenter != null) {
            captchaValidatePresenter.onDestroy();
        }
        ActivityManager.removeActivity(ACTIVITY_NAME);
    }

    @Override
    protected void initView() {
        nextView = findView(R.id.tv_modify_next);
        // Next starts disabled with the normal background; CodeTextWatcher enables it once the
        // code field has text.
        setNextStatus(false, R.drawable.base_btn_normal);
        getCodeView = findView(R.id.tv_get_code);
        codeEdit = findView(R.id.et_code);
        promptView = findView(R.id.tv_modify_prompt);
        validationLayout = findView(R.id.ll_modify_validation);
        confirmView = findView(R.id.tv_modify_confirm);
        // Confirm starts disabled; the two password watchers enable it only when both fields are
        // non-empty.
        setConfirmStatus(false, R.drawable.base_btn_normal);
        pwdEdit = findView(R.id.et_pwd);
        pwdAgainEdit = findView(R.id.et_pwd_again);
        confirmLayout = findView(R.id.ll_modify_confirm);
    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(this);
        getCodeView.setOnClickListener(new GetCodeClickListener());
        nextView.setOnClickListener(new ValidateCodeClickListener());
        codeEdit.addTextChangedListener(new CodeTextWatcher());
        pwdEdit.addTextChangedListener(new PwdTextWatcher());
        pwdAgainEdit.addTextChangedListener(new PwdAgainTextWatcher());
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // 60000 ms at a 1000 ms interval gives 60 ticks; the timer is bound to getCodeView.
        countDownTimer = new CountDownTimerUtils(getCodeView, 60000L, 1000L);
        presenter.loadData();
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String message) {
        showShortToast(message);
    }


    public GModifyPwdPresenter createPresenter() {
        return new GModifyPwdPresenter();
    }

    @Override
    public void setPromptString(String prompt) {
        promptView.setText(prompt);
    }

    @Override
    public void showValidationContent() {
        validationLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
    }

    @Override
    public void showConfirmContent() {
        validationLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNextStatus(boolean enabled, int resId) {
        nextView.setEnabled(enabled);
        nextView.setBackgroundResource(resId);
    }

    @Override
    public void setConfirmStatus(boolean enabled, int resId) {
        confirmView.setEnabled(enabled);
        confirmView.setBackgroundResource(resId);
    }

    @Override
    public void onConfirmPwdSuccess() {
        loadSuccess("密码修改成功");
        // The one-second delay lets the success toast show before logout; a Handler built without
        // a Looper uses the current thread's, which is the main thread here.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Activity activity = ActivityManager.getActivity("BTabActivity");
                if (activity != null) {
                    activity.finish();
                    ActivityManager.removeActivity("BTabActivity");
                }
                activity = ActivityManager.getActivity("UserSettingActivity");
                if (activity != null) {
                    activity.finish();
                    ActivityManager.removeActivity("UserSettingActivity");
                }
                ActivityManager.clear();
                SPUtils.put(Contact.ISLOGIN, false);
                // The phone number is read before SPUtils.clear() and written back afterwards, so
                // it is the only stored value that survives the clear.
                String phone = (String) SPUtils.get(Contact.PHONE, "");
                SPUtils.clear();
                // Replaces the common Authorization header with an empty value, so later OkGo
                // requests no longer carry the old credential.
                OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", ""));
                SPUtils.put(Contact.PHONE, phone);    //保上次登录手机号码
                navigateTo(getContext(), UserLoginActivity.class);
                finishNoAnim();
            }
        }.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    public String getPhone() {
        return (String) SPUtils.get(Contact.PHONE, "");
    }

    /**
     * Trims the text, then strips inner spaces, so " 12 34 " becomes "1234"; when the field is
     * empty it shows a toast but still returns "".
     */
    private String getCode() {
        String code = codeEdit.getText().toString().trim();
        if ("".equals(code))
            loadError("请输入验证码");
        return code.replace(" ", "");
    }

    @Override
    public String getUuid() {
        return (String) SPUtils.get(Contact.UUID, "");
    }

    @Override
    public String getPwd() {
        // Same normalising as getCode; on empty input it shows a toast, shakes the field and
        // returns "".
        String pwd = pwdEdit.getText().toString().trim().replace(" ", "");
        if ("".equals(pwd)) {
            loadError("新密码不能为空");
            pwdEdit.setShakeAnimation();
        }
        return pwd;
    }

    /**
     * Compares against getPwd(), so an empty new password shows its own toast as well. For
     * example, new "" with again "abc" gives two toasts and returns "". A mismatch returns "" and
     * shakes both fields.
     */
    @Override
    public String getPwdAgain() {
        String pwd = pwdAgainEdit.getText().toString().trim().replace(" ", "");
        if ("".equals(pwd)) {
            loadError("请再次输入密码");
            pwdAgainEdit.setShakeAnimation();
        } else if (!pwd.equals(getPwd())) {
            loadError("密码不一致,请重新输入");
            pwdAgainEdit.setShakeAnimation();
            pwdEdit.setShakeAnimation();
            return "";
        }
        return pwd;
    }

    @Override
    public void showGetCaptchaResult(String captcha) {
        loadSuccess("验证码发送成功，请注意查收。");
        codeEdit.setText(captcha);
        countDownTimer.start();
    }

    @Override
    public void showValidateResult(String result) {
        loadSuccess("验证成功");
        //验证成功，延迟1s，再跳转界面
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setPromptString("请输入6-30位数字或字母，字母区分大小写");
                showConfirmContent();
            }
        }.sendEmptyMessageDelayed(0, 1000L);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View v) {
        // Only the back and confirm ids are handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.tv_modify_confirm://确认密码
                presenter.onConfirmPwdAction();
                break;
        }
    }

    //校验验证码监听
    private class ValidateCodeClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            //校验CAPTCHA
            if (captchaValidatePresenter == null) {
                captchaValidatePresenter = new GCaptchaValidatePresenter(GModifyPwdActivity.this);
            }
            // Uses the same type argument 2 as the request in GetCodeClickListener. The code is
            // read with getCode(), so it is sent even when empty.
            captchaValidatePresenter.onValidateCodeAction(getPhone(), getCode(), 2);
        }
    }

    //获取验证码监听
    private class GetCodeClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            //获取CAPTCHA
            if (captchaGetPresenter == null) {
                captchaGetPresenter = new GCaptchaGetPresenter(GModifyPwdActivity.this);
            }
            // The third argument is sent as an empty string.
            captchaGetPresenter.getCodeAction(getPhone(), 2, "");
        }
    }

    //newPwd长度监听
    class PwdTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the raw new text while the other field is measured after removing spaces. For
            // example, new "  " with again "a" enables confirm, but new "a" with again "  " does
            // not.
            if ((s.length() > 0) && pwdAgainEdit.getText().toString().trim().replace(" ", "").length() > 0) {
                setConfirmStatus(true, R.drawable.base_btn_select);
            } else {
                setConfirmStatus(false, R.drawable.base_btn_normal);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    //pwdAgain长度监听
    class PwdAgainTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Mirrors PwdTextWatcher with the roles swapped, so typing in either field rechecks
            // both.
            if ((s.length() > 0) && pwdEdit.getText().toString().trim().replace(" ", "").length() > 0) {
                setConfirmStatus(true, R.drawable.base_btn_select);
            } else {
                setConfirmStatus(false, R.drawable.base_btn_normal);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    //code长度监听
    class CodeTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts raw characters, so a code made only of spaces still enables next.
            if (s.length() > 0) {
                setNextStatus(true, R.drawable.base_btn_select);
            } else {
                setNextStatus(false, R.drawable.base_btn_normal);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
