/*
 * Collects the sub-account form from the view, checks that no field is empty, and posts it to the
 * add or the update endpoint chosen by the view's type code ("1" adds, "3" edits). Every field
 * except the password is encoded into the URL by RequestBuilder, while the password travels in the
 * POST body. The reply is parsed and a state of 0 is shown as an error; otherwise the success
 * callback matching the same type code is called. Requests are tagged with this presenter, so
 * stopOkGoRequest cancels whatever is still pending.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGAccountAddViewInfo;

/**
 * 新增编辑子账号
 */
public class GAccountAddPresenter extends BasePresenter<IGAccountAddViewInfo> {


    //显示内容
    public void showContentView() {
        if (mView == null) {
            return;
        }
        // Only type "3" asks the view to fill the form with existing data; other types leave the
        // form as it is.
        if ("3".equals(mView.getType())) {//编辑需要回显数据
            mView.showUpdateContentView();
        }
    }

    //保存新增
    public void onSaveAction() {
        // Each empty field ends the save without any message to the view. The checks run in form
        // order and stop at the first empty field.
        if ("".equals(mView.getNickName())) {
            return;
        }

        if ("".equals(mView.getPhone())) {
            return;
        }
        if ("".equals(mView.getCode())) {
            return;
        }
        if ("".equals(mView.getPwd())) {
            return;
        }
        if ("".equals(mView.getPwdAgain())) {
            return;
        }

        //提交服务器
        updateAccount();

    }

    private void updateAccount() {
        if (mView == null) {
            return;
        }
        // Stays empty unless the type below is "1" or "3".
        String url = "";//请求地址
        String captchaRandom = mView.getCaptchaRandom();
        // An empty random stops the save with a prompt to request a code first.
        if (captchaRandom.isEmpty()) {
            mView.loadError("请获取验证码！");
            return;
        }
        ContentValues values = new ContentValues();
        String type = mView.getType();
        if ("3".equals(type)) {//编辑
            // Only an edit sends the account id.
            values.put("id", mView.getAccountId());
        }
        values.put("nickName", mView.getNickName());
        values.put("loginName", mView.getPhone());
        HttpParams body = new HttpParams();
        // The password goes into the body params rather than into the URL values.
        body.put("password", mView.getPwd());
        // The type code doubles as the verification type, so an add sends "1" and an edit sends
        // "3".
        values.put("validCodeType", type);
        values.put("validCode", mView.getCode());
        values.put("isShow", mView.isShow());
        values.put("random", captchaRandom);
        if ("1".equals(type)) {//新增
            url = new RequestBuilder().buildUrl(SupplierApiUrls.addAccountUrl, values);
        } else if ("3".equals(type)) {//编辑
            url = new RequestBuilder().buildUrl(SupplierApiUrls.updateAccountUrl, values);
        }

        OkGo.<String>post(url).tag(this).params(body).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getAddResult(response.body());
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // onStart shows the loading text, and onFinish hides it whether onSuccess or
                // onError ran.
                mView.showLoading("提交中...");
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                mView.hideLoading();
            }
        });
    }

    private void getAddResult(String response) {
        LogManager.w("TAG", "response>>>add account>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        //验证是否token过期
        json.onCheckToken(mView.getContext());
        // A state of 0 is handled as a failure: the server's message is shown and no success
        // callback fires.
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }
        // The type is read again here, so it must not change while the request is in flight.
        if ("1".equals(mView.getType())) {
            mView.onAddSuccess();
        }else if ("3".equals(mView.getType())){
            mView.onUpdateSuccess();
        }
    }

    /**
     * 取消网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
