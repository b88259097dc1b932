/*
 * Fetches the saved invoice details from the server and passes them to a delegate. The last result
 * is kept in mInvoice for getInvoice. No query values are sent. onDestroy cancels the tagged
 * request and drops both the delegate and the cached invoice.
 */
package com.brarenex.clt.supplier.presenter.b;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Invoice;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

public class BInvoiceGetDetailsPresenter extends BasePresenter<BInvoiceGetDetailsPresenter.IGetInvoiceDelegate>{

    /**
     * Holds the delegate given to the constructor, and onDestroy sets it to null.
     */
    private IGetInvoiceDelegate mView;

    /** 发票详情 */
    private Invoice mInvoice = null;


    public BInvoiceGetDetailsPresenter(IGetInvoiceDelegate delegate) {
        mView = delegate;
    }

    /**
     * 获取发票详情数据
     */
    public void getInvoiceDetailsData() {
        // Nothing is requested when there is no delegate.
        if(mView == null){
            return;
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        String url = requestBuilder.buildUrl(SupplierApiUrls.invoiceAddressInfoUrl, null);
        // Tagged with this presenter so stopOkGoRequest can cancel it.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // Shows a fixed network message. mInvoice keeps its earlier value.
                mView.loadError("\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }

            @Override
            public void onFinish() {
                mView.hideLoading();
            }
        });
    }

    private void getResult(String result) {
        LogManager.w("TAG", "\u83b7\u53d6\u53d1\u7968\u4fe1\u606f>>>>>>>>>>>>" + result);
        // Stops before parsing if the delegate has no context.
        if (mView.getContext() == null) {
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

        String data = baseJson.getData();
        // Missing, empty or literal "null" data means no invoice is saved. The view receives null
        // and mInvoice is cleared.
        if(data == null ||data.isEmpty() || "null".equals(data)){
            mInvoice = null;
            mView.setInvoiceDetails(null);
            return;
        }

        // The whole response body, not just its data string, is parsed into InvoiceDetails, whose
        // data field holds the invoice.
        InvoiceDetails detailData = JsonUitl.stringToObject(result, InvoiceDetails.class);
        mInvoice = detailData.data;
        mView.setInvoiceDetails(mInvoice);
    }

    public Invoice getInvoice(){
        return mInvoice;
    }

    public void onDestroy(){
        // Cancels pending requests first, then clears the cached invoice and the delegate.
        stopOkGoRequest();

        mInvoice = null;
        mView = null;
    }


    /**
     * 中止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public class InvoiceDetails{
        public Invoice data;
    }

    public interface IGetInvoiceDelegate extends DataView {
        /**
         * 设置发票详情信息
         * @param invoice 发票信息
         */
        void setInvoiceDetails(Invoice invoice);
    }
}
