/*
 * Drives a password-change screen: loadData shows a prompt with the masked phone number, and
 * onConfirmPwdAction posts the new password. Both entries must be non-empty before anything is
 * sent. The reply goes through getComfirmPwdResult, which shows the server message on failure or
 * calls onConfirmPwdSuccess. The request is tagged with the presenter so stopOkGoRequest can
 * cancel it.
 */
package com.brarenex.clt.supplier.presenter.g;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGModifyPwdViewInfo;

public class GModifyPwdPresenter extends BasePresenter<IGModifyPwdViewInfo> {

    public void loadData() {
        if (mView == null) {
            return;
        }
        String phoneNumber = mView.getPhone();
        // Keeps the first three and last four digits of a run of eleven, e.g. 12345678901 becomes
        // 123****8901; text with no run of eleven digits is left unchanged.
        String phone = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        mView.setPromptString("设置密码需先验证您的手机号" + phone);

        mView.showValidationContent();
    }

    /**
     * 确认修改密码
     */
    public void onConfirmPwdAction() {
        if (mView == null) {
            return;
        }

        String newPwd = mView.getPwd();
        // An empty entry returns without any message to the view.
        if ("".equals(newPwd)) {
            return;
        }

        String confirmNewPwd = mView.getPwdAgain();
        if ("".equals(confirmNewPwd)) {
            return;
        }

        HttpParams requestContent = new HttpParams();
        // Only the first entry is sent, read again from the view, in the body and not the address.
        requestContent.put("password", mView.getPwd());

        PostRequest<String> request = OkGo.post(new RequestBuilder().buildUrl(SupplierApiUrls.updatePasswordUrl, null));
        request.<String>tag(this).params(requestContent).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // Shows the submitting message through loadSuccess before the request goes out.
                mView.loadSuccess("提交中...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                getComfirmPwdResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                // Runs after both success and error.
                mView.hideLoading();
            }
        });
    }

    /**
     * 确认修改密码结果
     */
    private void getComfirmPwdResult(String result) {
        LogManager.w("TAG", "getComfirmPwdResult>>>>>>>>>>>>>" + result);

        BaseJson json = new BaseJson(result);
        // The token check runs on every reply, before the state is looked at.
        json.onCheckToken(mView.getContext());
        // State 0 shows the server's message; any other state counts as success.
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        mView.onConfirmPwdSuccess();
    }


    /**
     * 停止okGo请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);//停止请求
    }
}
