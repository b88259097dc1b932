/*
 * Takes one order through payment in two steps. getOrderDetails loads the order and keeps its
 * payNo. getOrderInfo then sends that number with the chosen pay type and passes the returned
 * payment data to the view: for alipay the sign string, otherwise the raw data through setPayWX.
 * getOrderInfo refuses to run until the protocol is accepted and a pay number is stored, so the
 * details load has to succeed first. A successful payment request also saves the order id with
 * SPUtils under SELECTED_ORDER_ID.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.Order;
import com.brarenex.clt.supplier.bean.OrderDetailsItem;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.viewinterface.b.IBOrderPayViewInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BOrderPayPresenter extends BasePresenter<IBOrderPayViewInfo> {
    /**
     * Empty until an order loads with data, after which it holds that order's payNo; getOrderInfo
     * reads empty as not loaded.
     */
    private String mOrderCode;//订单编号

    public BOrderPayPresenter() {
        mOrderCode = "";
    }

    //支付成功
    public void setOnPaySuccess(){

    }

    public void getOrderDetails() {
        if (mView == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Same order-detail endpoint as the details screen, but only the order part of the answer
        // is used here.
        values.put("orderId", mView.getOrderId());
        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.viewValueAddedUrl, values)).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getOrderDetailsByIdResult(response.body());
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

    //获取工单细节页面返回数据
    private void getOrderDetailsByIdResult(String body) {
        LogManager.w("TAG", "工单详情>>>>>>>>>>>>" + body);
        BaseJson mBaseJson = new BaseJson(body);
        mBaseJson.onCheckToken(mView.getContext());
        if (mBaseJson.getState() == 0) {
            mView.loadError(mBaseJson.getMsg());
        } else {
            OrderDetails details = JsonUitl.stringToObject(body, OrderDetails.class);
            // A missing order returns before mOrderCode is set, so it keeps its previous value,
            // empty on a first load, and getOrderInfo then refuses to pay.
            if (details.data == null) {
                mView.loadError("订单信息有误！");
                return;
            }
            // The payment call sends this payNo as orderNo, not the order id.
            mOrderCode = details.data.payNo;
            mView.setOrderDetails(details.data);
        }
    }

    /**
     * -------------------------------------------------  支付接口  -------------------------------------------------
     */

    public void getOrderInfo() {
        if (mView == null) {
            return;
        }
        // Checks run in a fixed order, protocol first and then pay number; each failure shows one
        // message and returns without sending anything.
        if (!mView.getSelectProtocol()) {
            mView.loadError("请阅读并同意《超旅通产品购买协议》");
            return;
        }

        ContentValues values = new ContentValues();
        if (mOrderCode.isEmpty()) {
            mView.loadError("订单编号有误！");
            return;
        }
        values.put("orderNo", mOrderCode);

        // Any pay type other than exactly "alipay", null included, is sent as payType 2.
        if ("alipay".equals(mView.getPayType())) {
            values.put("payType", 1);
        } else {
            values.put("payType", 2);
        }
        values.put("returnUrl", "http://www.baidu.com");

        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.submitPayUrl, values)).tag(this))
                .execute(new StringCallback() {
                    // Unlike the details load, this request shows its own loading message when it
                    // starts, and onFinish hides it again.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        mView.showLoading("支付中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        getOrderInfoResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络错误，请重新登录");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });
    }

    //获取订单签名信息
    private void getOrderInfoResult(String body) {
        LogManager.w("TAG", "getOrderInfo>>>>>>>>>>>>>>>>>" + body);
        BaseJson mBaseJson = new BaseJson(body);
        mBaseJson.onCheckToken(mView.getContext());
        if (mBaseJson.getState() == 0) {
            // A refusal shows the server message and skips both the saved order id and the
            // hand-off to the payment SDK.
            mView.loadError(mBaseJson.getMsg());
        } else {
            //记录工单的ID
            SPUtils.put(Contact.SELECTED_ORDER_ID, mView.getOrderId());
            // For alipay the sign is the body field inside data; a missing field or bad JSON is
            // caught and leaves sign empty, which the check below handles.
            if ("alipay".equals(mView.getPayType())) {
                String sign = "";
                try {
                    sign = new JSONObject(mBaseJson.getData()).getString("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty sign shows an error message and returns; onFinish hides the loading
                // dialog.
                if (sign.isEmpty()) {
                    mView.loadError("支付信息有误！");
                    return;
                }
                mView.setPayZFB(sign);
            } else {
                // For the other pay type the data string is handed over unparsed.
                mView.setPayWX(mBaseJson.getData());
            }
        }
    }

    //关闭OkGo 请求
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Only data is read in this presenter; orderItemList is mapped but not used here.
     */
    public class OrderDetails {//工单详情子类
        public List<OrderDetailsItem> orderItemList;
        public Order data;
    }
}
