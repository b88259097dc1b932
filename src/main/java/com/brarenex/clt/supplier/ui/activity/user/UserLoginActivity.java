/*
 * Handles supplier sign-in. The login button looks active only when the user name and password are
 * both non-empty and the agreement toggle is on. A click checks the presenter and the agreement,
 * starts a config request, shows a loading dialog, and after 500 ms asks UserLoginPresenter to log
 * in. The presenter answers through the IGLoginViewInfo callbacks. setToken installs the auth
 * header, and onLoginSuccess saves the user profile, sends type "3" accounts away, opens the main
 * tabs and then logs into the messaging service. A "LoginAction" broadcast refills the fields from
 * storage and may start the same login by itself.
 */
package com.brarenex.clt.supplier.ui.activity.user;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.user.UserBean;
import com.brarenex.clt.supplier.presenter.config.GetConfigPresenter;
import com.brarenex.clt.supplier.presenter.user.UserLoginPresenter;
import com.brarenex.clt.supplier.ui.activity.b.BTabActivity;
import com.brarenex.clt.supplier.ui.activity.g.GForgetPwdActivity;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.DeviceInfoUtil;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.WYManager;
import com.brarenex.clt.supplier.viewinterface.g.IGLoginViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;
import com.brarenex.clt.supplier.wy.login.LogoutHelper;

public class UserLoginActivity extends MvpActivity implements IGLoginViewInfo {
    /**
     * Created lazily on the first login click, so it stays null until then; onDestroy checks for
     * that.
     */
    private GetConfigPresenter configPresenter;

    public CustomEditText userNameInput, pwdInput;
    private Button loginButton;

    private ToggleButton protocolToggle;

