/*
 * Fetches the user's advertising-promotion rights from one endpoint, with no parameters, and
 * passes them to a delegate as a new list. Instead of extending BasePresenter it holds its own
 * delegate, typed by the nested interface, which also carries the loading and error callbacks of
 * DataView. onDestroy cancels the tagged request and then drops the delegate, so
 * getPermissionsAdvListAction does nothing afterwards.
 */
package com.brarenex.clt.supplier.presenter.b;


import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BPermissions;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class BPermissionsAdvListPresenter {

    /**
     * Null after onDestroy; this is the value the null check in getPermissionsAdvListAction looks
     * at.
     */
    private PermissionsAdvListDelegate delegate = null;

    public BPermissionsAdvListPresenter(PermissionsAdvListDelegate delegate) {
        this.delegate = delegate;
    }

    public void getPermissionsAdvListAction() {
        if (delegate == null) {
            return;
        }
        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.doMyLimitListUrl, null)).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getPermissionsResult(response.body());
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

    private void getPermissionsResult(String body) {
        LogManager.w("TAG", "我的权益>>广告推广>>>>>>>" + body);
        BaseJson mBaseJson = new BaseJson(body);
        mBaseJson.onCheckToken(delegate.getContext());
        if (mBaseJson.getState() == 0) {
            delegate.loadError(mBaseJson.getMsg());
        } else {
            // The whole body is parsed, with the rights under its top-level data key.
            PermissionsResultList result = JsonUitl.stringToObject(body,
                    PermissionsResultList.class);
            //广告推广权益List
            List<BPermissions> permissionsList = result.data;
            // A new list is built on each answer, so the delegate never receives the parsed list
            // itself and gets an empty list instead of null when data is missing.
            List<BPermissions> advList = new ArrayList<>();
            if (permissionsList != null) {
                advList.addAll(permissionsList);
            }
            delegate.setAdvList(advList);
        }
    }

    //关闭OkGo 请求
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        // The request is cancelled before the delegate is dropped, so a pending answer is not
        // delivered to it.
        stopOkGoRequest();
        if (delegate != null){
            delegate = null;
        }
    }

    //返回数据解析类
    class PermissionsResultList {
        public List<BPermissions> data;
    }

    /**
     * Besides the DataView callbacks used above, the screen only has to accept the finished list
     * through setAdvList.
     */
    public interface PermissionsAdvListDelegate extends DataView {
        void setAdvList(List<BPermissions> advList);
    }

}
