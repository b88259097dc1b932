/*
 * Requests a verification code for a phone number and keeps the random value the server returns
 * with it. getCodeAction checks the phone and adds a signed form of it, plus the account id for
 * type 3, then sends a GET tagged with this presenter. getCodeResult reads code and random from
 * the reply's data and passes the code to the delegate. getCaptchaRandom exposes the kept random,
 * and onDestroy cancels pending requests before dropping the delegate.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.RegexUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 */
public class GCaptchaGetPresenter {

    /**
     * Starts empty and is replaced only by a reply that contains a random value, so an earlier
     * value survives failed requests.
     */
    private String mCaptchaRandom = "";

    public GCaptchaGetPresenter(GetCaptchaDelegate delegate) {
        this.delegate = delegate;
    }

    private GetCaptchaDelegate delegate = null;

    public interface GetCaptchaDelegate extends DataView {
        void showGetCaptchaResult(String code);
    }

    /***************************************** * 获取验证码 ****************************************/
    /**
     * 获取验证码
     */
    public void getCodeAction(String phone, int type, String accountId) {
        // After onDestroy the delegate is null and the call does nothing.
        if (delegate == null) {
            return;
        }
        if (phone.isEmpty()) {
            delegate.loadError("请输入手机号码！");
            return;
        }

        // An empty phone is reported before the format check, so each case gets its own message.
        if (!RegexUtils.isMobile(phone)) {
            delegate.loadError("手机号码格式不正确！");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("type", type);
        // Only type 3 carries the account id.
        if (type == 3) {
            values.put("accountId", accountId);
        }
        // The phone is also sent in signed form under phoneCode.
        values.put("phoneCode", SupplierApiUrls.toSignedUrl(phone));//手机签名

        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.sendCaptchaUrl, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getCodeResult(response.body());
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // loadSuccess carries the progress text here, and hideLoading in onFinish clears
                // it.
                delegate.loadSuccess("发送中...");
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                delegate.hideLoading();
            }
        });
    }

    //获取验证码请求结果
    private void getCodeResult(String response) {
        LogManager.w("TAG", "getCode()>>>>>>>>>>>>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        // If the data lacks "code", the exception is caught and an empty code is passed on. Code
        // is read before random, so a reply without "random" keeps the code but leaves
        // mCaptchaRandom unchanged.
        String code = "";
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            code = jsonObject.getString("code");
            mCaptchaRandom = jsonObject.getString("random");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        delegate.showGetCaptchaResult(code);
    }

    public String getCaptchaRandom() {
        return mCaptchaRandom;
    }

    /**
     * 取消网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 取消网络请求并释放代理
     */
    public void onDestroy() {
        // Requests are cancelled before the delegate is cleared.
        stopOkGoRequest();
        delegate = null;
    }

}
