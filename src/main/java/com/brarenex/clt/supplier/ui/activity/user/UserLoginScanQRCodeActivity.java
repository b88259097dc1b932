/*
 * Confirms or cancels a login for another device after a QR code scan. The target URL comes from
 * the "login" intent extra. Confirming creates UserLoginPCPresenter with this activity as its
 * delegate and calls loginPC. The presenter answers through the PCLoginDelegate methods, showing
 * progress, errors or success. On success the screen shows a toast and closes one second later.
 * Back returns result code 10000; cancel closes without setting a result.
 */
package com.brarenex.clt.supplier.ui.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.presenter.user.UserLoginPCPresenter;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.AlertDialogNew;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.OnMultiClickListener;

public class UserLoginScanQRCodeActivity extends BaseActivity implements UserLoginPCPresenter.PCLoginDelegate {
    /**
     * Created on the first confirm click and reused for later clicks; it is null until then, hence
     * the check in onDestroy.
     */
    private UserLoginPCPresenter pcPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_scan_qrcode);
        ActivityManager.addActivity(this, "UserLoginScanQRCodeActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("UserLoginScanQRCodeActivity");
        if (pcPresenter != null) {
            pcPresenter.onDestroy();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new ScanBackClickListener());
        findView(R.id.btn_login).setOnClickListener(new ConfirmLoginClickListener());
        findView(R.id.btn_cancel_login).setOnClickListener(new CancelLoginClickListener());
    }

    @Override
    protected void initListener() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDialog(String msg) {
        LoadDialog.show(getContext(), msg, false, false);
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
     * The dialog ignores back presses and taps outside it. Its confirm button's handler runs no
     * code of its own.
     */
    @Override
    public void showErrorDialog(String msg) {
        new AlertDialogNew(getContext()).builder().setMsg(msg).setCancelable(false).
                setCanceledOnTouchOutside(false).
                setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    @Override
    public void showLoginSuccess(String msg) {
        loadSuccess(msg);
        Handler loginHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        };
        loginHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * The launching intent must carry extras, or getExtras() returns null and this throws. A
     * missing "login" key yields null.
     */
    public String getLoginUrl() {
        return getIntent().getExtras().getString("login");
    }

    /**
     * 返回
     */
    public class ScanBackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The result code 10000 separates the back path from cancel, which finishes without
            // setting any result.
            setResult(10000);
            finish();
        }
    }

    /**
     * 确认登录
     */
    public class ConfirmLoginClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The same presenter handles repeated confirm clicks. The URL is read again from the
            // intent on each click.
            if (pcPresenter == null) {
                pcPresenter = new UserLoginPCPresenter(UserLoginScanQRCodeActivity.this);
            }
            pcPresenter.loginPC(getLoginUrl());
        }
    }

    /**
     * 取消登录
     */
    public class CancelLoginClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }
}
