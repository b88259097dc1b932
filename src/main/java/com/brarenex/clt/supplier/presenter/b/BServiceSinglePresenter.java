/*
 * Loads the list of single purchasable packages and hands it to a PermissionsDelegate view.
 * Replies accumulate in mBasisList: onRefreshBasisAction clears it and reloads, while onLoadAction
 * and getServiceListAction append the next reply to what is already held. The view receives the
 * presenter's own list instance from getBasisList, not a copy. Requests are tagged with this
 * presenter so stopOkGoRequest and onDestroy can cancel them.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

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
public class BServiceSinglePresenter {
    private PermissionsDelegate delegate;
    /**
     * Filter sent as the type parameter; 0 means no filter, and onRefreshBasisAction resets it to
     * 0.
     */
    private int mLoadType = 0;
    /**
     * List that replies are appended to; onDestroy clears it and sets it to null.
     */
    private List<BuyService> mBasisList = new ArrayList<>();

    public BServiceSinglePresenter(PermissionsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Resets the filter and empties the list before fetching, so the reply replaces earlier
     * entries instead of adding to them.
     */
    public void onRefreshBasisAction() {
        mLoadType = 0;
        if (mBasisList != null) {
            mBasisList.clear();
        }
        getServiceListAction();
    }

    /**
     * Fetches without clearing, so the reply is appended after the entries already held.
     */
    public void onLoadAction() {
        getServiceListAction();
    }

    public void getServiceListAction() {
        if (delegate == null) {
            return;
        }

        ContentValues params = new ContentValues();
        // With mLoadType 0 the parameter set stays empty and the URL carries no type.
        if (mLoadType != 0) {
            params.put("type", mLoadType);
        }

        String url = new RequestBuilder().buildUrl(SupplierApiUrls.canBuySinglePackagesUrl, params);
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
     * A state of 0 reports the server message; otherwise the data array is appended and the whole
     * accumulated list is pushed to the view.
     */
    private void getServiceResult(String result) {
        LogManager.w("TAG", "server>>getCanBuySinglePackages>>>>>>>" + result);

        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        // Unlike the state check, this maps the full reply string, reading its top-level data
        // field into ServiceResultList.
        ServiceResultList resultList = JsonUitl.stringToObject(result, ServiceResultList.class);

        List<BuyService> _basisList = resultList.data;
        // A missing data field is reported as an empty-service error and leaves the list
        // unchanged; an empty array passes and appends nothing.
        if (_basisList == null) {
            delegate.loadError("服务为空！");
            return;
        }

        setBasisList(_basisList);
        // 设置基础服务数据显示
        delegate.setBasisServiceList(getBasisList());
    }

    /**
     * Holder the reply is mapped into by JsonUitl; only data is read.
     */
    class ServiceResultList {
        public List<BuyService> data;
    }

    public List<BuyService> getBasisList() {
        return mBasisList;
    }

    /**
     * Appends rather than replaces; a fresh list needs a clear first, as onRefreshBasisAction
     * does.
     */
    public void setBasisList(List<BuyService> basisList) {
        mBasisList.addAll(basisList);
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
        stopOkGoRequest();

        // Clears the list the view may still hold, then drops the reference.
        if (mBasisList != null) {
            mBasisList.clear();
            mBasisList = null;
        }
    }

    /**
     * Adds only the list setter; errors, loading and context come from DataView.
     */
    public interface PermissionsDelegate extends DataView {
        // 设置基础套餐数据
        void setBasisServiceList(List<BuyService> basisList);
    }
}
