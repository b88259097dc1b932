/*
 * Runs an invitation-based registration screen. It collects a nickname, an optional avatar, a
 * phone number, a captcha, the password twice and an invitation code, and hands checking and
 * submission to presenters. The presenters call back into this activity through the delegate
 * getters and show* methods. Every edit and every protocol toggle recomputes the next button's
 * look, and an 11-character invitation code starts a business lookup that fills the store name. On
 * success, onNextAction saves the returned user to shared preferences, closes the login screen,
 * opens the tab screen, starts an IM login and finishes this activity one second later.
 */
package com.brarenex.clt.supplier.ui.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.user.UserBean;
import com.brarenex.clt.supplier.presenter.g.GCaptchaGetPresenter;
import com.brarenex.clt.supplier.presenter.user.UserRegisterInvitationPresenter;
import com.brarenex.clt.supplier.presenter.user.UserRegisterQueryBusinessPresenter;
import com.brarenex.clt.supplier.ui.activity.b.BTabActivity;
import com.brarenex.clt.supplier.ui.activity.X5WebViewActivity;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.CountDownTimerUtils;
import com.brarenex.clt.supplier.utils.DeviceInfoUtil;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.WYManager;
import com.brarenex.clt.supplier.widget.CustomEditText;
import com.brarenex.clt.supplier.widget.CustomNestedScrollView;
import com.brarenex.clt.supplier.widget.CustomUserIconView;
import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import java.io.File;

/**
 * Implements the captcha, registration and business-query delegate interfaces plus the scroll
 * listener, so the three presenters and the scroll view all report back to this one activity.
 */
