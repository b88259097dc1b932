/*
 * Asks the server to issue an invoice for one order id and tells the delegate whether it worked.
 * An empty id is rejected locally. A server state of 0 shows the server's message, and any other
 * state shows a fixed success text through showGetSuccess. onDestroy cancels the tagged request
 * and releases the delegate.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;

public class BInvoiceGetPresenter {
    /**
     * Null after onDestroy, after which getInvoiceAction does nothing.
     */
    private IGetInvoiceDelegate mView;

    public BInvoiceGetPresenter(IGetInvoiceDelegate delegate) {
        mView = delegate;
    }

    /**
     * 索要发票
     */
    public void getInvoiceAction(String orderId) {
        if(mView == null){
            return;
        }
        // orderId must be non-null. An empty one shows a fixed error without contacting the
        // server.
        if(orderId.isEmpty()){
            mView.loadError("\u8ba2\u5355\u6709\u8bef\uff01\uff01\uff01");
            return;
        }

        ContentValues contentValues = new ContentValues();
        // The order id is the only query value.
        contentValues.put("orderId", orderId);
        RequestBuilder requestBuilder = new RequestBuilder();
        String url = requestBuilder.buildUrl(SupplierApiUrls.applyInvoiceUrl,contentValues);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getOrderByStatusResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and error, so loading is always hidden.
                mView.hideLoading();
            }
        });
    }

    /**
     * 解析返回结果
     * @param result
     */
    private void getOrderByStatusResult(String result) {
        LogManager.w("TAG", "\u7d22\u53d6\u53d1\u7968>>>>>>>>>>>>" + result);
        // Stops before parsing if the delegate has no context.
        if(mView.getContext() == null){
            return;
        }

        BaseJson baseJson = new BaseJson(result);
        //判断token是否过期
        baseJson.onCheckToken(mView.getContext());
        //数据成功否
        if(baseJson.getState() == 0){
            mView.loadError(baseJson.getMsg());
            return;
        }

        // Reached only when the server state is not 0.
        mView.showGetSuccess("\u7535\u5b50\u53d1\u7968\u7533\u8bf7\u6210\u529f\uff0c\u8bf7\u5728\u53d1\u7968\u5217\u8868\u67e5\u770b\u3002");
    }

    public void onDestroy(){
        stopOkGoRequest();

        mView = null;
    }

    /**
     * 中止网络请求
     */
    public void stopOkGoRequest() {
       OkGo.getInstance().cancelTag(this);
    }

    public interface IGetInvoiceDelegate extends DataView {

        /**
         * 获取发票成功
         */
        void showGetSuccess(String msg);

    }
}
