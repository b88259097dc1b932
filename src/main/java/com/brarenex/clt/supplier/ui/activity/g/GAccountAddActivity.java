/*
 * Runs a form that creates or modifies a sub-account, choosing the mode from the "type" intent
 * extra, where "1" means add. The field getters implement IGAccountAddViewInfo: each trims its
 * input, shows a toast and a shake on bad input, and returns an empty string when a required value
 * is missing or invalid. The get-code tap lazily creates GCaptchaGetPresenter. Its result fills
 * the code field and starts the countdown on the button. The save tap hands control to
 * GAccountAddPresenter.onSaveAction, and its success callbacks show a toast and close the screen
 * one second later.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.presenter.g.GAccountAddPresenter;
import com.brarenex.clt.supplier.presenter.g.GCaptchaGetPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.CountDownTimerUtils;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.RegexUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGAccountAddViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;

/**
 * G模块 账户——子账号——新增账号
 */
public class GAccountAddActivity extends MvpActivity implements
        GCaptchaGetPresenter.GetCaptchaDelegate, IGAccountAddViewInfo {
    private CustomEditText usernameInput;
    private CustomEditText phoneInput;
    private CustomEditText codeInput;
    private TextView getCodeButton;
    private CustomEditText pwdInput;
    private CustomEditText pwdAgainInput;
    private TextView saveButton;

    /**
     * Built in initData with the get-code button and the values 60000 and 1000; started only after
     * a captcha arrives.
     */
    private CountDownTimerUtils countDownTimer;

    /**
     * Only a flag reported through isShow and mirrored by the check icon; in modify mode it starts
     * from the "isShow" extra.
     */
    private boolean showPassword = false;
    private ImageView showPwdIcon;

    /**
     * Created on the first get-code tap, so it stays null until then.
     */
    private GCaptchaGetPresenter captchaPresenter = null;

    @Override
    public BasePresenter initPresenter() {
        // The presenter returned here is the one later cast to GAccountAddPresenter throughout the
        // class.
        return createAccountPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_account_add);
        ActivityManager.addActivity(GAccountAddActivity.this, "GAccountAddActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.onFinish();
        ((GAccountAddPresenter) presenter).stopOkGoRequest();
        if (captchaPresenter != null) {
            captchaPresenter.onDestroy();
        }
        ActivityManager.removeActivity("GAccountAddActivity");
    }

    @Override
    protected void initView() {
        bindAccountViews();
    }

    private void bindAccountViews() {
        TextView addTextView = (TextView) findView(R.id.tv_content_title);
        // Type "1" is add mode; any other value titles the screen as a modification and reads the
        // initial flag from the intent.
        if ("1".equals(getType())) {
            addTextView.setText("新增子账号");
        } else {
            addTextView.setText("修改子账号");
            showPassword = isShowFromIntent();
        }
        usernameInput = (CustomEditText) findView(R.id.et_username);
        phoneInput = (CustomEditText) findView(R.id.et_phone);
        codeInput = (CustomEditText) findView(R.id.et_code);
        getCodeButton = (TextView) findView(R.id.tv_get_code);
        pwdInput = (CustomEditText) findView(R.id.et_pwd);
        pwdAgainInput = (CustomEditText) findView(R.id.et_pwd_again);
        saveButton = (TextView) findView(R.id.tv_save);
        // Starts with the inactive background; updateSaveButton switches it once all five fields
        // have text.
        saveButton.setBackgroundResource(R.drawable.base_btn_normal);
        showPwdIcon = (ImageView) findView(R.id.iv_show_check);

        // Syncs the icon with the flag, which may already be true from the intent in modify mode.
        updateShowIcon();

    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getCodeButton.setOnClickListener(new GetCodeClickListener());
        saveButton.setOnClickListener(new SaveClickListener());
        // Each field gets its own watcher, and every edit re-evaluates all five fields.
        usernameInput.addTextChangedListener(new InputWatcher());
        phoneInput.addTextChangedListener(new InputWatcher());
        codeInput.addTextChangedListener(new InputWatcher());
        pwdInput.addTextChangedListener(new InputWatcher());
        pwdAgainInput.addTextChangedListener(new InputWatcher());
        findView(R.id.rl_show).setOnClickListener(new ShowPwdToggleListener());
    }

    private void updateSaveButton() {
        // Only the button's appearance depends on this check; the save click listener is attached
        // regardless, so validation still happens in the getters.
        if ("".equals(usernameInput.getText().toString()) || "".equals(phoneInput.getText().toString())
                || "".equals(codeInput.getText().toString()) || "".equals(pwdInput.getText().toString())
                || "".equals(pwdAgainInput.getText().toString())) {
            saveButton.setBackgroundResource(R.drawable.base_btn_normal);
        } else {
            saveButton.setBackgroundResource(R.drawable.base_btn_select);
        }
    }

    private void updateShowIcon() {
        if (!showPassword) {
            showPwdIcon.setImageResource(R.drawable.screening_plate_item_normal);
        } else {
            showPwdIcon.setImageResource(R.drawable.screening_plate_item_selected_new);
        }
    }

    @Override
    protected void initData() {
        ((GAccountAddPresenter) presenter).showContentView();
        // The timer must exist before showGetCaptchaResult calls start on it.
        countDownTimer = new CountDownTimerUtils(getCodeButton, 60000, 1000);
    }

    @Override
    public void showLoading(String description) {
        LoadDialog.show(GAccountAddActivity.this, description, true, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(GAccountAddActivity.this);
    }

    @Override
    public void loadSuccess(String successDescription) {
        showShortToast(successDescription);
    }

    @Override
    public void loadError(String errorDescription) {
        showShortToast(errorDescription);
    }

    public GAccountAddPresenter createAccountPresenter() {
        return new GAccountAddPresenter();
    }

    @Override
    public void showUpdateContentView() {
        // Prefills the name and phone from the "nickName" and "phone" extras.
        usernameInput.setText(getIntent().getStringExtra("nickName"));
        phoneInput.setText(getIntent().getStringExtra("phone"));
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public class GetCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reused on later taps, so getCaptchaRandom reads from the same presenter that sent
            // the code.
            if (captchaPresenter == null) {
                captchaPresenter = new GCaptchaGetPresenter(GAccountAddActivity.this);
            }
            // Type "1" requests with an empty account id and type "3" passes the account id from
            // the intent; any other type sends no request.
            if ("1".equals(getType())) {
                captchaPresenter.getCodeAction(getPhone(), 1, "");
            } else if ("3".equals(getType())) {
                captchaPresenter.getCodeAction(getPhone(), 3, getAccountId());
            }
        }
    }

    @Override
    public String getType() {
        return getIntent().getStringExtra("type");
    }

    @Override
    public String getAccountId() {
        return getIntent().getStringExtra("id");
    }

    public boolean isShowFromIntent() {
        return getIntent().getBooleanExtra("isShow", false);
    }

    @Override
    public String getNickName() {
        // Removes every space, not only the outer ones, so "a b" becomes "ab".
        String nicknameStr = usernameInput.getText().toString().trim().replace(" ", "");
        if ("".equals(nicknameStr)) {
            loadError("昵称不能为空");
            usernameInput.setShakeAnimation();
        }
        return nicknameStr;
    }

    @Override
    public String getPhone() {
        // Example: "138 0013 8000" becomes "13800138000" before the RegexUtils.isMobile check.
        String phoneStr = phoneInput.getText().toString().trim().replace(" ", "");
        if ("".equals(phoneStr)) {
            loadError("手机号不能为空");
            phoneInput.setShakeAnimation();
        } else if (!RegexUtils.isMobile(phoneStr)) {
            loadError("手机号格式不正确");
            phoneInput.setShakeAnimation();
            // A badly formatted number is returned as empty, so callers see the same value as for
            // missing input.
            phoneStr = "";
        }
        return phoneStr;
    }

    @Override
    public String getCode() {
        String codeStr = codeInput.getText().toString().trim().replace(" ", "");
        if ("".equals(codeStr)) {
            loadError("请输入验证码");
            codeInput.setShakeAnimation();
        }
        return codeStr;
    }

    @Override
    public String getCaptchaRandom() {
        // Returns an empty string until a code has been requested.
        if (captchaPresenter == null) {
            return "";
        }
        return captchaPresenter.getCaptchaRandom();
    }

    @Override
    public String getPwd() {
        String pwdStr = pwdInput.getText().toString().trim().replace(" ", "");
        if ("".equals(pwdStr)) {
            loadError("密码不能为空");
            pwdInput.setShakeAnimation();
        }
        return pwdStr;
    }

    @Override
    public String getPwdAgain() {
        String pwdAgainStr = pwdAgainInput.getText().toString().trim().replace(" ", "");
        if ("".equals(pwdAgainStr)) {
            loadError("请再次输入密码");
            pwdAgainInput.setShakeAnimation();
        } else if (!pwdAgainStr.equals(getPwd())) {
            loadError("密码不一致,请重新输入");
            pwdAgainInput.setShakeAnimation();
            pwdInput.setShakeAnimation();
            pwdAgainStr = "";
        }
        return pwdAgainStr;
    }

    @Override
    public void onAddSuccess() {
        loadSuccess("新增子账号成功");
        // The Handler delays finish by 1000 ms so the success toast is shown before the screen
        // closes.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onUpdateSuccess() {
        loadSuccess("子账号修改成功");
        // Same delayed close as onAddSuccess, with the modify-mode message.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    public class SaveClickListener implements View.OnClickListener {
        /**
         * Validation and submission are left to GAccountAddPresenter.onSaveAction; the button's
         * background does not gate this call.
         */
        @Override
        public void onClick(View v) {
            ((GAccountAddPresenter) presenter).onSaveAction();
        }
    }

    @Override
    public void showGetCaptchaResult(String captchaString) {
        loadSuccess("验证码发送成功，请注意查收。");
        // The captcha string returned by the presenter is written straight into the code field.
        codeInput.setText(captchaString);
        // Countdown starts only after a successful send.
        countDownTimer.start();
    }

    private class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every keystroke so the button's background follows the current state of all
            // fields.
            updateSaveButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class ShowPwdToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Flips the flag and refreshes the icon; isShow reports the new value on the next
            // save.
            showPassword = !showPassword;
            updateShowIcon();
        }
    }

    @Override
    public int isShow() {
        // Maps the flag to 1 when set and 0 when not.
        return showPassword ? 1 : 0;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
