/*
 * Fetches the site list for the release-product screen and gives it to the view. getSiteListAction
 * sends a GET tagged with this presenter. A success body goes to getSiteListResult, which checks
 * the token, shows the server message when the state is 0, and otherwise parses the data into
 * Sites and passes its siteList on. Loading is hidden in onFinish whatever the outcome.
 */
package com.brarenex.clt.supplier.presenter.b;


import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.viewinterface.b.IBReleaseSiteViewInfo;

import java.util.List;

public class BReleaseSitePresenter extends BasePresenter<IBReleaseSiteViewInfo> {

    public void getSiteListAction(){
        // Without a view, no request is sent.
        if (mView == null) {
            return;
        }
        RequestBuilder mRequestBuilder = new RequestBuilder();
        OkGo.<String>get(mRequestBuilder.buildUrl(SupplierApiUrls.siteListUrl, null))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getSiteListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });
    }

    //请求成功，解析成bean类
    private void getSiteListResult(String result) {
        BaseJson json = new BaseJson(result);
        json.onCheckToken(mView.getContext());
        // A state of 0 stops here, so setSiteList is only called for a non-zero state.
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }
        Sites sites  = JsonUitl.stringToObject(json.getData(), Sites.class);
        mView.setSiteList(sites.siteList);
    }


    /**
     * Holder for parsing: the data object is expected to carry the list under the siteList key.
     */
    public class Sites {
        public List<Site> siteList;
    }

    //停止网络请求
    public void stopOkGoRequest() {OkGo.getInstance().cancelTag(this);}
}
