/*
 * Loads one supplier's details by id, keeps the last Business in mBusiness for getBusiness, and
 * hands it to the delegate. Both the error path and the result path check the delegate first, so a
 * response arriving after onDestroy is dropped.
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
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

/*
* 功能：供应商--获取供应商详情
* */
public class GGetBusinessPresenter {
    private GetBusinessDelegate delegate;
    /**
     * Null before the first successful load and again after onDestroy.
     */
    private Business mBusiness;

    public interface GetBusinessDelegate extends DataView {
        void showBusinessDetails(Business business);// 设置供应商详情
    }

    public GGetBusinessPresenter(GetBusinessDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取供应商详情
     */
    public void getBusinessDetailsAction(String businessId) {
        if (delegate == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("businessId", businessId);
        GetRequest request = (GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.businessInfoUrl, params)) // 供应商详情
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getSupplierDetailsResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // The presenter may have been destroyed while the request was in flight.
                if (delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }
        });
    }

    /*
    * 取得供应商详情结果
    * */
    private void getSupplierDetailsResult(String data) {
        if (delegate == null) return;
        LogManager.w("TAG", "business>>>>>>" + data);
        BaseJson baseJson = new BaseJson(data);
        int state = baseJson.getState();
        if (state == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // The data payload is a wrapper whose "business" field holds the supplier. The parsed
        // object replaces any earlier one.
        mBusiness = JsonUitl.stringToObject(baseJson.getData(), BusinessData.class).business;
        delegate.showBusinessDetails(mBusiness);
    }

    /**
     * 获取商户对象
     *
     * @return
     */
    public Business getBusiness() {
        // Returns the last loaded supplier, or null if none has loaded yet.
        return mBusiness;
    }

    /**
     * 停止网络数据请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // Requests are stopped before delegate is cleared; a callback that still arrives finds it
        // null and does nothing.
        stopOkGoRequest();
        delegate = null;
        // Drops the cached supplier, so getBusiness returns null afterwards.
        mBusiness = null;
    }

    /**
     * Matches the JSON object whose "business" field carries the supplier.
     */
    public class BusinessData {
        public Business business;
    }
}
