/*
 * Fetches the current account's info with one GET and keeps the parsed Account so later callers
 * can read it through getAccount. The body is logged and checked for a failure state. Its data
 * field is then parsed into a wrapper whose account member goes both into the field and to the
 * delegate. onDestroy cancels the request and clears the delegate and the cached account.
 */
package com.brarenex.clt.supplier.presenter.config;


import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

public class GGetMyInfoPresenter {

    /**
     * Null until a successful reply and again after onDestroy; getAccount returns whatever is
     * held.
     */
    private Account mAccount = null;
    private MyInfoDelegate delegate = null;

    public GGetMyInfoPresenter(MyInfoDelegate delegate) {
        this.delegate = delegate;
    }

    public void getMyInfoAction() {
        // With no delegate there is nowhere to report to, so nothing is requested.
        if (delegate == null) {
            return;
        }
        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.myInfoUrl, null))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getResult(response.body());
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

    private void getResult(String json) {
        LogManager.w("TAG", "getInfo>>>>>>>>>>>>>>>" + json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        // State 0 means the server reported failure; the message is shown and any cached account
        // is kept.
        if (baseJson.getState() == 0) {
            // 请求失败
            delegate.loadError(baseJson.getMsg());
            return;
        }

        MyInfo myInfo = JsonUitl.stringToObject(baseJson.getData(), MyInfo.class);
        // The field is updated before the delegate call, so getAccount already returns the new
        // value inside setMyInfo.
        mAccount = myInfo.account;
        delegate.setMyInfo(mAccount);
    }

    public Account getAccount() {
        return mAccount;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        // The request is cancelled before the delegate is cleared, so its callbacks are stopped
        // first.
        delegate = null;
        mAccount = null;
    }

    public interface MyInfoDelegate extends DataView {
        void setMyInfo(Account account);
    }


    /**
     * Wrapper for the data field; only its account member is read.
     */
    class MyInfo {
        public Account account;
    }
}
