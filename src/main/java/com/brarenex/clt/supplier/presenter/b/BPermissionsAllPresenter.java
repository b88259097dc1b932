/*
 * Fetches the full list of the user's rights from one endpoint, with no parameters, and passes it
 * to a delegate as a new list. It follows the same shape as the advertising rights presenter: its
 * own delegate typed by the nested interface, a response parsed from the top-level data key, and
 * an onDestroy that cancels the tagged request before clearing the delegate. After onDestroy,
 * getMyPermissionsListAction returns without sending anything.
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

public class BPermissionsAllPresenter {

    /**
     * Set in the constructor and cleared only by onDestroy; a null here makes
     * getMyPermissionsListAction return early.
     */
    private PermissionsAllDelegate delegate;

    public BPermissionsAllPresenter(PermissionsAllDelegate delegate) {
        this.delegate = delegate;
    }


    /**
     * -------------------------------------------- 我的权益 接口 ----------------------------------------------
     */
    public void getMyPermissionsListAction() {
        if (delegate == null) {
            return;
        }

        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.myLimitListUrl, null)).tag(this))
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
        // w2length is used instead of w, the same call that logs the order list answer.
        LogManager.w2length("TAG", ">>我的权益列表>>>>>>>" + body);
        BaseJson mBaseJson = new BaseJson(body);
        mBaseJson.onCheckToken(delegate.getContext());
        // A refusal reaches the delegate as an error and setPermissionsList is not called.
        if (mBaseJson.getState() == 0) {
            delegate.loadError(mBaseJson.getMsg());
        } else {
            PermissionsResultList result = JsonUitl.stringToObject(body,
                    PermissionsResultList.class);
            //全部权益List
            List<BPermissions> permissionsList = result.data;
            // Copying into a new list means the delegate gets an empty list, not null, when data
            // is absent, and never holds the parsed object's list.
            List<BPermissions> list = new ArrayList<>();
            if (permissionsList != null)
                list.addAll(permissionsList);
            delegate.setPermissionsList(list);
        }
    }

    //关闭OkGo 请求
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        // Cancelling comes first, so no answer arrives after the delegate is set to null.
        stopOkGoRequest();
        this.delegate = null;
    }

    //返回数据解析类
    class PermissionsResultList {
        /**
         * Holds the rights read from the top-level data key of the answer.
         */
        public List<BPermissions> data;
    }

    /**
     * Besides the DataView callbacks used above, the screen only has to accept the finished list
     * through setPermissionsList.
     */
    public interface PermissionsAllDelegate extends DataView {
        void setPermissionsList(List<BPermissions> permissionsList);
    }
}
