/*
 * Collects a new user's registration input and hands the next step to UserRegisterPresenter:
 * nickname, phone, SMS code, password twice and an optional avatar. Button taps, avatar taps,
 * photo choices and activity results are forwarded to the presenter. The IGRegisterViewInfo
 * methods implemented here give it the trimmed field values, shake animations for errors, the
 * photo picker and onNextAction. A GCaptchaGetPresenter is created on the first get-code tap, and
 * its result fills the code field and starts a 60-second countdown on that button. Avatar picking
 * runs through PermissionGen request codes into LQRPhotoSelectUtils, whose listener stores the
 * chosen file in avatarUrl.
 */
package com.brarenex.clt.supplier.ui.activity.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.g.GCaptchaGetPresenter;
import com.brarenex.clt.supplier.presenter.user.UserRegisterPresenter;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.CountDownTimerUtils;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGRegisterViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;
import com.brarenex.clt.supplier.widget.CustomUserIconView;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class UserRegisterActivity extends MvpActivity<UserRegisterPresenter>
        implements IGRegisterViewInfo,GCaptchaGetPresenter.GetCaptchaDelegate {

    private TextView getCodeView, nextView;
    private CustomEditText nameEdit, phoneEdit, codeEdit, pwdEdit, pwdAgainEdit;
    private TextView iconHintView;
    private CustomUserIconView iconView;
    /**
     * Created in initData. onDestroy and showGetCaptchaResult use it without a null check, so they
     * rely on initData having run first.
     */
    private CountDownTimerUtils countDownTimer;

    private LQRPhotoSelectUtils photoSelectUtils;
    private String avatarUrl = "";

    @Override
    public UserRegisterPresenter initPresenter() {
        // Goes through the public factory method so the presenter type can be swapped by
        // overriding createUserRegisterPresenter.
        return createUserRegisterPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        // Registered under a fixed key that onDestroy uses to remove the same entry.
        ActivityManager.addActivity(this,"UserRegisterActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.onFinish();
        presenter.stopOkGoRequest();
        // captchaPresenter stays null unless the user has tapped the get-code button at least
        // once.
        if(captchaPresenter != null) {
            captchaPresenter.onDestroy();
        }
        ActivityManager.removeActivity("UserRegisterActivity");
    }

    @Override
    protected void initView() {
        //注册
        getCodeView = (TextView) findView(R.id.tv_get_code);
        nameEdit = (CustomEditText) findView(R.id.et_name);
        iconView = (CustomUserIconView) findView(R.id.iv_icon);
        iconHintView = (TextView) findView(R.id.tv_icon_hint);
        phoneEdit = (CustomEditText) findView(R.id.et_phone);
        codeEdit = (CustomEditText) findView(R.id.et_code);
        pwdEdit = (CustomEditText) findView(R.id.et_pwd);
        pwdAgainEdit = (CustomEditText) findView(R.id.et_pwd_again);
        nextView = (TextView) findView(R.id.tv_next);

        initPhotoSelect();
    }

    private void initPhotoSelect() {
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                avatarUrl = "file://" + outputFile.getAbsolutePath();
                ImageLoader.getInstance().displayImage(avatarUrl, iconView,
                                        ImageLoaderOptions.getDisplayImageOptionsoptions());
                // Hides the "add avatar" hint once a real image is shown. setPreViewImageDelete
                // shows it again.
                iconHintView.setVisibility(View.GONE);
            }
        }, false);
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getCodeView.setOnClickListener(new CaptchaClickListener());
        iconView.setOnClickListener(new IconClickListener());
        nextView.setOnClickListener(new NextClickListener());

        // Every field gets its own watcher instance, but all of them rerun the same five-field
        // check.
        nameEdit.addTextChangedListener(new InputTextWatcher());
        phoneEdit.addTextChangedListener(new InputTextWatcher());
        codeEdit.addTextChangedListener(new InputTextWatcher());
        pwdEdit.addTextChangedListener(new InputTextWatcher());
        pwdAgainEdit.addTextChangedListener(new InputTextWatcher());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 0 are dropped here and never reach the presenter.
        if (requestCode == 0) {
            return;
        }
        // The presenter receives every other result and can return photo results through
        // onPicCallBack.
        presenter.callBackActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initData() {
        // 60000 ms total with a 1000 ms tick gives 60 one-second steps on the get-code button.
        countDownTimer = new CountDownTimerUtils(getCodeView, 60000, 1000);
    }

    public class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads every field through the getters, so space stripping applies: a name of "   "
            // becomes "" and keeps the normal background. Only the look changes, because the next
            // button's click listener calls presenter.onNext either way.
            if (getName().length() > 0 && getPhone().length() > 0
                    && getCode().length() > 0 && getPwd().length() > 0 && getPwdAgain().length() > 0) {
                nextView.setBackgroundResource(R.drawable.base_btn_select);
            } else {
                nextView.setBackgroundResource(R.drawable.base_btn_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void showLoading(String message) {
        LoadDialog.show(this, message, true,true);
    }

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

    public UserRegisterPresenter createUserRegisterPresenter() {
        return new UserRegisterPresenter();
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public String getName() {
        // Trims the ends and then removes every inner space, e.g. " Li Ming " becomes "LiMing".
        // getPhone and getCode only trim, so their inner spaces stay.
        return nameEdit.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void showNickNameShakeAnimation(String msg) {
        loadError(msg);
        // Each show*ShakeAnimation method shows the message as a toast and then shakes only the
        // offending field.
        nameEdit.setShakeAnimation();
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public void showPhoneShakeAnimation(String msg) {
        loadError(msg);
        phoneEdit.setShakeAnimation();
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void showCodeShakeAnimation(String msg) {
        loadError(msg);
        codeEdit.setShakeAnimation();
    }

    @Override
    public String getPwd() {
        // getPwd and getPwdAgain normalise the same way, so any comparison of the two sees
        // space-free values.
        return pwdEdit.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void showPwdShakeAnimation(String msg) {
        loadError(msg);
        pwdEdit.setShakeAnimation();
    }

    @Override
    public String getPwdAgain() {
        return pwdAgainEdit.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void showPwdAgainShakeAnimation(String msg) {
        loadError(msg);
        pwdAgainEdit.setShakeAnimation();
    }

    @Override
    public void showPwdDifShakeAnimation(String msg) {
        // Used when the two passwords differ, so both fields shake.
        loadError(msg);
        pwdEdit.setShakeAnimation();
        pwdAgainEdit.setShakeAnimation();
    }

    @Override
    public void onNextAction() {
        if(avatarUrl.startsWith("file://")) {
            avatarUrl = avatarUrl.substring(7,avatarUrl.length());
        }
        Bundle bundle = new Bundle();
        bundle.putString("nickName",getName());
        bundle.putString("avatar",avatarUrl);
        bundle.putString("phone",getPhone());
        bundle.putString("password",getPwd());
        // Sends an empty random value if no captcha was ever requested.
        bundle.putString("random",captchaPresenter == null ? "" : captchaPresenter.getCaptchaRandom());
        navigateTo(getContext(),UserRegisterActivityT.class,bundle);

        // The password is also stored through SPUtils under Contact.PWD after the navigation call.
        SPUtils.put(Contact.PWD,getPwd());
    }

    private class IconClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tap is routed through the presenter instead of opening the picker directly.
            presenter.setCheckIconAction();
        }
    }

    @Override
    public void onSelecteIcon() {
        final ActionSheetDialog builder = new ActionSheetDialog(getContext()).builder();
        builder.setTitle("选择");
        builder.setCancelable(true);
        // The "take photo" and "pick from album" items each go back to the presenter instead of
        // starting the camera or gallery here.
        builder.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        presenter.onTakePhotoAction();
                    }
                })
                .addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                presenter.onSelectedPicAction();
                            }
                        }).show();
    }

    @Override
    public void onTakePhoto() {
        // Request code 10001 asks for camera plus storage, and the result is matched to the
        // 10001-annotated success and failure methods below.
        PermissionGen.with(this)
                .addRequestCode(10001)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .request();
    }

    @Override
    public void onSelectedPic() {
        // Request code 10002 asks only for storage, because picking from the gallery needs no
        // camera.
        PermissionGen.needPermission(this, 10002,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onPicCallBack(int requestCode, int resultCode, Intent data) {
        // Passes the camera or gallery result to the photo selector. The chosen file comes back
        // through the PhotoSelectListener.onFinish set in initPhotoSelect.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    @PermissionSuccess(requestCode = 10001)
    private void takePhotoWithPermission() {
        photoSelectUtils.takePhoto();
    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhotoWithPermission() {
        photoSelectUtils.selectPhoto();
    }

    @PermissionFail(requestCode = 10001)
    private void onTakePhotoPermissionDenied() {
        showPermissionSettingDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void onSelectPicPermissionDenied() {
        showPermissionSettingDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen gets the grant results here and calls the method annotated with the
        // matching request code. Without this forwarding, neither the photo actions nor the denial
        // dialog would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Shown when either permission request is refused, and explains that camera and storage must
     * be enabled in the app's settings.
     */
    public void showPermissionSettingDialog() {
        new AlertDialogNew(getContext()).builder().setTitle("权限申请")
                .setMsg("在设置-应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's own details page in system settings, which is
                        // identified by the "package:" URI built from getPackageName.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Created lazily on the first get-code tap and reused afterwards, so onNextAction reads its
     * captcha random from the same instance.
     */
    private GCaptchaGetPresenter captchaPresenter = null;

    private class CaptchaClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(captchaPresenter == null) {
                captchaPresenter = new GCaptchaGetPresenter(UserRegisterActivity.this);
            }
            // Uses the trimmed phone number as typed. Checks on the number happen outside this
            // class.
            captchaPresenter.getCodeAction(getPhone(),1,"");
        }
    }

    @Override
    public void setPreViewImageDelete() {
        iconHintView.setVisibility(View.VISIBLE);
        avatarUrl = "";
        iconView.setImageResource(R.drawable.g_register_user_icon);
    }

    @Override
    public void showGetCaptchaResult(String msg) {
        // The toast text is fixed. The delegate's msg goes into the code field, and the countdown
        // then starts on the get-code button.
        loadSuccess("验证码发送成功，请注意查收。");
        codeEdit.setText(msg);
        countDownTimer.start();
    }

    public class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Validation happens in the presenter, which can reject input through the shake
            // methods or move on through onNextAction.
            presenter.onNext();
        }
    }

    @Override
    public Context getContext() {
        // The activity is its own Context for dialogs, navigation and the permission screens.
        return this;
    }
}
