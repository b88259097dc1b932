/*
 * Fetches the full list of sites for choosing a site during registration, and hands it to a
 * delegate view. getSiteList can first report a current site rebuilt from a Bundle, then calls
 * getSiteListAction. That method sends a GET tagged with this presenter. On success,
 * getSiteListResult parses the response; the error and finish callbacks report the failure and
 * hide loading. stopOkGoRequest cancels the tagged request and drops the delegate, so later calls
 * to getSiteListAction return early.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.DataList;
import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.utils.JsonUitl;

import java.util.List;

/**
 * 注册 选择站点
 */
public class GRegisterSitePresenter {
    private ISiteDelegate delegate = null;

    public interface ISiteDelegate extends DataView {
        void setAddressList(List<Site> addressList);

        void setNowSite(Site site);
    }

    public GRegisterSitePresenter(ISiteDelegate delegate) {
        this.delegate = delegate;
    }

    public void getSiteList(Bundle bundle) {
        Site nowSite = new Site();
        // The current site is reported only when a bundle is given, built from its "id" and "name"
        // strings. With a null bundle the view receives just the list.
        if (bundle != null) {
            nowSite.id = bundle.getString("id");
            nowSite.name = bundle.getString("name");
            delegate.setNowSite(nowSite);
        }
        getSiteListAction();
    }

    private void getSiteListAction() {
        if (delegate == null)
            return;
        // Passing null parameters builds the URL with no extra query values.
        String path = new RequestBuilder().buildUrl(SupplierApiUrls.siteAllListUrl, null);
        OkGo.<String>get(path).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getSiteListResult(response.body());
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

    private void getSiteListResult(String s) {
        BaseJson bj = new BaseJson(s);
        // The token check runs on every response before the state is read, including failed ones.
        bj.onCheckToken(delegate.getContext());
        // A state of 0 marks a failed response, and its message is shown as the load error. Any
        // other state is parsed as a DataList.
        if (bj.getState() == 0) {
            delegate.loadError(bj.getMsg());
            return;
        }
        DataList dl = JsonUitl.stringToObject(bj.getData(), DataList.class);
        List<Site> addressList = dl.siteList;
        delegate.setAddressList(addressList);
    }

    public void stopOkGoRequest() {
        // Cancelling by this tag only aborts requests this presenter started.
        OkGo.getInstance().cancelTag(this);
        if (null != delegate) {
            delegate = null;
        }
    }
}
