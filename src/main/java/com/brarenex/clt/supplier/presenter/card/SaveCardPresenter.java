/*
 * Submits a name card built from the delegate's form fields. onSaveCardAction rejects an empty
 * name or phone through loadError, adds the optional fields only when they are non-empty, and
 * sends everything as query parameters of a GET tagged with this presenter. getSaveCardResult
 * reports a server failure through loadError, or success through onSaveResult. hideLoading runs in
 * onFinish after every request.
 */
package com.brarenex.clt.supplier.presenter.card;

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

public class SaveCardPresenter {
    private ISaveCardDelegate delegate = null;

    public SaveCardPresenter(ISaveCardDelegate delegate){
        this.delegate = delegate;
    }
    public void onSaveCardAction(){
        if (delegate == null) return;
        // Name is checked before phone, so with both empty only the name prompt appears. Every
        // getter must return a non-null string, because isEmpty is called directly on each value.
        String name = delegate.getName();
        if (name.isEmpty()){
            delegate.loadError("请输入姓名！");
            return;
        }
        String phone = delegate.getPhone();
        if (phone.isEmpty()){
            delegate.loadError("请输入电话！");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name",name);
        values.put("phone",phone);
        // The delegate's type value is sent under the position key.
        String type = delegate.getType();
        if (!type.isEmpty()){
            values.put("position",type);
        }
        String email = delegate.getEmail();
        if (!email.isEmpty()){
            values.put("email",email);
        }
        String description = delegate.getDescription();
        if (!description.isEmpty()){
            values.put("description",description);
        }

        RequestBuilder builder = new RequestBuilder();
        ((GetRequest) OkGo.get(builder.buildUrl(SupplierApiUrls.saveNameCardUrl, values)).tag(this)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getSaveCardResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                delegate.hideLoading();
            }
        });
    }

    private void getSaveCardResult(String result){
        LogManager.w2length("TAG","我的名片信息>>>>>>>>>"+result);
        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        // A state of 0 is reported with the server's message, and onSaveResult is not called in
        // that case.
        if (json.getState() == 0){
            delegate.loadError(json.getMsg());
            return;
        }
      // Failures never reach onSaveResult; they all arrive through loadError, so onSaveResult is
      // only called with true.
      delegate.onSaveResult(true);
    }


    //停止网络请求
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }
    /**
     * After this, onSaveCardAction returns at once because delegate is null.
     */
    public void onDestroy(){
        stopOkGoRequest();
        if (delegate != null){
            delegate = null;
        }
    }
    public interface ISaveCardDelegate extends DataView {
        String getName();
        String getPhone();
        String getType();
        String getEmail();
        String getDescription();
        void onSaveResult(boolean isSuccess);
    }
}
