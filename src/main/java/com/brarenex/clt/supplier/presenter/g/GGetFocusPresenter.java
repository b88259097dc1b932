/*
 * Reads and changes whether the current user follows a product. Both actions send the same single
 * productId parameter. isCollectAction asks for the current state and maps the isCollect number to
 * true or false. onFocusAction sends the follow request and derives the new state from the prefix
 * of the reply message. Both results reach the view through showIsFocusResult, and onDestroy
 * cancels the tagged requests before clearing the delegate.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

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

public class GGetFocusPresenter {

    private IsFocusDelegate delegate = null;

    public GGetFocusPresenter(IsFocusDelegate delegate){
        this.delegate = delegate;
    }

    /**
     * 参数
     */
    private ContentValues getContentValues(String productId){
        ContentValues values = new ContentValues();
        values.put("productId",productId);
        return values;
    }

    /**
     * 是否已关注
     */
    public void isCollectAction(String productId){
        if (delegate == null){
            return;
        }
        ((GetRequest) OkGo.get(new RequestBuilder().build(SupplierApiUrls.isCollectUrl,getContentValues(productId))).tag(this)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getIsFocusResult(response.body());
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

    private void getIsFocusResult(String json){
        LogManager.w("TAG", "isCollect>>>>>>>>>>>>>>>"+json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        if(baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }
        JSONObject object;
        // -1 is the fallback. If the data is not valid JSON or isCollect is not an integer, the
        // exception leaves it at -1 and the else branch reports a state error.
        int isCollect = -1;
        try {
            object = new JSONObject(baseJson.getData());
            // A reply without an isCollect key returns with no callback at all. onFinish still
            // hides the loading indicator.
            if(!object.has("isCollect")){
                return;
            }
            isCollect = object.getInt("isCollect");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only 0 and 1 are accepted. For example, a value of 2 reaches the error branch in the
        // same way as a parse failure does.
        if(isCollect == 0){//未关注
            delegate.showIsFocusResult(false);
        }else if(isCollect == 1){//已关注
            delegate.showIsFocusResult(true);
        }else{
            delegate.loadError("关注状态错误");
        }
    }

    /**
     * 点击关注商品
     */
    public void onFocusAction(String productId){
        if (delegate == null){
            return;
        }
        ((GetRequest) OkGo.get(new RequestBuilder().build(SupplierApiUrls.collectProductUrl,getContentValues(productId))).tag(this)).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                getFocusResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络错误，请稍后重试");
            }
        });
    }

    private void getFocusResult(String json){
        LogManager.w("TAG", "collect>>>>>>"+json);
        BaseJson baseJson = new BaseJson(json);
        // Unlike the status query, this path goes straight to the state check without a token
        // check.
        if(baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }
        delegate.loadSuccess(baseJson.getMsg());
        // On a non-zero state the message is shown first. A message that begins with the
        // follow-success phrase then sets the state to followed, and any other message sets it to
        // not followed.
        if(baseJson.getMsg().startsWith("关注成功")){//关注成功
            delegate.showIsFocusResult(true);
        }else{
            delegate.showIsFocusResult(false);
        }
    }

    /**
     * 停止请求
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancel first, so in-flight callbacks do not use the nulled delegate.
     */
    public void onDestroy(){
        stopOkGoRequest();
        delegate = null;
    }

    public interface IsFocusDelegate extends DataView {
        /**
         * 是否关注成功
         * @param isFocus true已关注
         */
        void showIsFocusResult(boolean isFocus);
    }
}
