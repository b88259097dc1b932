/*
 * Looks up the business linked to an inviting user's mobile number during registration. The number
 * is checked locally, sent as refereePhone in a GET request, and the brand from the reply is
 * passed to the delegate. onDestroy cancels the tagged request and drops the delegate, after which
 * onQueryBusinessAction does nothing.
 */
package com.brarenex.clt.supplier.presenter.user;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.RegexUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册时根据邀请人手机号查询商家
 */
public class UserRegisterQueryBusinessPresenter {
    private QueryBusinessDelegate delegate = null;

    public interface QueryBusinessDelegate extends DataView{
        void showBusinessResult(String result);
    }

    public UserRegisterQueryBusinessPresenter(QueryBusinessDelegate delegate) {
        this.delegate = delegate;
    }


    public void onQueryBusinessAction(String mobile){
        if(delegate == null){
            return;
        }
        // A malformed number is reported and no request is sent.
        if(!RegexUtils.isMobile(mobile)){
            delegate.loadError("邀请人手机号格式不正确");
            return;
        }

        ContentValues params = new ContentValues();
        params.put("refereePhone", mobile);

        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.queryBusinessUrl, params)).tag(this)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    getQueryResult(response.body());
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

    private void getQueryResult(String result){
        LogManager.w("TAG", "queryBusiness>>>>>>>>>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());


        if(baseJson.getState() == 0){
            // The result is cleared before the error is shown, so a name from an earlier lookup
            // does not stay on screen.
            delegate.showBusinessResult("");
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // Stays empty if the data is not a JSON object or has no brand field, so the delegate then
        // receives "".
        String refereeName = "";
        try {
            JSONObject business = new JSONObject(baseJson.getData());
            refereeName = business.getString("brand");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        delegate.showBusinessResult(refereeName);
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        // Requests are cancelled before the delegate is dropped.
        stopOkGoRequest();
        delegate = null;
    }

}
