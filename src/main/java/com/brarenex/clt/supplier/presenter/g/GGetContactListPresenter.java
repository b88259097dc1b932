/*
 * Fetches the site contact list with a parameterless GET and passes two lists to the delegate: the
 * regular contacts and the default contacts. The reply goes through a token check and a state
 * check. Its data object is then reshaped so that both arrays map onto ContactData. Loading is
 * hidden once the request finishes, whatever the outcome.
 */
package com.brarenex.clt.supplier.presenter.g;


import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.ContectList;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GGetContactListPresenter {

    private ContactListDelegate delegate;
    public GGetContactListPresenter(ContactListDelegate delegate){
        this.delegate = delegate;
    }

    public void getContactListAction(){
        if(delegate == null){
            return;
        }
        ((GetRequest) OkGo.get(new RequestBuilder().build(SupplierApiUrls.siteContactListUrl, null)).tag(this)).execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                getContactListResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络错误,请稍后重试");
            }

            // onFinish follows both onSuccess and onError, so the loading indicator is hidden on
            // success, on a server error and on a network failure.
            @Override
            public void onFinish() {
                delegate.hideLoading();
            }
        });
    }

    private void getContactListResult(String json){
        LogManager.w("TAG", "contactlist>>>>>>>>>>>>>>>"+json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        if(baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(baseJson.getData());
            // default is a Java keyword and cannot be a field name. The array is therefore copied
            // under defaultList, a key that ContactData.defaultList can bind to. The original key
            // stays in the object.
            object.put("defaultList",object.getJSONArray("default"));
            ContactData data = JsonUitl.stringToObject(object.toString(),ContactData.class);
            delegate.setContectListData(data.contectList);
            delegate.setDefaultListData(data.defaultList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The field names are the JSON keys that the mapping relies on: contectList as the server
     * sends it, and the renamed defaultList.
     */
    class ContactData{
        public List<ContectList> contectList;
        public List<ContectList> defaultList;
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

    public interface ContactListDelegate extends DataView {
        void setContectListData(List<ContectList> data);

        void setDefaultListData(List<ContectList> data);
    }
}
