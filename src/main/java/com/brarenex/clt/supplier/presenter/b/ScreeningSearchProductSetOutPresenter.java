/*
 * Fetches the departure city and passes it to IGetSetoutDelegate as a one-element province list.
 * The request carries no parameters. The response is wrapped in BaseJson and token-checked, and
 * state 0 reports the server message. A missing startCity and any exception while reading the data
 * are each reported with their own error text. onDestroy cancels the tagged request and clears the
 * delegate, after which getSetoutAction returns without sending anything.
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
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class ScreeningSearchProductSetOutPresenter {
    private IGetSetoutDelegate delegate = null;

    public ScreeningSearchProductSetOutPresenter(IGetSetoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void getSetoutAction() {
        if(delegate == null)
            return;
        // No parameters are passed, so the URL is built only from startCityListUrl.
        GetRequest request = (GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.startCityListUrl, null))
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getSetoutResult(response.body());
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

    private void getSetoutResult(String s) {
        // Logs the full response through the length-aware logger before parsing.
        LogManager.w2length("TAG","getSetoutResult>>>>>>>>>>>>>>>"+s);
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
        } else {
            try {
                // If parsing yields null, reading startCity throws, and the catch below reports it
                // as a parse error.
                RegionList regionList = JsonUitl.stringToObject(baseJson.getData(),RegionList.class);
                Province city = regionList.startCity;
                if (city == null) {
                    delegate.loadError("出发地为空！");
                } else {
                    // The single city is wrapped in a list because setSetoutData takes a List of
                    // Province.
                    List<Province> list = new ArrayList<>();
                    list.add(city);
                    delegate.setSetoutData(list);
                }
            } catch (Exception e) {
                delegate.loadError("出发地解析错误！");
                // The exception message is logged in addition to the error shown through the
                // delegate.
                LogManager.e("TAG","getAddressError>>>>>>>>>>>>>"+e.getMessage());
            }
        }
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        // With the delegate cleared, getSetoutAction returns at its null check.
        delegate=null;
    }

    /**
     * Mirrors the response data object; only startCity is read.
     */
    private class RegionList {
        public Province startCity;
    }

    public interface IGetSetoutDelegate extends DataView {
        void setSetoutData(List<Province> provinceList);
    }
}
