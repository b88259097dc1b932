/*
 * Runs the app's launch screen. On creation it asks the welcome presenter whether an APK update
 * exists and fetches configuration. The answer arrives either as onUpdate, which shows an update
 * dialog, or as onNext, which requests storage and phone-state permissions. Once those are
 * granted, it starts two services and, after 1.5 s, routes to the guide page on first launch, to
 * login when not logged in, or else fetches banners. The first banner is shown under a 5-second
 * countdown driven by TimingThread ticks, and the end of the countdown, a tap on it, or a missing
 * banner leads to jumpToMain unless an update is in progress.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import com.lzy.okgo.OkGo;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.app.YXApplication;
import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.presenter.config.GetConfigPresenter;
import com.brarenex.clt.supplier.presenter.g.GGetBannerPresenter;
import com.brarenex.clt.supplier.presenter.g.GWelcomePresenter;
import com.brarenex.clt.supplier.service.FirstService;
import com.brarenex.clt.supplier.service.SecondService;
import com.brarenex.clt.supplier.ui.activity.b.BTabActivity;
import com.brarenex.clt.supplier.ui.activity.user.UserLoginActivity;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.Intents;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.TimingThread;
import com.brarenex.clt.supplier.utils.ToastManager;
import com.brarenex.clt.supplier.utils.UBannerAction;
import com.brarenex.clt.supplier.viewinterface.g.IGWelcomeViewInfo;

import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * @function: APP启动页页面
 */

