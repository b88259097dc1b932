/*
 * Loads the multi-package (VIP) service list and hands it to its own PermissionsDelegate view,
 * following the same steps as the single-package presenter but with no type filter. Replies
 * accumulate in mVIPList: onRefreshAction clears it before fetching, while onLoadAction appends.
 * The view receives the presenter's own list, not a copy. Requests are tagged with this presenter
 * so stopOkGoRequest and onDestroy can cancel them.
 */
package com.brarenex.clt.supplier.presenter.b;


import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.BuyService;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * B端服务页面；
 */
public class BServiceVIPPresenter {
    private PermissionsDelegate delegate;
    /**
     * Accumulated packages shared with the view by reference; onDestroy clears it and sets it to
     * null.
     */
    private List<BuyService> mVIPList = new ArrayList<>();

    public BServiceVIPPresenter(PermissionsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Empties the list first, so the reply replaces the previous packages.
     */
    public void onRefreshAction() {
        if (mVIPList != null) {
            mVIPList.clear();
        }
        getVIPServiceListAction();
    }

    /**
     * No clearing, so each call appends its reply to the packages already held.
     */
    public void onLoadAction() {
        getVIPServiceListAction();
    }

    public void getVIPServiceListAction() {
        if (delegate == null) {
            return;
        }

        // No parameters are passed, so every call requests the same URL.
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.canBuyMorePackagesUrl, null);
        ((GetRequest) OkGo.get(url).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getServiceResult(response.body());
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

    /**
     * State 0 shows the server message; otherwise the data array is appended and the accumulated
     * list is sent to the view.
     */
    private void getServiceResult(String result) {
        LogManager.w("TAG", "server>>getCanBuyMorePackages>>>>>>>" + result);

        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        // The whole reply, not BaseJson's data, is mapped; its top-level data field becomes the
        // list.
        ServiceResultList resultList = JsonUitl.stringToObject(result, ServiceResultList.class);

        List<BuyService> _vipList = resultList.data;
        // Only a missing data field triggers the empty-package error; an empty array is accepted.
        if (_vipList == null) {
            delegate.loadError("套餐为空！");
            return;
        }
        setVIPList(_vipList);
        // 设置VIP服务数据显示
        delegate.setVIPServiceList(getVIPList());
    }

    /**
     * Mapping target for the reply; only data is read.
     */
    class ServiceResultList {
        public List<BuyService> data;
    }

    public List<BuyService> getVIPList() {
        return mVIPList;
    }

    /**
     * Appends instead of replacing; onRefreshAction clears beforehand when a fresh list is wanted.
     */
    public void setVIPList(List<BuyService> vipList) {
        mVIPList.addAll(vipList);
    }

    /**
     * 停止OkGo请求；
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * M层内存清理；
     */
    public void onDestroy() {
        // Cancels outstanding calls, then clears the list the view may still reference and drops
        // it.
        stopOkGoRequest();

        if (mVIPList != null) {
            mVIPList.clear();
            mVIPList = null;
        }
    }

    /**
     * A separate contract from the single-package one; it adds only the VIP list setter to
     * DataView.
     */
    public interface PermissionsDelegate extends DataView {
        // 设置VIP套餐数据
        void setVIPServiceList(List<BuyService> basisList);
    }
}
