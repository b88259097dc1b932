/*
 * Asks the server whether an order is paid and tells the attached PayView which state to show.
 * requestPayStatus sends a GET with the view's order id and tags it with this presenter. A reply
 * goes through handlePayResult, while a request error shows the unpaid state. release cancels
 * every request that carries that tag.
 */
package com.brarenex.clt.supplier.payment;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresenter extends BasePresenter<PayView> {
    public void requestPayStatus() {
        // Without a view there is no order id to send, so nothing is requested.
        if (mView == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("orderId", mView.getOrderId());
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.payStatusUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        handlePayResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.showUnpaid();
                    }
                });

    }

    private void handlePayResult(String s) {
        LogManager.w("TAG", "payStatus>>>>>>>>>>>>>>>>>" + s);
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(mView.getContext());
        // State 0 marks an error reply, and its message goes to the view in place of a payment
        // status.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
        } else {
            // If the data fails to parse with a JSONException, payType stays 0 and the unpaid
            // state is shown. Any nonzero payType, for example "2", shows paid.
            int payType = 0;
            try {
                payType = Integer.valueOf(new JSONObject(baseJson.getData()).getString("payType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (payType == 0) {
                mView.showUnpaid();
            } else {
                mView.showPaid();
            }
        }
    }

    public void release() {
        OkGo.getInstance().cancelTag(this);
    }
}
