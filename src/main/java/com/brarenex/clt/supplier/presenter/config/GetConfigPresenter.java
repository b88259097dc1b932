/*
 * Fetches app configuration with a GET carrying type and osType query values, and stores two
 * returned settings through SPUtils. Only success is handled; no error or finish callback is
 * registered. The delegate is optional. With the no-argument constructor it stays null, so a
 * failure state goes unreported and processing continues to the data parse.
 */
package com.brarenex.clt.supplier.presenter.config;

import android.content.ContentValues;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.SPUtils;

public class GetConfigPresenter {

    private GetConfigDelegate delegate;

    /**
     * Used when no view needs to hear about failures; returned settings are still stored.
     */
    public GetConfigPresenter() {

    }

    public GetConfigPresenter(GetConfigDelegate delegate) {
        this.delegate = delegate;
    }

    public void getConfigAction() {
        ContentValues values = new ContentValues();
        // Fixed query values sent with every call.
        values.put("type", "1");
        values.put("osType", "2");

        String apiUrl = "http://api.example/api/getConfig";
        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(apiUrl, values))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getConfigResult(response.body());
                    }
                });
    }

    private void getConfigResult(String json) {
        BaseJson baseJson = new BaseJson(json);
        // A failure is reported and stops processing only when a delegate is set.
        if (baseJson.getState() == 0 && delegate != null) { // 请求失败
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // Data that does not parse leaves the stored settings as they were.
        HelpResult result = JsonUitl.stringToObject(baseJson.getData(), HelpResult.class);
        if (result == null) {
            return;
        }
        // The getters turn a missing field into an empty string, so a reply without these keys
        // overwrites earlier stored values with empty strings.
        SPUtils.put(Contact.SHARE_FLOW_MIN_NUM, result.getShareFlowMinNum());
        SPUtils.put(Contact.HELP_URL, result.getHelpUrl());
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        // The request is cancelled first, so no reply is handled after the delegate is cleared.
        delegate = null;
    }

    public interface GetConfigDelegate extends DataView {

        void showShareSuccess(Intent intent);

        void showShareFail(String errorMsg);
    }

    /**
     * Target for the reply's data field; its getters never return null.
     */
    private class HelpResult {
        public String shareFlowMinNum;
        public String helpUrl;

        public String getHelpUrl() {
            if (helpUrl == null) {
                return "";
            }
            return helpUrl;
        }

        public String getShareFlowMinNum() {
            if (shareFlowMinNum == null) {
                return "";
            }
            return shareFlowMinNum;
        }
    }
}
