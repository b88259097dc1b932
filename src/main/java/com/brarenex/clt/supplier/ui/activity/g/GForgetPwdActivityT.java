/*
 * Second step of password recovery: takes the "phone" and "random" extras that GForgetPwdActivity
 * put in the bundle, collects a new password twice and posts it to
 * SupplierApiUrls.forgetPasswordUrl through OkGo. submit checks the two fields, shows the loading
 * dialog and, after a 1.5 second delay, calls requestUpdatePassword, whose response goes to
 * handleUpdateResult. On success it waits another 1.5 seconds, then finishes the first recovery
 * screen, found by its ActivityManager key, and this one. The destroyed flag and the request tag
 * on this activity stop the delayed submit and cancel requests in flight once the screen is gone.
 */
package com.brarenex.clt.supplier.ui.activity.g;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BaseActivity;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.ActivityManager;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.widget.CustomEditText;

/**
 * G端： 找回密码
 */
public class GForgetPwdActivityT extends BaseActivity {

    private Context context;
    private RefreshLayout refreshLayout;
    private CustomEditText passwordEdit;
    private CustomEditText confirmPasswordEdit;
    private TextView confirmButton;
    /**
     * Set in onDestroy and read by the delayed handler in submit, so the request is not sent after
     * the screen is gone.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_g_forget_pwd_t);
        // The key differs from the class name, and onDestroy removes it with the same string.
        ActivityManager.addActivity(this, "ForgetPwdActivityT");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Cancels the request that requestUpdatePassword tagged with this activity.
        cancelRequests();
        ActivityManager.removeActivity("ForgetPwdActivityT");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        passwordEdit = findView(R.id.et_pwd);
        confirmPasswordEdit = findView(R.id.et_pwd_again);
        confirmButton = findView(R.id.tv_modify_confirm);
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundResource(R.drawable.base_btn_normal);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }


    @Override
    protected void initData() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        passwordEdit.addTextChangedListener(new PasswordTextWatcher());
        confirmPasswordEdit.addTextChangedListener(new PasswordTextWatcher());
        confirmButton.setOnClickListener(new SubmitClickListener());
    }

    private void showLoading(String msg) {
        LoadDialog.show(context, msg, false, true);
    }

    private void dismissLoading() {
        LoadDialog.dismiss(context);
    }


    private Bundle getIntentBundle() {
        return getIntent().getExtras();
    }

    private String getPhoneArg() {
        Bundle bundle = getIntentBundle();
        // Returns null, not "", when the extras exist but lack the key.
        return bundle == null ? "" : bundle.getString("phone");
    }

    private String getRandomArg() {
        Bundle bundle = getIntentBundle();
        return bundle == null ? "" : bundle.getString("random");
    }

    private String getPassword() {
        // Trims and then removes every space, so " ab c " becomes "abc". Both fields get the same
        // treatment before they are compared.
        return passwordEdit.getText().toString().trim().replace(" ", "");
    }

    private String getConfirmPassword() {
        return confirmPasswordEdit.getText().toString().trim().replace(" ", "");
    }

    //修改密码
    private void submit() {
        // Checked in order: empty password, empty confirmation, then mismatch. Only when all three
        // pass is anything sent.
        if ("".equals(getPassword())) {
            showShortToast("密码不能为空");
            confirmPasswordEdit.setShakeAnimation();
        } else if ("".equals(getConfirmPassword())) {
            showShortToast("请再输入一次密码");
            passwordEdit.setShakeAnimation();
        } else if (!getPassword().equals(getConfirmPassword())) {
            showShortToast("密码不一致,请重新输入");
            confirmPasswordEdit.setShakeAnimation();
            passwordEdit.setShakeAnimation();
        } else {
            //提交密码这里处理
            showLoading("提交中...");
            // The Handler is created on the main thread during the click and runs once after 1500
            // ms. The destroyed check skips the request if the user has left by then.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (!destroyed) {
                        requestUpdatePassword();
                    }
                }
            }.sendEmptyMessageDelayed(0, 1500);
        }
    }

    /**
     * Phone and random are handed to RequestBuilder.buildUrl together with the endpoint, while the
     * password goes only in the POST body parameters.
     */
    private void requestUpdatePassword() {
        ContentValues params = new ContentValues();
        params.put("phone", getPhoneArg());
        params.put("random", getRandomArg());
        HttpParams body = new HttpParams();
        body.put("password", getPassword());
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.forgetPasswordUrl, params);
        PostRequest<String> request = OkGo.post(url);
        // Tagging with this lets cancelRequests, called from onDestroy, drop the request.
        request.<String>tag(this).params(body).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String res = response.body();
                handleUpdateResult(res);
            }

            @Override
            public void onError(Response<String> response) {
                showShortToast("网络错误,请稍后重试");
            }

            // Runs after both success and error, so the dialog opened in submit is closed either
            // way.
            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * 根据返回结果,处理后续
     */
    private void handleUpdateResult(String res) {
        LogManager.w("TAG", "getUpDatePwdResult>>>>>>>>>>>>>" + res);
        BaseJson baseJson = new BaseJson(res);
        baseJson.onCheckToken(GForgetPwdActivityT.this);
        // A state of 0 is treated as failure and shows the server's msg. Any other state is
        // treated as success.
        if (baseJson.getState() == 0) {
            showShortToast(baseJson.getMsg());//修改失败,显示"msg"提示语
        } else {
            showShortToast("密码修改成功,去登录");//修改密码成功,将上级页面关闭
            // The 1500 ms delay leaves the success toast on screen before both recovery screens
            // close.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // This key must match the one GForgetPwdActivity registers with. If that
                    // screen is no longer registered, only this screen is finished.
                    if (ActivityManager.getActivity("GForgetPwdActivity") != null) {
                        ActivityManager.getActivity("GForgetPwdActivity").finish();
                        ActivityManager.removeActivity("GForgetPwdActivity");
                    }
                    GForgetPwdActivityT.this.finish();
                }
            }.sendEmptyMessageDelayed(0, 1500);
        }
    }

    // 取消本页面发起的网络请求
    public void cancelRequests() {
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void initListener() {
    }


    public class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //提交
            submit();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class PasswordTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields count after spaces are removed, so a field holding only "   " counts as
            // empty and keeps the button disabled.
            if (getPassword().length() > 0 && getConfirmPassword().length() > 0) {
                confirmButton.setEnabled(true);
                confirmButton.setBackgroundResource(R.drawable.base_btn_select);
            } else {
                confirmButton.setEnabled(false);
                confirmButton.setBackgroundResource(R.drawable.base_btn_normal);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
