/*
 * Runs a user settings screen where the user edits their nickname and avatar, toggles message
 * notifications, opens the accessibility settings, changes their password and logs out. Clicks go
 * to the UserSettingPresenter created by initPresenter, which is reached through the
 * IGUserSettingViewInfo methods such as getNickName, getAvatar, onTakePhoto, updateSuccess and
 * onLoginOutSuccess. A separate GGetMyInfoPresenter loads the account that setMyInfo renders.
 * PermissionGen request codes route grants and refusals to the annotated methods: 10001 is the
 * camera, 10002 is the gallery and 1002 is logout. The avatarPath field and the nickname saved in
 * SPUtils together decide whether the complete button is shown.
 */
package com.brarenex.clt.supplier.ui.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.MvpActivity;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.user.UserBean;
import com.brarenex.clt.supplier.presenter.config.GGetMyInfoPresenter;
import com.brarenex.clt.supplier.presenter.user.UserSettingPresenter;
import com.brarenex.clt.supplier.ui.activity.g.GModifyPwdActivity;
import com.brarenex.clt.supplier.utils.ActionSheetDialog;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.TaskCacheUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGUserSettingViewInfo;
import com.brarenex.clt.supplier.widget.CustomEditText;
import com.brarenex.clt.supplier.widget.CustomUserIconView;
import com.brarenex.clt.supplier.wy.login.LogoutHelper;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class UserSettingActivity extends MvpActivity implements View.OnClickListener, GGetMyInfoPresenter.MyInfoDelegate, IGUserSettingViewInfo {
    @Override
    public BasePresenter initPresenter() {
        // The presenter field therefore always holds a UserSettingPresenter, and every cast to
        // UserSettingPresenter in this class depends on it.
        return newPresenter();
    }

    private CustomUserIconView userIconView;
    private CustomEditText nicknameEdit;
    private TextView phoneText;
    private TextView completeText;
    private ImageView notifyStatusIcon;
    private TextView accessibilityStatusText;
    private LQRPhotoSelectUtils photoSelectUtils;
    private GGetMyInfoPresenter myInfoPresenter;
    private String avatarPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        // Registers this screen under a fixed key, which onDestroy removes again with the same
        // string.
        ActivityManager.addActivity(this,"UserSettingActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((UserSettingPresenter)presenter).stopOkGoRequest();
        // myInfoPresenter is only created in initData, so it is checked for null before being torn
        // down.
        if (myInfoPresenter != null) {
            myInfoPresenter.onDestroy();
        }
        ActivityManager.removeActivity("UserSettingActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result, whatever its request code, is forwarded to photoSelectUtils, the
        // helper that launched the camera or gallery.
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        completeText = findView(R.id.tv_complete);
        // Starts hidden; updateCompleteVisibility shows it only once the nickname or the avatar
        // differs from what is saved.
        completeText.setVisibility(View.GONE);
        userIconView = findView(R.id.iv_user_icon);
        nicknameEdit = findView(R.id.et_nickname);
        phoneText = findView(R.id.tv_phone);
        notifyStatusIcon = findView(R.id.iv_receive_status);
        accessibilityStatusText = findView(R.id.tvIsStart);
        // The photo helper is built during view setup so that it exists before onActivityResult or
        // the permission success handlers use it.
        initPhotoSelect();
    }

    private void initPhotoSelect(){
        photoSelectUtils = new LQRPhotoSelectUtils(this, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                avatarPath = "file://" + outputFile.getAbsolutePath();
                updateCompleteVisibility();
                // The preview is drawn 500 ms later through a Handler bound to the calling
                // thread's looper.
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        ImageLoader.getInstance().displayImage(avatarPath, userIconView,ImageLoaderOptions.getDisplayImageOptionsoptions());
                    }
                }.sendEmptyMessageDelayed(0,500);
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_user_icon:
                //点击头像
                showAvatarSheet();
                break;
            case R.id.tv_complete: //点击完成
                ((UserSettingPresenter)presenter).onCompleteAction();
                break;
            case R.id.rl_change_pwd:
                navigateTo(getContext(), GModifyPwdActivity.class);
                break;
            case R.id.tv_exit_login:
                // Confirming does not log out directly. It requests storage permission with code
                // 1002, and doLogout runs only if that is granted; a refusal goes to
                // onLogoutStorageDenied. The positive button only closes the dialog.
                new AlertDialogNew(getContext()).builder()
                        .setTitle("温馨提示")
                        .setMsg("退出登录将清空您的所有数据，包括下载过的附件")
                        .setPositiveButton("继续逛逛",new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setNegativeButton("确认退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionGen.with((Activity)getContext())
                                        .addRequestCode(1002)
                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .request();
                            }
                        }).show();
                break;
        }
    }

    private void updateCompleteVisibility() {
        String nickname = (String)SPUtils.get(Contact.NICK_NAME,"");
        // Example: with a saved nickname "Li", edit text "Li" and an empty avatarPath, the button
        // is hidden. Typing "Lia", adding a trailing space (the text is not trimmed here) or
        // picking a photo shows it.
        if (nickname.equals(nicknameEdit.getText().toString()) && "".equals(avatarPath)){
            completeText.setVisibility(View.GONE);
        }else {
            completeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(this);
        completeText.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        findView(R.id.rl_change_pwd).setOnClickListener(this);
        // The notification row and the auto-share row use OnMultiClickListener subclasses instead
        // of this shared click handler.
        findView(R.id.rl_receive_msg).setOnClickListener(new AcceptNotifyClickListener());
        findView(R.id.tv_exit_login).setOnClickListener(this);
        nicknameEdit.addTextChangedListener(new NickNameTextWatcher());
        findView(R.id.autoShareLayout).setOnClickListener(new AutoShareClickListener());
    }

    private class AutoShareClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            openAccessibilitySettings(getContext());
        }
    }

    /**
     * 开启辅助服务设置页
     */
    public static void openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets this static helper start the system settings screen from any
        // Context, not only from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private class NickNameTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateCompleteVisibility();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    private class AcceptNotifyClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // The current state is read from the account that myInfoPresenter loaded. Turning
            // notifications off needs confirmation and sends 0; turning them on sends 1 at once.
            // acceptNotifyResult then reloads the account so the icon and this check stay current.
            if (myInfoPresenter.getAccount().isAcceptNotify()) {
                new AlertDialogNew(getContext()).builder()
                        .setMsg("关闭将无法接收提示短信息哦，确定关闭吗？").setNegativeButton("取消",null)
                        .setPositiveButton("确定",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((UserSettingPresenter) presenter).onCheckAcceptNotify(0);
                            }
                        }).show();
            } else {
                ((UserSettingPresenter) presenter).onCheckAcceptNotify(1);
            }
        }
    }

    @Override
    protected void initData() {
        // Fields are filled from saved preferences. If the text watcher is already attached, this
        // text matches the saved nickname, so the complete button stays hidden.
        nicknameEdit.setText((String) SPUtils.get(Contact.NICK_NAME,""));
        phoneText.setText((String) SPUtils.get(Contact.LOGIN_NAME,""));
        // Created once and reused on later initData calls; each call to getMyInfoAction fetches
        // the account again.
        if (myInfoPresenter == null) {
            myInfoPresenter = new GGetMyInfoPresenter(this);
        }
        myInfoPresenter.getMyInfoAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is redrawn from the stored URL on every resume, so a URL saved by
        // updateSuccess shows when the user returns. An empty value skips loading.
        if (!"".equals(SPUtils.get(Contact.AVATAR_URL,""))) {
            ImageLoader.getInstance().displayImage((String) SPUtils.get(Contact.AVATAR_URL, ""), userIconView);
        }

        // Rechecked on every resume because the user may have switched the service on or off in
        // the settings opened by openAccessibilitySettings.
        refreshAccessibilityStatus();
    }
    
    @Override
    public Context getContext() {
        return this;
    }

    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, true,false);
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

    public UserSettingPresenter newPresenter() {
        return new UserSettingPresenter();
    }

    private void showAvatarSheet() {
        // Both sheet items go through the presenter rather than calling the permission requests
        // below directly.
        ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setTitle("选择");
        dialog.setCancelable(true);
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey,new ActionSheetDialog.OnSheetItemClickListener()
        {

            @Override
            public void onClick(int which) {
                ((UserSettingPresenter) presenter).onTakePhotoAction();
            }
        })
        .addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey,
        new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                ((UserSettingPresenter) presenter).onSelectedPicAction();
            }
        }).show();
    }

    /**
     * 申请拍照所需权限
     * */
    @Override
    public void onTakePhoto() {
        // Code 10001 asks for storage plus camera. A grant runs takePhotoWithPermission and a
        // refusal runs onCameraDenied.
        PermissionGen.with(this)
                .addRequestCode(10001)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .request();
    }

    @Override
    public void onSelectedPic() {
        // The gallery only needs storage, so code 10002 requests the two storage permissions
        // without the camera.
        PermissionGen.needPermission(this, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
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
    private void onCameraDenied() {
        showPermissionDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void onStorageDenied() {
        showPermissionDialog();
    }

    @PermissionFail(requestCode = 1002)
    private void onLogoutStorageDenied() {
        loadError("需要开启存储权限才能退出登录");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result is what lets PermissionGen dispatch to the @PermissionSuccess and
        // @PermissionFail methods; without it none of them would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void showPermissionDialog() {
        new AlertDialogNew(getContext()).builder()
                .setTitle("权限申请").setMsg("在设置-应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI opens this app's own details page in system settings,
                        // where the user can grant the refused permissions.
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
     * 获取昵称
     * */
    @Override
    public String getNickName() {
        // Trims the text and removes every space, so "  Li Na " becomes "LiNa". An empty result
        // shows an error toast but is still returned as "".
        String nickname = nicknameEdit.getText().toString().trim().replace(" ","");
        if ("".equals(nickname)){
            loadError("昵称不能为空");
        }
        return nickname;
    }

    /**
     * 获取头像路径，如果为空返回“”
     * */
    @Override
    public String getAvatar() {
        return avatarPath;
    }

    @Override
    public void updateSuccess(UserBean bean) {
        loadSuccess("修改成功");
        // Overwrites every cached profile field with the server reply, so updateCompleteVisibility
        // and other screens compare against the new values.
        SPUtils.put(Contact.UUID,bean.uuid);
        SPUtils.put(Contact.TYPE,bean.type);
        SPUtils.put(Contact.LIMIT_TYPE,bean.limitType);
        SPUtils.put(Contact.LOGIN_NAME,bean.loginName);
        SPUtils.put(Contact.NICK_NAME,bean.nickName);
        SPUtils.put(Contact.PHONE,bean.phone);
        SPUtils.put(Contact.SITE_ID,bean.siteId);
        SPUtils.put(Contact.SITE_NAME,bean.siteName);
        // A relative avatar path gets the server base prefix. A null or empty avatar is stored as
        // "", which onResume skips.
        SPUtils.put(Contact.AVATAR_URL, (bean.avatar == null || "".equals(bean.avatar))?"":"http://api.example/"+bean.avatar);
        SPUtils.put(Contact.UID,bean.id);
        SPUtils.put(Contact.IM_TOKEN,bean.imToken);
        SPUtils.put(Contact.BUSSINESS_ID,bean.businessId);

        // The screen closes half a second after the success toast.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0,500);
    }

    /**
     * 退出登录成功
     * */
    @Override
    public void onLoginOutSuccess() {
        SPUtils.put(Contact.ISLOGIN, false);
        // The phone is read before SPUtils.clear wipes all preferences and is written back
        // afterwards, so it is the one value that survives logout.
        String phone = (String)SPUtils.get(Contact.PHONE,"");
        SPUtils.clear();
        // The tab activity is finished and unregistered explicitly before ActivityManager.clear
        // empties the registry.
        if (ActivityManager.getActivity("BTabActivity") != null){
            ActivityManager.getActivity("BTabActivity").finish();
            ActivityManager.removeActivity("BTabActivity");
        }
        ActivityManager.clear();
        // Sets the Authorization common header to empty, so later OkGo requests no longer carry
        // the old credential.
        OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", ""));
        SPUtils.put(Contact.PHONE, phone);
        // After 500 ms the login screen opens and this one finishes without a transition
        // animation.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                navigateTo(getContext(), UserLoginActivity.class);
                finishNoAnim();
            }
        }.sendEmptyMessageDelayed(0,500);
    }

    /**
     * 存储权限申请通过后执行退出登录
     * */
    @PermissionSuccess(requestCode = 1002)
    private void doLogout() {
        //退出的清除文件
        FileUtil.deleteAllFile(Contact.SAVE_SD_PATH);
        // The task cache thread and database are cleaned up only for users whose stored TYPE is
        // not "2".
        if (isNormalUser()) {
            //清除线程资源
            TaskCacheUtils.getInstance().stopThread();
            //清除数据库资源
            TaskCacheUtils.getInstance().clearTaskCacheDB();
        }

        // Logout runs in this order: delete downloaded files, clear the caches, show the loading
        // dialog, log out of the IM session through LogoutHelper and AuthService, then log out on
        // the server 500 ms later.
        showLoading("退出中...");

        //网易云登出
        LogoutHelper.logout();
        NIMClient.getService(AuthService.class).logout();

        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                //服务器退出
                ((UserSettingPresenter)presenter).onLoginOutAction();
            }
        }.sendEmptyMessageDelayed(0,500);
    }

    public boolean isNormalUser(){
        // Only a stored type of "2" returns false. Any other value, including a missing one read
        // as "", counts as a normal user.
        if ("2".equals(SPUtils.get(Contact.TYPE, ""))){
            return false;
        }
        return true;
    }

    /**
     * 设置用户信息
     * */
    @Override
    public void setMyInfo(Account account) {
        // A null account leaves the icon as it was. Otherwise the selected or normal drawable
        // shows whether notifications are on or off.
        if (account == null) return;
        if (account.isAcceptNotify()) {
            notifyStatusIcon.setImageResource(R.drawable.g_order_pay_protocol_select);
        } else {
            notifyStatusIcon.setImageResource(R.drawable.g_order_pay_protocol_normal);
        }

    }

    @Override
    public void acceptNotifyResult(String msg) {
        LogManager.w("TAG",">>>>>>>>>>>>>"+msg);
        // The message is only logged. Reloading the account refreshes the icon through setMyInfo,
        // and the next click reads the new state.
        myInfoPresenter.getMyInfoAction();
    }

    /**
     * 刷新无障碍服务启动状态
     */
    private void refreshAccessibilityStatus() {
        // Returns early when the status text view is null, leaving the text unchanged.
        if (accessibilityStatusText == null) {
            return;
        }
        // Asks the multi-image share helper whether its accessibility service is enabled, and
        // shows "已开启" (on) or "未开启" (off).
        if (com.sch.share.WXShareMultiImageHelper.isServiceEnabled(getContext())) {
            accessibilityStatusText.setText("已开启");
        } else {
            accessibilityStatusText.setText("未开启");
        }
    }
}
