/*
 * Requests a fresh auth token from the server and installs it for later requests. On a successful
 * response the token is read from the data object, added as the Authorization header on OkGo's
 * common headers and saved with SPUtils. The listener then gets onSuccess, or onError if parsing
 * fails or the request fails. onFinish comes last in either case. onDestroy cancels requests
 * tagged with this instance.
 */
package com.brarenex.clt.supplier.utils;


import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.request.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

//*************************************************刷新token************************************************//
public class UpdateTokenThread extends Thread {


    /**
     * 刷新token
     */
    public void onRefreshToken(IOnRefreshTokenListener listener) {
        ((GetRequest) OkGo.get(new RequestBuilder().buildRequest(SupplierApiUrls.refreshAuthUrl, null))
                .tag(UpdateTokenThread.this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Logged as soon as the network call succeeds, before the body has been
                        // parsed.
                        LogManager.e("TAG", "刷新Token成功");
                        BaseJson jsonUtil = new BaseJson(response.body());
                        try {
                            // A missing "token" key stores and sends nothing, and is reported
                            // through onError.
                            JSONObject jsonObject = new JSONObject(jsonUtil.getData());
                            String token = "";
                            if (jsonObject.has("token")) {
                                token = jsonObject.get("token").toString();
                            } else {
                                throw new JSONException("No value for token");
                            }
                            // The header is installed before the token is saved and before
                            // onSuccess, so requests sent from the listener already carry the new
                            // token.
                            OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", token));
                            // Saving the token here keeps it available after the in-memory header
                            // is gone.
                            SPUtils.put(Contact.TOKEN, token);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } catch (JSONException e) {
                            // Covers a malformed data field as well as the missing token case.
                            LogManager.e("TAG", "刷新Token失败1：" + e.getMessage());
                            if (listener != null) {
                                listener.onError("请求成功，解析失败：" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogManager.e("TAG", "刷新Token，请求失败：" + response.body());
                        if (listener != null) {
                            // The listener gets the raw response body, which may be null for a
                            // failed request.
                            listener.onError(response.body());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after onSuccess or onError, so the listener's
                        // onFinish always comes last.
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
    }

    public void onDestroy() {
        // Cancels any refresh request still in flight that was tagged with this instance.
        OkGo.getInstance().cancelTag(UpdateTokenThread.this);
    }

    /**
     * 刷新token监听
     */
    public interface IOnRefreshTokenListener {
        void onSuccess();

        void onError(String msg);

        void onFinish();
    }
}
