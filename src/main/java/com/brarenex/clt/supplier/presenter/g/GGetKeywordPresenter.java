/*
 * Fetches a single keyword string with a parameterless GET and passes it to the view through
 * setKeywordString. The reply is token-checked, and a state of 0 reports the server message. An
 * empty or JSON-null data field ends quietly with no callback.
 */
package com.brarenex.clt.supplier.presenter.g;


import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GGetKeywordPresenter {

    private GetKeywordDelegate delegate;
    public GGetKeywordPresenter(GetKeywordDelegate delegate){
        this.delegate = delegate;
    }

    public void getKeywordAction(){
        if(delegate == null){
            return;
        }
        ((GetRequest) OkGo.get(new RequestBuilder().build(SupplierApiUrls.keywordUrl, null)).tag(this)).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                getKeywordResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // There is no onFinish here, so a loading indicator shown by the view is not
                // hidden by this presenter.
                delegate.loadError("网络错误，请稍后重试");
            }
        });
    }

    private void getKeywordResult(String json){
        LogManager.w("TAG", "keyword>>>>>>"+json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        if(baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // The data may arrive as the literal text null rather than a real null. Both forms stop
        // the method before JSONObject parsing would throw.
        if(baseJson.getData() == null || "null".equals(baseJson.getData())){
            return;
        }
        try {
            JSONObject object = new JSONObject(baseJson.getData());
            // getString throws if keyword is absent. The catch then swallows the error, and
            // setKeywordString is not called.
            String keyword = object.getString("keyword");
            delegate.setKeywordString(keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止请求
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        delegate = null;
    }

    public interface GetKeywordDelegate extends DataView {
        void setKeywordString(String data);
    }
}
