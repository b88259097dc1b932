package com.brarenex.clt.supplier.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.RefreshMessageManager;
import com.brarenex.clt.supplier.utils.ToastManager;
import com.brarenex.clt.supplier.viewinterface.IRefreshMessageListener;

/**
 * Base of every screen.
 * <p>
 * Subclasses call super.onCreate, then setContentView(R.layout.x). setContentView runs the init
 * hooks once, right after the layout is set, in this order: initView, initData, initListener, then
 * setupViews, setupListeners, loadData. A subclass overrides the family it uses; the others stay
 * empty.
 * <p>
 * A screen that has not put itself into ActivityManager by the end of onCreate is added under
 * its class name, so that removeAllActivity (logout, exit) also closes it.
 */
public class BaseActivity extends AppCompatActivity implements IRefreshMessageListener {

    /**
     * This activity, set in onCreate.
     */
    protected Context baseContext;
    protected Context context;

    /**
     * True once the init hooks have run; a second setContentView does not run them again.
     */
    private boolean hooksDone = false;
    /**
     * Key under which this class added the screen to ActivityManager; null when the subclass
     * registered itself.
     */
    private String managerKey = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = this;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!ActivityManager.getActivitys().containsValue(this)) {
            managerKey = getClass().getSimpleName();
            ActivityManager.addActivity(this, managerKey);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this screen's own entry is removed; another instance may have taken the key since.
        if (managerKey != null && ActivityManager.getActivity(managerKey) == this) {
            ActivityManager.removeActivity(managerKey);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        runInitHooks();
    }

    private void runInitHooks() {
        if (hooksDone) {
            return;
        }
        hooksDone = true;
        initView();
        initData();
        initListener();
        setupViews();
        setupListeners();
        loadData();
    }

    /**
     * 初始化控件
     */
    protected void initView() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化监听
     */
    protected void initListener() {
    }

    protected void setupViews() {
    }

    protected void setupListeners() {
    }

    protected void loadData() {
    }

    /**
     * findViewById without the cast.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showShortToast(CharSequence text) {
        ToastManager.showShortText(this, text);
    }

    public void navigateTo(Context context, Class<?> cls) {
        navigateTo(context, cls, null);
    }

    public void navigateTo(Class<?> cls, Bundle bundle) {
        navigateTo(this, cls, bundle);
    }

    /**
     * Starts cls with the bundle as extras (a null bundle adds none).
     */
    public void navigateTo(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts cls for a result. The result comes back to the given activity, or to this one when
     * the context is not an activity.
     */
    public void navigateForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Activity from = context instanceof Activity ? (Activity) context : this;
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Closes the screen without a transition.
     */
    public void finishNoAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Closes the screen sliding it out to the right, the one below coming in from the left.
     */
    public void finishWithLeftAnim() {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * 退出应用: closes every registered screen and this one.
     */
    public void exitApp() {
        ActivityManager.removeAllActivity();
        finish();
    }

    /**
     * 回到顶部
     */
    public void scrollToTop(NestedScrollView scrollView) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Reads the unread counts from the IM service and sends them to every registered
     * IRefreshMessageListener: sessions, validation (system notices) and their sum.
     */
    public void refreshUnreadCount() {
        int sessionCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        int validationCount = NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountBlock();
        RefreshMessageManager manager = RefreshMessageManager.getInstance();
        manager.sendBroadCastRefreshSessionMessageunReader(sessionCount);
        manager.sendBroadCastRefreshValidationMessageunReader(validationCount);
        manager.sendBroadCastRefreshMessageunReader(sessionCount + validationCount);
    }

    /**
     * Marks every session as read. With refresh true the new counts are sent out at once.
     */
    public void clearAllUnread(boolean refresh) {
        NIMClient.getService(MsgService.class).clearAllUnreadCount();
        if (refresh) {
            refreshUnreadCount();
        }
    }

    /* IRefreshMessageListener: nothing to show here, screens with badges override. */

    @Override
    public void refreshMessageunReader(int count) {
    }

    @Override
    public void refreshValidationMessageunReader(int count) {
    }

    @Override
    public void refreshSessionMessageunReader(int count) {
    }

    @Override
    public void refreshSystemMessageunReader(int count) {
    }
}
