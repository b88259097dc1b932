/*
 * Sends one consult action, join or finish, for a consult id and reports the server's message to a
 * delegate. onHandleConsultAction picks the endpoint. The response passes through BaseJson's token
 * check and state test, and on success the message goes to setHandleConsultResule. onDestroy
 * cancels the requests tagged with this presenter and drops the delegate.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;

public class BConsultHandlePresenter {
    private IHandleConsultDelegate delegate = null;

    public BConsultHandlePresenter(IHandleConsultDelegate delegate) {
        this.delegate = delegate;
    }

    public void onHandleConsultAction(String state, long consultId) {
        if (delegate == null) {
            return;
        }

        ContentValues params = new ContentValues();
        params.put("consultId", consultId);

        // Only state "joinConsult" uses the join URL; every other value uses the over URL.
        String url = state.equals("joinConsult") ? new RequestBuilder().build(SupplierApiUrls.joinConsultUrl, params) : new RequestBuilder().build(SupplierApiUrls.overConsultUrl, params);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getHandleConsultResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络错误,请稍后重试");
            }


            @Override
            public void onFinish() {
                // onFinish runs after both success and error.
                delegate.hideLoading();
            }
        });
    }

    private void getHandleConsultResult(String result) {
        LogManager.w("TAG", "处理咨询>>>>>>>>>>>>>>>" + result);
        // Skips a response that arrives after onDestroy.
        if (delegate == null) {
            return;
        }
        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        // State 0 passes the server message to loadError and stops there.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        String message = json.getMsg();
        // A success with a null or empty message falls back to a fixed "operation succeeded" text.
        if (message == null || message.isEmpty()) {
            message = "操作成功！";
        }
        delegate.setHandleConsultResule(message);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }

    /**
     * View contract: it receives the success message. The loading, error and context calls come
     * through DataView.
     */
    public interface IHandleConsultDelegate extends DataView {

        void setHandleConsultResule(String result);
    }
}
