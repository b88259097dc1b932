/*
 * Asks the server for banner date data over a start-to-end range, optionally filtered by type. It
 * hands the parsed DisDate list to a DisDateDelegate together with the request code given at
 * construction, so the caller can match the result to its picker. Unlike the other presenters
 * here, it holds its delegate directly instead of extending BasePresenter. onDestroy cancels its
 * tagged requests and drops the delegate.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.DisDate;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.List;

public class BPermissionsGetDisDatePresenter {
    //完成时间的返回码
    private int RESULT_TIME_CODE = 6000;
    private DisDateDelegate delegate;
    public BPermissionsGetDisDatePresenter(DisDateDelegate delegate, int resultTimeCode) {
        this.delegate = delegate;
        RESULT_TIME_CODE = resultTimeCode;
    }

    /**
     * 获取时间
     */
    public void getDisDateAction(String startDate, String endDate) {
        ContentValues values = new ContentValues();
        values.put("startDate", startDate);
        values.put("endDate", endDate);
        String type = delegate.getType();
        // An empty type means no filter, so the type parameter is left out.
        if (!type.isEmpty()) {
            values.put("type", type);
        }

        // Tagged with this, so cancelTag(this) in stopOkGoRequest drops it.
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.bannerDateNumUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getDisDateResult(response.body());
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
     * 获取时间数据结果
     * @param response
     */
    private void getDisDateResult(String response) {
        LogManager.w("TAG", "banner>>bannerDateNum>>>>>>>" + response);
        //拼装返回数据
        BaseJson baseJson = new BaseJson(response);
        //判断登录是否过期
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        //取出data中的时间列表
        ResultData resultData = JsonUitl.stringToObject(response, ResultData.class);
        // The whole body is parsed, with ResultData mapping the top-level data array. The result
        // is delivered only while a delegate is attached.
        if (delegate != null) {
            delegate.setDisDateResult(resultData.data, RESULT_TIME_CODE);
        }
    }

    /**
     * okgo停止所有请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        // Requests are cancelled before the delegate is cleared, so pending callbacks stop along
        // with it.
        stopOkGoRequest();
        if (delegate != null) {
            delegate = null;
        }
    }

    public interface DisDateDelegate extends com.brarenex.clt.supplier.base.DataView {
        /**
         * resultCode is the value passed to the constructor, not a server value.
         */
        void setDisDateResult(List<DisDate> data, int resultCode);
        String getType();
    }

    class ResultData {
        public List<DisDate> data;
    }
}
