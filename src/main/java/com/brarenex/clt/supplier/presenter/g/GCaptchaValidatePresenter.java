/*
 * Checks a phone number and a verification code on the device, then asks the server to validate
 * them for the given type. The delegate receives a local error, the server's message when the
 * reply state is 0, or a fixed success text; the reply's data is not read. Requests are tagged
 * with the presenter, so stopOkGoRequest and onDestroy can cancel them.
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
import com.brarenex.clt.supplier.utils.RegexUtils;

/**
 * 验证验证码
 */
public class GCaptchaValidatePresenter {


    private ValidateCaptchaDelegate delegate = null;

    public GCaptchaValidatePresenter(ValidateCaptchaDelegate delegate) {
        this.delegate = delegate;
    }

    public interface ValidateCaptchaDelegate extends DataView {
        void showValidateResult(String result);
    }


    //验证验证码
    public void onValidateCodeAction(String phone, String code, int type) {
        if (delegate == null) {
            return;
        }
        // Checks run in order: empty phone, phone format, empty code. Only the first failure is
        // reported.
        if (phone.isEmpty()) {
            delegate.loadError("手机号不能为空！");
            return;
        }

        if (!RegexUtils.isMobile(phone)) {
            delegate.loadError("手机号码格式不正确！");
            return;
        }

        if (code.isEmpty()) {
            delegate.loadError("验证码不能为空！");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("code", code);
        values.put("type", type);
        // Unlike GCaptchaGetPresenter, this sends no signed phone and no account id.
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.validateCaptchaUrl, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        delegate.loadSuccess("验证中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        getValidateResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误,请稍候重试");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });
    }


    //获取验证结果
    private void getValidateResult(String response) {
        // This reply skips the token check that the other presenters run before their state test.
        BaseJson json = new BaseJson(response);
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        // The success text is fixed, and nothing from the reply's data is passed on.
        delegate.showValidateResult("验证通过！");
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
        // Requests are cancelled before the delegate is dropped. After that, onValidateCodeAction
        // returns at once.
        stopOkGoRequest();
        delegate = null;
    }
}