public class UserRegisterInvitationActivity extends BaseActivity implements GCaptchaGetPresenter.GetCaptchaDelegate, UserRegisterInvitationPresenter.RegisterInvitationDelegate,
        UserRegisterQueryBusinessPresenter.QueryBusinessDelegate,CustomNestedScrollView.NestedScrollViewListener {

    /**
     * topTitleView and topLineView are shown only once the scroll passes the bottom of
     * contentTitleView.
     */
    private TextView topTitleView,contentTitleView;
    private View topLineView;

    private CustomEditText nickNameEdit, phoneEdit, codeEdit, pwdEdit, pwdAgainEdit, invitationCodeEdit;
    private TextView storeNameView, iconHintView, getCodeView;
    private CustomUserIconView iconView;
    /**
     * Bound to getCodeView and created in initData; it is started only after a captcha request
     * reports success.
     */
    private CountDownTimerUtils countDownTimer;
    private GCaptchaGetPresenter captchaPresenter;
    private ToggleButton protocolToggle;
    private TextView nextView;

    private LQRPhotoSelectUtils photoSelectUtils;
    /**
     * An empty string means no avatar. A picked photo sets it to a file URI and
     * setPreViewImageDelete clears it again.
     */
    private String avatarPath = "";
    /**
     * Starts true to match protocolToggle.setChecked(true) in initView; ProtocolCheckedListener
     * keeps it in step after that.
     */
    private boolean protocolChecked = true;
    /**
     * Created lazily the first time the invitation code reaches 11 characters; captchaPresenter is
     * likewise created on the first captcha click.
     */
    private UserRegisterQueryBusinessPresenter queryBusinessPresenter = null;
    private UserRegisterInvitationPresenter registerPresenter = null;

    /**
     * Key under which this activity is registered in and removed from ActivityManager.
     */
    private static final String ACTIVITY_NAME = "UserRegisterInvitationActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register_invitation);
        ActivityManager.addActivity(UserRegisterInvitationActivity.this, ACTIVITY_NAME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the timer's finish callback directly, so countDownTimer must already exist;
        // initData creates it.
        countDownTimer.onFinish();

        // The presenters are null-checked because the captcha and query presenters exist only if
        // their actions were used.
        if (registerPresenter != null) {
            registerPresenter.onDestroy();
        }
        if (captchaPresenter != null) {
            captchaPresenter.onDestroy();
        }
        if (queryBusinessPresenter != null) {
            queryBusinessPresenter.onDestroy();
        }
        ActivityManager.removeActivity(ACTIVITY_NAME);
    }

    @Override
    protected void initView() {
        initTitleViews();
        getCodeView = (TextView) findView(R.id.tv_get_code);
        nickNameEdit = (CustomEditText) findView(R.id.et_name);
        iconView = (CustomUserIconView) findView(R.id.iv_icon);
        iconHintView = (TextView) findView(R.id.tv_icon_hint);
        phoneEdit = (CustomEditText) findView(R.id.et_phone);
        codeEdit = (CustomEditText) findView(R.id.et_code);
        pwdEdit = (CustomEditText) findView(R.id.et_pwd);
        pwdAgainEdit = (CustomEditText) findView(R.id.et_pwd_again);
        invitationCodeEdit = (CustomEditText) findView(R.id.et_invitation_code);
        storeNameView = (TextView) findView(R.id.tv_store_name);
        protocolToggle = (ToggleButton) findView(R.id.tb_protocol);
        // This runs before initListener attaches ProtocolCheckedListener, so the listener does not
        // fire for this initial state.
        protocolToggle.setChecked(true);

        TextView protocolView = (TextView) findView(R.id.tv_protocol);
        String protocolStr = "我已阅读并同意《超旅通用户使用协议》";
        SpannableString spannable = new SpannableString(protocolStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0075FF"));
        // The colour span runs from index 7 to the end, so the seven-character lead-in keeps the
        // default colour and only the bracketed agreement title turns blue.
        spannable.setSpan(colorSpan, 7, protocolStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolView.setText(spannable);
        // The whole text view opens the agreement, not just the coloured part.
        protocolView.setOnClickListener(new ProtocolClickListener());

        nextView = (TextView) findView(R.id.tv_next);

        initPhotoSelect();
    }

    private void initTitleViews() {
        contentTitleView = (TextView) findView(R.id.tv_content_title);
        topLineView = findView(R.id.v_top_line);
        topTitleView = (TextView) findView(R.id.tv_top_title);
        topTitleView.setAlpha(0f);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView)findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);

        View parent = findView(R.id.ll_parent);
        // Re-applies the header check on every layout pass, so the top title is correct before any
        // scrolling and after layout changes.
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView,scrollView.getScrollX(),scrollView.getScrollY());
            }
        });
    }

    private void initPhotoSelect() {
        photoSelectUtils = new LQRPhotoSelectUtils(UserRegisterInvitationActivity.this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                avatarPath = "file://" + outputFile.getAbsolutePath();
                ImageLoader.getInstance().displayImage(avatarPath, iconView, ImageLoaderOptions.getDisplayImageOptionsoptions());
                // The hint is hidden once a real image is shown and comes back in
                // setPreViewImageDelete.
                iconHintView.setVisibility(View.GONE);
            }
        }, false);
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getCodeView.setOnClickListener(new GetCaptchaClickListener());
        iconView.setOnClickListener(new IconClickListener());
        nextView.setOnClickListener(new NextClickListener());

        nickNameEdit.addTextChangedListener(new InputTextWatcher());
        phoneEdit.addTextChangedListener(new InputTextWatcher());
        codeEdit.addTextChangedListener(new InputTextWatcher());
        pwdEdit.addTextChangedListener(new InputTextWatcher());
        pwdAgainEdit.addTextChangedListener(new InputTextWatcher());
        // The invitation code gets PhoneTextWatcher, which adds the business lookup on top of the
        // button update that the other fields get.
        invitationCodeEdit.addTextChangedListener(new PhoneTextWatcher());
        protocolToggle.setOnCheckedChangeListener(new ProtocolCheckedListener());

    }

    @Override
    public void onScrollChanged(CustomNestedScrollView s, int x, int y) {
        // Compares scrollY with the title's bottom edge in content coordinates; with a bottom of
        // 120, a scroll of 119 hides the header and 120 shows it.
        if (y >= contentTitleView.getBottom()) {
            topTitleView.setAlpha(1f);
            topLineView.setVisibility(View.VISIBLE);
        } else {
            topTitleView.setAlpha(0f);
            topLineView.setVisibility(View.GONE);
        }
    }

    private void updateNextButton() {
        // Only the background changes. The next button stays clickable, and its click checks just
        // protocolChecked before the presenter does the rest.
        if (getNickName().length() > 0 && getPhone().length() > 0 && getCode().length() > 0 && getPwd().length() > 0
                && getPwdAgain().length() > 0 && getInvitationCode().length() > 0 && protocolChecked) {
            nextView.setBackgroundResource(R.drawable.base_btn_select);
        } else {
            nextView.setBackgroundResource(R.drawable.base_btn_normal);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is dropped; every other result goes to registerPresenter, and photo
        // results come back through onPicCallBack.
        if (requestCode == 0) return;
        registerPresenter.callBackActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void initData() {
        // The guard keeps an existing presenter if initData runs again.
        if (registerPresenter == null) {
            registerPresenter = new UserRegisterInvitationPresenter(this);
        }
        // 60000 ms in steps of 1000 ms gives a 60-tick countdown on the get-code view.
        countDownTimer = new CountDownTimerUtils(getCodeView, 60000L, 1000L);
    }

    // 显示加载
    @Override
    public void showLoading(String message) {
        LoadDialog.show(this, message, true, true);
    }

    // 隐藏加载
    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String message) {
        showShortToast(message);
    }

    @Override
    public String getNickName() {
        // Trims the ends, then removes every ASCII space inside, so " a b " becomes "ab".
        return nickNameEdit.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void showNickNameShakeAnimation(String message) {
        loadError(message);
        nickNameEdit.setShakeAnimation();
    }

    @Override
    public String getAvatarPath() {
        return avatarPath;
    }

    @Override
    public String getPhone() {
        // The phone number is only trimmed, so inner spaces are kept.
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public void showPhoneShakeAnimation(String message) {
        loadError(message);
        phoneEdit.setShakeAnimation();
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void showCodeShakeAnimation(String message) {
        loadError(message);
        codeEdit.setShakeAnimation();
    }

    @Override
    public String getPwd() {
        // getPwd and getPwdAgain strip spaces the same way, so inputs that differ only in spaces
        // read as equal.
        return pwdEdit.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void showPwdShakeAnimation(String message) {
        loadError(message);
        pwdEdit.setShakeAnimation();
    }

    @Override
    public String getPwdAgain() {
        return pwdAgainEdit.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void showPwdAgainShakeAnimation(String message) {
        loadError(message);
        pwdAgainEdit.setShakeAnimation();
    }

    @Override
    public void showPwdDifShakeAnimation(String message) {
        loadError(message);
        pwdEdit.setShakeAnimation();
        pwdAgainEdit.setShakeAnimation();
    }

    @Override
    public String getInvitationCode() {
        return invitationCodeEdit.getText().toString().trim();
    }

    @Override
    public void showInvitationCodeDifShakeAnimation(String message) {
        loadError(message);
        invitationCodeEdit.setShakeAnimation();
    }

    @Override
    public String getStoreName() {
        // Returns whatever the view shows; showBusinessResult fills it.
        return storeNameView.getText().toString();
    }

    @Override
    public void onNextAction(UserBean mUserBean) {
        loadSuccess("注册成功");
        // Relies on the login activity being registered in ActivityManager under this name.
        ActivityManager.getActivity("UserLoginActivity").finish();
        ActivityManager.removeActivity("UserLoginActivity");

        // The session is persisted first, so the values read back below and on later launches come
        // from these entries.
        SPUtils.put(Contact.ISLOGIN, true);
        SPUtils.put(Contact.PWD, getPwd());
        SPUtils.put(Contact.UUID, mUserBean.uuid);
        SPUtils.put(Contact.TYPE, mUserBean.type);
        SPUtils.put(Contact.LIMIT_TYPE, mUserBean.limitType);
        SPUtils.put(Contact.LOGIN_NAME, mUserBean.loginName);
        SPUtils.put(Contact.NICK_NAME, mUserBean.nickName);
        SPUtils.put(Contact.PHONE, mUserBean.phone);
        SPUtils.put(Contact.SITE_ID, mUserBean.siteId);
        SPUtils.put(Contact.SITE_NAME, mUserBean.siteName);
        String avatarUrl = "";
        if (mUserBean.avatar != null && !"".equals(mUserBean.avatar)) {
            // A relative avatar path from the server is prefixed with the API base; a null or
            // empty avatar is stored as an empty string.
            avatarUrl = "http://api.supplier.app.example/" + mUserBean.avatar;
        }
        SPUtils.put(Contact.AVATAR_URL, avatarUrl);
        SPUtils.put(Contact.BUSSINESS_ID,  mUserBean.businessId);

        // A null id or IM token is stored as an empty string, so later reads never get null.
        SPUtils.put(Contact.UID, null == mUserBean.id ? "" : mUserBean.id);
        SPUtils.put(Contact.IM_TOKEN, null == mUserBean.imToken ? "" : mUserBean.imToken);

        // Strips the dots from the version name and parses the rest as a long; for example,
        // "2.3.1" becomes 231.
        SPUtils.put(Contact.IS_LOGIN_CODE, Long.parseLong(DeviceInfoUtil.getVersionName(getContext()).replaceAll("\\.", "")));

        navigateTo(getContext(), BTabActivity.class);

        // Reads back the UUID and IM token just written, with "" as the default.
        String uuidJMessage = (String) SPUtils.get(Contact.UUID, "");
        String tokenJMessage = (String) SPUtils.get(Contact.IM_TOKEN, "");
        WYManager wyManager = new WYManager();
        wyManager.onLoginJMessage(uuidJMessage,tokenJMessage);

        // Both callbacks only write log entries; the result of the IM login does not change the
        // navigation.
        wyManager.setOnLoginJMessageListener(new WYManager.LoginWYListener() {
            @Override
            public void onLoginSuccess() {
                LogManager.w("TAG", "网易云>>>>>>>>>>>>>登录成功");

            }

            @Override
            public void onLoginFail(String error) {
                LogManager.w("TAG", ">>>>>>>>>>>>>" + error);
            }
        });

        // finishNoAnim is delayed by 1000 ms through a Handler on the current looper, so the tab
        // screen is already being opened when this activity closes.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finishNoAnim();
            }
        }.sendEmptyMessageDelayed(0, 1000);

    }

    @Override
    public void onSelecteIcon() {
        // Each sheet item passes the choice to registerPresenter instead of acting directly; the
        // presenter then calls onTakePhoto or onSelectedPic.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setTitle("选择");
        dialog.setCancelable(true);
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                registerPresenter.onTakePhotoAction();
            }
        }).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                registerPresenter.onSelectedPicAction();
            }
        }).show();
    }

    @Override
    public void onTakePhoto() {
        // The camera path asks for storage and camera permissions under request code 10001, which
        // matches the annotated handlers below.
        PermissionGen.with(UserRegisterInvitationActivity.this).addRequestCode(10001).
                permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).request();
    }

    @Override
    public void onSelectedPic() {
        // The gallery path needs only the storage permissions and uses request code 10002.
        PermissionGen.needPermission(UserRegisterInvitationActivity.this, 10002, new String[]{Manifest.permission
                .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});

    }

    @Override
    public void onPicCallBack(int requestCode, int resultCode, Intent data) {
        // Hands the activity result to the photo utility, which ends in the onFinish listener set
        // up in initPhotoSelect.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * PermissionGen calls these annotated methods when the request code in the annotation is
     * granted or denied.
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhotoWithPermission() {
        photoSelectUtils.takePhoto();
    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhotoWithPermission() {
        photoSelectUtils.selectPhoto();
    }

    /**
     * A denial on either path shows the same settings dialog.
     */
    @PermissionFail(requestCode = 10001)
    private void onTakePhotoPermissionDenied() {
        showPermissionSettingDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void onSelectPhotoPermissionDenied() {
        showPermissionSettingDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, PermissionGen never receives the result and none of the
        // annotated methods run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void showPermissionSettingDialog() {
        new AlertDialogNew(getContext()).builder()
                .setTitle("权限申请")
                .setMsg("在设置-应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳到 手机应用系统设置权限页面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package:" URI with this app's package name opens this app's own
                        // details page in system settings.
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        // Runs the settings screen in a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    // The cancel handler is empty, so choosing it does nothing beyond whatever the
                    // dialog itself does.
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    @Override
    public void setPreViewImageDelete() {
        iconHintView.setVisibility(View.VISIBLE);
        avatarPath = "";
        iconView.setImageResource(R.drawable.g_register_user_icon);
    }

    @Override
    public void showGetCaptchaResult(String code) {
        loadSuccess("验证码发送成功，请注意查收。");
        // Puts the returned code into the captcha field before starting the countdown.
        codeEdit.setText(code);
        countDownTimer.start();
    }

    @Override
    public void showBusinessResult(String name) {
        storeNameView.setText(name);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The presenter decides whether to open the picker, by calling back onSelecteIcon.
     */
    private class IconClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            registerPresenter.setCheckIconAction();
        }
    }

    public class ProtocolCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The toggle's background is updated by hand to match its checked state, and the next
            // button is then re-evaluated.
            buttonView.setBackgroundResource(isChecked ? R.drawable.g_order_pay_protocol_select : R.drawable.g_order_pay_protocol_normal);
            protocolChecked = isChecked;
            updateNextButton();
        }
    }

    /**
     * Attached to the invitation code field; it updates the next button and runs the business
     * lookup.
     */
    public class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButton();
            // The lookup fires on every edit that leaves exactly 11 characters, so replacing one
            // character of an 11-character code queries again. At 10 or 12 characters no query
            // runs, and the store name keeps its last result.
            if (s.length() == 11) {
                if (queryBusinessPresenter == null) {
                    queryBusinessPresenter = new UserRegisterQueryBusinessPresenter(UserRegisterInvitationActivity.this);
                }
                queryBusinessPresenter.onQueryBusinessAction(getInvitationCode());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    public class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    public class ProtocolClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "超旅通用户使用协议");
            // The web view activity receives the page title and address in a Bundle.
            bundle.putString("url", "http://supplier.app.example/mobile/mobile/useragreementapp");
            navigateTo(getContext(), X5WebViewActivity.class, bundle);
        }
    }

    private class GetCaptchaClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if (captchaPresenter == null) {
                captchaPresenter = new GCaptchaGetPresenter(UserRegisterInvitationActivity.this);
            }
            // Sends the trimmed phone number with the fixed arguments 1 and "".
            captchaPresenter.getCodeAction(getPhone(), 1, "");
        }
    }

    public class NextClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // The protocol flag is the only check made here; checking the fields is left to
            // registerPresenter.onNext.
            if (!protocolChecked) {
                showShortToast("请阅读并同意《超旅通用户使用协议》");
                return;
            }
            registerPresenter.onNext();
        }
    }

    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // Going back only finishes this activity; presenter cleanup happens in onDestroy.
            finish();
        }
    }

}
