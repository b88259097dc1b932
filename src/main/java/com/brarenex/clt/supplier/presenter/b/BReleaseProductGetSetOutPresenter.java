/*
 * Loads the departure place for a new product and returns it through a delegate rather than a base
 * view. getSetoutAction issues a GET tagged with this object. On success, getSetoutResult checks
 * the token and state, parses the data into a RegionList, and wraps its startCity, marked
 * selected, in a one-element list for setSetoutData. onDestroy cancels the tagged requests and
 * then clears the delegate, and every callback rechecks the delegate.
 */
package com.brarenex.clt.supplier.presenter.b;


import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc   :供应商发布产品- 获取产品出发地
 *
 */
public class BReleaseProductGetSetOutPresenter {

    //回调委托
    private IGetSetoutDelegate delegate = null;
    public BReleaseProductGetSetOutPresenter(IGetSetoutDelegate delegate) {
        // The delegate may be null; getSetoutAction then sends nothing.
        this.delegate = delegate;
    }

    /**
     * 获取出发地，请求成功后解析数据
     */
    public void getSetoutAction() {
        // The callbacks below check delegate again, since onDestroy may clear it before they run.
        if (delegate == null) {
            return;
        }
        RequestBuilder mRequestBuilder = new RequestBuilder();
        OkGo.<String>get(mRequestBuilder.buildUrl(SupplierApiUrls.startCityListUrl, null))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //处理结果--成功
                        if (delegate == null) return;
                        getSetoutResult(response.body());
                    }


                    @Override
                    public void onError(Response<String> response) {
                        //处理结果--错误
                        if (delegate == null) return;
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        //网络请求结束，隐藏loading
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    //处理返回的结果
    private void getSetoutResult(String result) {
        LogManager.w2length("TAG","getSetoutResult>>>>>>>>>>>>>>>"+result);
        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        // Any failure in this block is reported as a departure parse error and logged instead of
        // crashing. That includes a missing startCity, which leaves province null.
        try {
            List<Province> provinceList = new ArrayList<>();
            RegionList regionList = JsonUitl.stringToObject(json.getData(), RegionList.class);
            // Only startCity is read, so the list handed to the delegate never holds more than
            // this one province.
            Province province = regionList.startCity;
            province.setSelect(true);
            provinceList.add(province);
            delegate.setSetoutData(provinceList);
        }catch (Exception e){
            delegate.loadError("出发地解析错误！");
            LogManager.e("TAG","getAddressError>>>>>>>>>>>>>" + e.getMessage());
        }
    }

    //bean
    private class RegionList{
        /**
         * Field name the parsed data must use for the single departure province.
         */
        public Province startCity;
    }

    //停止网络请求
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        // Requests are cancelled first; any callback that still runs afterwards finds delegate
        // null and returns.
        stopOkGoRequest();
        delegate = null;
    }

    //回调
    public interface IGetSetoutDelegate extends DataView {
        void setSetoutData(List<Province> province);
    }
}