    /**
     * Mirrors the agreement toggle. It controls the button's look and also blocks the login click,
     * which checks it again.
     */
    private boolean protocolAccepted = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_user_login);
        ActivityManager.addActivity(this, "UserLoginActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("LoginAction");
        registerReceiver(loginReceiver, filter);
    }

    /**
     * On a "LoginAction" broadcast, fills both inputs from the stored login name and password. It
     * auto-logs in after one second only when REGSTATE is stored as false. When the flag is true
     * or missing (default true), it shows a wait-for-review message instead.
     */
    protected BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String account = (String) SPUtils.get(Contact.LOGIN_NAME, "");
            final String password = (String) SPUtils.get(Contact.PWD, "");
            boolean regState = (boolean) SPUtils.get(Contact.REGSTATE, true);
            userNameInput.setText(account);
            pwdInput.setText(password);
            if (!regState) {
                showLoading("登录中...");
                //登录
                Handler loginHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ((UserLoginPresenter) presenter).onLoginAction(account, password);
                    }
                };
                // The handler is created on the thread that receives the broadcast, so the login
                // call runs there one second later.
                loginHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                loadError("需要等待后台工作人员审核通过之后登录...");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
        ((UserLoginPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("UserLoginActivity");
        if (configPresenter != null) {
            configPresenter.onDestroy();
        }
    }

    private void setStatusBarTranslucent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
    }

    /**
     * Sets or clears only the translucent-status bit in the window flags: OR to set it, AND with
     * its complement to clear it. All other flag bits are left as they were.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void initView() {
        userNameInput = (CustomEditText) findView(R.id.et_username);
        pwdInput = (CustomEditText) findView(R.id.et_userpwd);
        loginButton = (Button) findView(R.id.btn_login);
        findView(R.id.tv_login_register).setOnClickListener(new RegisterClickListener());
        findView(R.id.tv_invitation_register).setOnClickListener(new InvitationClickListener());
        findView(R.id.tv_forget_pwd).setOnClickListener(new ForgetPwdClickListener());

        protocolToggle = (ToggleButton) findView(R.id.tb_protocol);
        protocolToggle.setChecked(protocolAccepted);
        TextView protocolText = (TextView) findView(R.id.tv_protocol);
        SpannableString spannableString = new SpannableString("我已阅读并同意《用户协议和隐私政策》");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0075FF"));
        // The prefix 我已阅读并同意 is 7 characters long, so the span runs from index 7 (the opening 《)
        // to the end at 18. Only the bracketed agreement title is coloured.
        spannableString.setSpan(foregroundColorSpan, 7, "我已阅读并同意《用户协议和隐私政策》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableString);
        protocolText.setOnClickListener(new AgreementClickListener());

        protocolToggle.setOnCheckedChangeListener(new ProtocolCheckListener());
    }

    @Override
    protected void initData() {
        userNameInput.addTextChangedListener(new LoginInputWatcher());
        pwdInput.addTextChangedListener(new LoginInputWatcher());
        loginButton.setOnClickListener(new LoginClickListener());
    }

    /**
     * Only changes the button's text colour and background; the button stays clickable either way.
     * For example, with the name "a", the password "b" and the toggle off, the button stays grey.
     */
    private void updateLoginButton() {
        if (getUserName().length() > 0 && getPwd().length() > 0 && protocolAccepted) {
            loginButton.setTextColor(Color.parseColor("#ffffff"));
            loginButton.setBackgroundResource(R.drawable.g_login_btn_select);
        } else {
            loginButton.setTextColor(Color.parseColor("#999999"));
            loginButton.setBackgroundResource(R.drawable.g_login_btn_normal);
        }
    }

    /**
     * Pre-fills the user name with the stored phone number, and logs out of the messaging service
     * before any new login.
     */
    @Override
    protected void initListener() {
        //默认获取手机号码
        userNameInput.setText((String) SPUtils.get(Contact.PHONE, ""));
        //退出网易云
        LogoutHelper.logout();
    }

    /**
     * One instance watches each input. Every edit re-checks the button state.
     */
    public class LoginInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public String getUserName() {
        return userNameInput.getText().toString().trim();
    }

    @Override
    public String getPwd() {
        return pwdInput.getText().toString().trim();
    }

    @Override
    public void showUserNameShakeAnimation(String msg) {
        userNameInput.setShakeAnimation();
        showShortToast(msg);
    }

    @Override
    public void showUserPwdShakeAnimation(String msg) {
        pwdInput.setShakeAnimation();
        showShortToast(msg);
    }

    @Override
    public void showLoading(String msg) {
        LoadDialog.show(this, msg, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
        hideLoading();
    }

    public UserLoginPresenter createPresenter() {
        return new UserLoginPresenter();
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    /**
     * Persists the profile fields from the presenter's result. The password comes from the input
     * field, not from data. A null id or imToken is stored as an empty string.
     */
    @Override
    public void onLoginSuccess(UserBean data) {
        //登录保存有些数据
        SPUtils.put(Contact.ISLOGIN, true);
        SPUtils.put(Contact.PWD, getPwd());
        SPUtils.put(Contact.UUID, data.uuid);
        SPUtils.put(Contact.TYPE, data.type);
        SPUtils.put(Contact.LIMIT_TYPE, data.limitType);
        SPUtils.put(Contact.LOGIN_NAME, data.loginName);
        SPUtils.put(Contact.NICK_NAME, data.nickName);
        SPUtils.put(Contact.PHONE, data.phone);
        SPUtils.put(Contact.SITE_ID, data.siteId);
        SPUtils.put(Contact.SITE_NAME, data.siteName);
        // A null or empty avatar is stored as an empty string; any other value gets the server
        // prefix added.
        SPUtils.put(Contact.AVATAR_URL, (data.avatar == null || "".equals(data.avatar)) ? "" : "http://api.supplier.example/" + data.avatar);
        SPUtils.put(Contact.BUSSINESS_ID, data.businessId);
        SPUtils.put(Contact.UID, data.id == null ? "" : data.id);
        SPUtils.put(Contact.IM_TOKEN, data.imToken == null ? "" : data.imToken);
        // Strips the dots from the version name and parses the rest as a long, so "2.3.1" becomes
        // 231. Any character other than digits and dots makes parseLong throw.
        SPUtils.put(Contact.IS_LOGIN_CODE, Long.parseLong(DeviceInfoUtil.getVersionName(getContext()).replaceAll("\\.", "")));
        loadSuccess("登录成功");
        hideLoading();
        // Type "3" accounts get a message and all stored preferences are cleared instead of
        // opening BTabActivity.
        if ("3".equals(SPUtils.get(Contact.TYPE, ""))) {
            loadError("您是门店账号，请下载超旅通-门店客户端。");
            SPUtils.clear();
        } else {
            navigateTo(getContext(), BTabActivity.class);
        }
        //登录网易云
        String uuid = (String) SPUtils.get(Contact.UUID, "");
        String im_token = (String) SPUtils.get(Contact.IM_TOKEN, "");
        final WYManager wyManager = new WYManager();
        wyManager.onLoginJMessage(uuid, im_token);
        wyManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
            @Override
            public void onLoginSuccess() {
                // The screen closes 1.5 seconds after the messaging login succeeds; on failure it
                // stays open and shows the error code.
                Handler loginHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        finishNoAnim();
                    }
                };
                loginHandler.sendEmptyMessageDelayed(0, 1500);
            }

            @Override
            public void onLoginFail(String code) {
                loadError("登录失败errorCode：" + code);
                LogManager.w("TAG", "网易云onLoginFail>>>>>>>>>>>>>" + code);
            }
        });
    }

    /**
     * Adds the token as a common Authorization header on the OkGo instance, so later OkGo requests
     * carry it, and also stores it.
     */
    @Override
    public void setToken(String token) {
        //配置OkGo的全局请求头
        OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", token));
        SPUtils.put(Contact.TOKEN, token);
    }

    @Override
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    /**
     * Back closes the screen without an animation. Returning true for every key consumes all
     * key-up events, not just back.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishNoAnim();
                break;
        }
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 忘记密码
     */
    public class ForgetPwdClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            navigateTo(getContext(), GForgetPwdActivity.class);
        }
    }

    /**
     * 注册
     */
    public class RegisterClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            navigateTo(getContext(), UserRegisterActivity.class);
        }
    }

    /**
     * 通过邀请码注册
     */
    public class InvitationClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            navigateTo(getContext(), UserRegisterInvitationActivity.class);
        }
    }

    /**
     * 登录
     */
    public class LoginClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Stops quietly when the presenter's isLogin check fails. The agreement check then
            // shows a toast.
            if (!((UserLoginPresenter) presenter).isLogin()) {
                return;
            }
            if (!protocolAccepted) {
                showShortToast("请阅读并同意《用户协议和隐私政策》");
                return;
            }
            if (configPresenter == null) {
                configPresenter = new GetConfigPresenter();
            }
            // The config request is sent first. The login itself waits 500 ms and reads the name
            // and password again at that moment, so edits made during the delay are sent.
            configPresenter.getConfigAction();
            showLoading("登录中...");
            //请求数据
            Handler loginHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ((UserLoginPresenter) presenter).onLoginAction(getUserName(), getPwd());
                }
            };
            loginHandler.sendEmptyMessageDelayed(0, 500);

        }
    }

    /**
     * 《用户协议和隐私政策》
     */
    public class AgreementClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "用户协议和隐私政策");
            bundle.putString("url", "http://supplier.example/mobile/mobile/useragreementapp");
            navigateTo(getContext(), X5WebViewActivity.class, bundle);
        }
    }

    /**
     * 协议选择
     */
    public class ProtocolCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Swaps the toggle's background to match its state, records the choice, and restyles
            // the login button.
            buttonView.setBackgroundResource(isChecked ? R.drawable.screening_plate_item_selected_new : R.drawable.screening_plate_item_normal);
            protocolAccepted = isChecked;
            updateLoginButton();
        }
    }
}