public class GWelcomeActivity extends Activity implements GGetBannerPresenter.GetBannerDelegate,
        TimingThread.ITimingThreadListener,IGWelcomeViewInfo{

    private RelativeLayout parentLayout;
    private ImageView welcomeImage;
    private LinearLayout countdownLayout;
    private TextView endTimeText;
    private GWelcomePresenter welcomePresenter;
    private GetConfigPresenter configPresenter;
    private GGetBannerPresenter bannerPresenter; // banner
    private TimingThread timingThread; // 定时器
    /**
     * Set in onDestroy so the delayed handler posted by startServices does not navigate from a
     * screen that is already gone.
     */
    private boolean isDestroyed = false;
    /**
     * Decremented once per timer tick in onLoading, so the label reads "4s" after the first tick.
     */
    private int countdownSeconds = 5; // 倒计时5秒
    private boolean isFirstLaunch;
    /**
     * Set by onUpdate; while true, neither the countdown ending nor a tap on the countdown leaves
     * this screen, so the update dialog stays in charge.
     */
    private boolean isUpdating = false; // 是否更新

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under the simple class name; onDestroy removes the same key.
        ActivityManager.addActivity(this, GWelcomeActivity.class.getSimpleName());
        // Window flags are applied before setContentView inflates the layout.
        initTranslucentStatusBar();
        setContentView(R.layout.activity_g_welcome);
        initViews();
        initPresenters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkGo requests tagged with this activity so their callbacks do not reach
        // a destroyed screen.
        cancelRequests();
        if (welcomePresenter != null) {
            welcomePresenter.onDestroy();
        }
        if (configPresenter != null) {
            configPresenter.onDestroy();
        }

        if (bannerPresenter != null) {
            bannerPresenter.onDestroy();
            // Nulled so a late banner click hits the null check in BannerClickListener and does
            // nothing.
            bannerPresenter = null;
        }
        isDestroyed = true;
        // Stops the tick thread so onLoading is no longer called after destruction.
        stopCountdown();
        ActivityManager.removeActivity(GWelcomeActivity.class.getSimpleName());
    }

    /**
     * 透明状态栏
     */
    private void initTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明化状态栏
            setTranslucentFlag(true);
        }
    }

    @TargetApi(19)
    private void setTranslucentFlag(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // FLAG_TRANSLUCENT_STATUS exists from API 19, which matches @TargetApi(19) and the KITKAT
        // check in initTranslucentStatusBar.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only this bit; the else branch ANDs with the complement to clear only this
            // bit and keep all other flags.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 动画
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Fade 动画
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
        aa.setDuration(1000);
        parentLayout.setAnimation(aa);
        // If the first banner is already loaded when the page resumes, it jumps straight to main;
        // while no first banner exists, it stays.
        if (welcomePresenter != null) {
            // 已显示开机轮播图时返回此页面，直接跳转主页
            if (bannerPresenter.getBannerByPosition(0) == null) {
                return;
            } else {
                jumpToMain();
            }
        }
    }

    private void initViews() {
        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        welcomeImage = (ImageView) findViewById(R.id.iv_welcome);
        welcomeImage.setOnClickListener(new BannerClickListener());
        countdownLayout = (LinearLayout) findViewById(R.id.ll_countdown);
        // Kept hidden until startCountdown shows it along with a banner.
        countdownLayout.setVisibility(View.GONE);
        countdownLayout.setOnClickListener(new CountdownClickListener());
        endTimeText = (TextView) findViewById(R.id.tv_endtime);
    }

    // 开启P层的方法
    private void initPresenters() {
        welcomePresenter = new GWelcomePresenter(this);
        // The result of the update check comes back through onUpdate or onNext.
        welcomePresenter.isUpdateAPK();
        configPresenter = new GetConfigPresenter();
        configPresenter.getConfigAction();
        // Only created here; the banner fetch starts later in jumpToNextPage, and only for a
        // logged-in user.
        if (bannerPresenter == null) {
            bannerPresenter = new GGetBannerPresenter(this);
        }
    }

    @Override
    public void loadSuccess(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    @Override
    public void loadError(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Called by TimingThread every 1000 ms. Example: 5 becomes 4 and shows "4s"; on the fifth tick
     * it reaches 0, the timer stops, and unless an update is running it jumps to main.
     */
    @Override
    public void onLoading() {
        countdownSeconds--;
        endTimeText.setText(countdownSeconds + "s");
        if (countdownSeconds <= 0) {
            stopCountdown();// 停止定时器
            if (isUpdating) {
                return;
            }
            jumpToMain();
        }
    }

    @Override
    public void setBanners(List<Banner> banners) {
        // Only the banner at position 0 is used and the list argument is ignored; a null banner
        // sends showBanner straight to main.
        showBanner(bannerPresenter.getBannerByPosition(0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.w("TAG", "返回来了>>>>>>>>>>>>>");
    }

    @Override
    public void onUpdate(String info, String version) {
        // The flag is set before the dialog appears, so the countdown paths cannot leave the
        // screen while it is open.
        isUpdating = true;
        showUpdateDialog(info);
    }

    @Override
    public void onNext() {
        // Request code 99999 ties the result to onStartPermissionsDenied or startServices through
        // the PermissionGen annotations.
        PermissionGen.with(((Activity) getContext())).addRequestCode(99999).permissions(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE").request();
    }

    @PermissionFail(requestCode = 99999)
    private void onStartPermissionsDenied() {
        // The dialog's confirm button finishes the activity, so the app does not proceed without
        // these permissions.
        showAlert("请授予应用所需权限后重新打开应用");
    }

    @PermissionSuccess(requestCode = 99999)
    private void startServices() {
        // From API 26, services are started with startForegroundService; the platform then expects
        // each service to call startForeground shortly afterwards.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            startForegroundService(new Intent(getContext(), FirstService.class));
            startForegroundService(new Intent(getContext(), SecondService.class));
        } else {
            startService(new Intent(getContext(), FirstService.class));
            startService(new Intent(getContext(), SecondService.class));
        }
        // 延时跳转下一页
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isDestroyed) {
                    return;
                }
                jumpToNextPage();
            }
        }.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * description:跳转下一页
     */
    private void jumpToNextPage() {
        // Mode 0 is MODE_PRIVATE. "FIRST" defaults to true, so a missing key counts as a first
        // launch; this method only reads the flag.
        SharedPreferences settings = getSharedPreferences("FIRST_FLAG", 0);
        isFirstLaunch = settings.getBoolean("FIRST", true);
        if (isFirstLaunch) {
            Intent i = new Intent(this, GGuideActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
            finishDelayed();
            return;
        }
        if (isLoggedIn()) {
            // 调取页面信息
            bannerPresenter.getBannersAction(36, "");
        } else {
            Intents.getIntents().startActivity(getContext(), UserLoginActivity.class, null);
            finishDelayed();
        }
    }

    /**
     * description:1s后关闭自己
     */
    public void finishDelayed() {
        // Finishes 1000 ms after the call, so the activity the caller just started and its
        // transition come first.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    public void showBanner(Banner banner) {
        // With no banner there is no countdown; it goes to main at once.
        if (banner == null) {
            jumpToMain();
            return;
        }
        startCountdown();
        // 图片路径
        String imgPath = banner.getImgUrl();

        // Loads into welcomeImage through the application context, showing the placeholder until
        // the image arrives.
        Picasso.with(YXApplication.getAppContext())
                .load(imgPath)
                .placeholder(R.drawable.g_loading_img)
                .into(welcomeImage);
    }

    @Override
    public void showAlert(String msg) {
        new AlertDialogNew(getContext()).builder()
                .setTitle("提示")
                .setMsg(msg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }).show();
    }

    public void startCountdown() {
        countdownLayout.setVisibility(View.VISIBLE);
        // The thread is created once and reused, and each call restarts the same instance.
        if (timingThread == null) {
            timingThread = new TimingThread();
            timingThread.setThreadDelayMillis(1000);
            timingThread.setLoadListener(this);
        }
        timingThread.startThread();
    }

    public void stopCountdown() {
        if (timingThread != null) {
            timingThread.stopThread();
        }
    }

    // banner的点击事件
    public class BannerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (bannerPresenter == null) {
                return;
            }
            Banner banner = bannerPresenter.getBannerByPosition(0);
            if (banner == null) {
                return;
            }
            // Reports the click with the banner id before running the banner's action.
            bannerPresenter.onClickBannerCallback(banner.id);

            UBannerAction bannerAction = new UBannerAction(getContext());
            bannerAction.setActionCallback(new BannerActionCallback());
            // UBannerAction handles the banner. If its callback reports true, the countdown stops,
            // so the screen does not jump to main over whatever the banner opened.
            bannerAction.onSwitchActionId(banner);
        }

    }

    private class BannerActionCallback implements UBannerAction.IBannerActionCallback {

        @Override
        public void onCallBack(boolean flag) {
            if (flag) {
                stopCountdown();
            }
        }
    }

    /**
     * 倒计时的点击事件
     *
     */

    public class CountdownClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // 跳转到主页
            stopCountdown();// 停止计时器
            // While an update is running, a tap only stops the timer and the screen stays under
            // the update dialog.
            if (isUpdating) {
                return;
            }
            jumpToMain();
        }
    }

    /**
     * 跳转到主页，门店账号则提示并清除登录信息.
     */
    private void jumpToMain() {
        // The account type is read with a default of "". Type "3" gets a message and has all saved
        // preferences cleared instead of opening the tab screen. Either way, the transition and
        // delayed finish follow.
        if ("3".equals(SPUtils.get(Contact.TYPE, ""))){
            loadError("您是门店账号，请下载畅游宝-门店客户端。");
            SPUtils.clear();
        }else{
            Intents.getIntents().startActivity(getContext(), BTabActivity.class, null);
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
        finishDelayed();
    }

    private boolean isLoggedIn() {
        return (Boolean) SPUtils.get(Contact.ISLOGIN, false);
    }

    public void cancelRequests() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 显示更新框
     *
     * @param msg 提示信息
     */
    private void showUpdateDialog(String msg) {
        new AlertDialogNew(getContext())
                .builder()
                .setTitle("软件更新")
                .setMsg(msg)
                .setCancelable(false)
                .setPositiveButton("自动更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request code 1005; when granted, downloadApkAction starts the download.
                        PermissionGen.with(GWelcomeActivity.this).addRequestCode(1005).permissions(
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE").request();
                    }
                }).setNegativeButton("手动更新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String downloadUrl = welcomePresenter.getExternalDownloadUrl();
                // An empty URL shows a message and leaves the activity open.
                if (downloadUrl.isEmpty()) {
                    loadSuccess("手动更新失败，请尝试自动更新！");
                    return;
                }
                Uri uri = Uri.parse(downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                // Closes this screen 5000 ms after handing the URL to a viewer.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        finish();
                    }
                }.sendEmptyMessageDelayed(0, 5000);
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen dispatches the result to the annotated method whose request code matches:
        // 99999, 1005 or 1006.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    @PermissionSuccess(requestCode = 1005)
    private void downloadApkAction() {
        // Completion is reported through downloadSuccess.
        welcomePresenter.downLoadApk();
    }

    @Override
    public void downloadSuccess() {
        requestInstallPermission();
    }

    /**
     * 检查读写权限.
     */

    private void requestInstallPermission() {
        // Request code 1006 checks storage permissions again; when granted, installApk runs.
        PermissionGen.with(((Activity) getContext())).addRequestCode(1006).permissions(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE").request();
    }

    /**
     * 安装apk.
     */
    @PermissionSuccess(requestCode = 1006)
    private void installApk() {
        // The file path is the APK directory constant joined with the APK name constant.
        FileUtil.installApk(getContext(), Contact.CLT_APK_PATH + Contact.APK_NAME);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
