/*
 * Lets the user see and change the subscribed site. getSiteList fetches the sites, takes the one
 * flagged as current out of the list and shows it apart from the rest. checkSiteStatus records a
 * tapped site as the selection and redraws the selection marks, and onSubscribeSiteAction posts
 * that selection, reporting success through loadSuccess and onCheckSuccess. mSelectSite links
 * these steps: it is set to the current site when one is found and replaced by each tap.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.b.IBSubscribeSiteSupplierViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * B端订阅站点Presenter
 */
public class BSubscribeSiteSupplierPresenter extends BasePresenter<IBSubscribeSiteSupplierViewInfo> {
    /**
     * Site the subscribe request will send; null until a current site is found or the user taps
     * one.
     */
    private Site mSelectSite = null;

    private void setSelectSite(Site selectSite) {
        this.mSelectSite = selectSite;
    }

    public Site getSelectSite() {
        return mSelectSite;
    }

    // 加载数据
    public void getSiteList() {
        // Public entry for loading; the request itself is built in getSiteListAction.
        getSiteListAction();
    }

    private void getSiteListAction() {
        if (mView == null) {
            return;
        }

        // The request has no parameters; its reply is handled in getSiteListResult.
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.loadSubscribeSiteUrl, null);
        ((GetRequest) OkGo.get(url).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getSiteListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });
    }

    /**
     * State 0 shows the server message; otherwise the list is split into the current site and the
     * others before both reach the view.
     */
    private void getSiteListResult(String result) {
        LogManager.w("TAG", "loadSubscibeSite>>>>>>" + result);

        BaseJson json = new BaseJson(result);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        // Maps BaseJson's data, not the whole reply, into SiteList.
        SiteList resultList = JsonUitl.stringToObject(json.getData(), SiteList.class);
        List<Site> siteList = resultList.subscibeSiteList;

        // Only the first site marked current is taken; if none is, mSelectSite keeps any earlier
        // value and setNowSite may receive null.
        for (Site item : siteList) {
            if (item.isCurrent()) {
                setSelectSite(item);

                // Removing inside the for-each works only because the loop breaks right after;
                // continuing would make the iterator throw ConcurrentModificationException.
                siteList.remove(item);
                break;
            }
        }
        // The list shown next no longer contains the current site.
        mView.setNowSite(getSelectSite());
        mView.setSiteList(siteList);
    }

    // 订阅按钮
    public void onSubscribeSiteAction() {
        // Requires a selection; with none, an error asks the user to choose a site and nothing is
        // sent.
        if (mView == null) {
            return;
        }

        if (mSelectSite == null) {
            mView.loadError("请选择站点");
            return;
        }

        // 设置参数
        ContentValues params = new ContentValues();
        // The site id is the only parameter and is encoded into the URL of the POST.
        params.put("siteId", mSelectSite.getId());

        ((PostRequest) OkGo.post(new RequestBuilder().buildUrl(SupplierApiUrls.subscribeSiteUrl, params))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // Unlike the list load, this request shows its own loading text, which
                        // onFinish hides after success or error.
                        mView.showLoading("加载中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        getSubscribeResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });
    }

    /**
     * State 0 shows the server message; any other state counts as a successful switch, and the
     * view is told both by message and by onCheckSuccess.
     */
    private void getSubscribeResult(String result) {
        LogManager.w("TAG", "subscibeSite>>>>>>" + result);
        BaseJson json = new BaseJson(result);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }
        mView.loadSuccess("站点切换成功");
        mView.onCheckSuccess();
    }

    // 站点选中状态
    public void checkSiteStatus(List<Site> mSiteList, Site item) {
        // The tapped site becomes the subscribe target before the marks are redrawn.
        setSelectSite(item);

        List<Site> results = new ArrayList<>();
        for (Site mItem : mSiteList) {
            // Every site is cleared first, so at most one site ends up marked.
            mItem.setSelect(false);
            // Sites are matched by id with equals, so getId must not return null. When item is the
            // very object in the list, it was just cleared, so !item.isSelect() is true and that
            // site ends up marked.
            if (mItem.getId().equals(item.getId())) {
                mItem.setSelect(!item.isSelect());
            }
            results.add(mItem);
        }
        // The view gets a new list holding the same site objects in the same order.
        mView.setSiteList(results);
    }

    /**
     * 停止OkGo请求；
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Mapping target for the site reply; only subscibeSiteList is read.
     */
    public class SiteList {
        public List<Site> subscibeSiteList;
    }
}
