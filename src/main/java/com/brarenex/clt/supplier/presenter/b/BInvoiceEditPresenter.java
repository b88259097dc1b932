/*
 * Checks the invoice fields typed into the view and posts them to the server in one request. Type
 * 2 requires company name, tax number, bank name, account, registered address and registered
 * phone. Every type requires the recipient phone. Only non-empty fields are sent, and the view is
 * told of success, a server message or a network error.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.b.IBInvoiceEditViewInfo;

public class BInvoiceEditPresenter extends BasePresenter<IBInvoiceEditViewInfo> {

    /**
     * 提交完善发票信息请求
     */
    public void onSaveInvoiceAction() {
        // Without a view there are no fields to read, so nothing is checked or sent.
        if(mView == null){
            return;
        }

        //获取发票的类型
        int mType = mView.getType();
        //判断
        if(mType == 2 && mView.getInvoiceTitle().isEmpty()){
            // Checks stop at the first empty field and show its fixed prompt, so only one message
            // appears per attempt. For any type other than 2, all six checks are skipped.
            mView.showMessage("\u8bf7\u8f93\u5165\u516c\u53f8\u540d\u79f0");
            return;
        }

        if(mType == 2 && mView.getTaxNum().isEmpty()){
            mView.showMessage("\u8bf7\u8f93\u5165\u7eb3\u7a0e\u4eba\u8bc6\u522b\u53f7");
            return;
        }

        if(mType == 2 && mView.getBankName().isEmpty()){
            mView.showMessage("\u8bf7\u8f93\u5165\u5f00\u6237\u94f6\u884c");
            return;
        }

        if(mType == 2 && mView.getBankCode().isEmpty()){
            mView.showMessage("\u8bf7\u8f93\u5165\u5f00\u6237\u8d26\u53f7");
            return;
        }

        if(mType == 2 && mView.getBankAddress().isEmpty()){
            mView.showMessage("\u8bf7\u8f93\u5165\u6ce8\u518c\u573a\u6240\u5730\u5740");
            return;
        }

        if(mType == 2 && mView.getBankTel().isEmpty()){
            mView.showMessage("\u8bf7\u8f93\u5165\u6ce8\u518c\u56fa\u5b9a\u7535\u8bdd");
            return;
        }

        String phone = mView.getPhone();
        // The recipient phone is required whatever the invoice type.
        if(phone.isEmpty()){
            mView.showMessage("\u8bf7\u8f93\u5165\u6536\u7968\u4eba\u624b\u673a");
            return;
        }
        // Email is optional, and an empty value is left out of the request.
        String email = mView.getEmail();

        // Empty optional fields are omitted rather than sent blank. For example, type 1 with only
        // the phone filled sends just type and phone.
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", mType);
        String title = mView.getInvoiceTitle();
        if(!title.isEmpty()) {
            contentValues.put("title", title);
        }
        String taxNum = mView.getTaxNum();
        if(!taxNum.isEmpty()) {
            contentValues.put("taxNum", taxNum);
        }
        String bankName = mView.getBankName();
        if(!bankName.isEmpty()) {
            contentValues.put("bankName", bankName);
        }
        String bankCode = mView.getBankCode();
        if(!bankCode.isEmpty()) {
            // The account field goes out under the key bankNo.
            contentValues.put("bankNo", bankCode);
        }
        String address = mView.getBankAddress();
        if(!address.isEmpty()) {
            contentValues.put("companyAddress", address);
        }
        String companyTel = mView.getBankTel();
        if(!companyTel.isEmpty()) {
            contentValues.put("companyPhone", companyTel);
        }
        if(!phone.isEmpty()) {
            contentValues.put("phone", phone);
        }
        if(!email.isEmpty()) {
            contentValues.put("email", email);
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        String url = requestBuilder.buildUrl(SupplierApiUrls.doInvoiceAddressUrl,contentValues);
        // Posted to the URL built from the endpoint and values, and tagged with this presenter for
        // stopOkGoRequest.
        OkGo.<String>post(url).tag(this).execute(new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // onStart shows a fixed progress text through showError before the request goes
                // out.
                mView.showError("\u52a0\u8f7d\u4e2d...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                LogManager.w("TAG", "\u7d22\u8981\u53d1\u7968>>>>>>>>>>>>>>>>>>" + response.body());
                BaseJson baseJson = new BaseJson(response.body());
                //判断token是否过期
                baseJson.onCheckToken(mView.getContext());
                //数据成功否
                if(baseJson.getState() == 0){
                    // A rejected request shows the server's message and does not report success.
                    mView.showMessage(baseJson.getMsg());
                    return;
                }

                // Reached only when the server state is not 0.
                mView.onNeedInvoiceSuccess();
            }

            @Override
            public void onError(Response<String> response) {
                mView.showMessage("\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and error, so loading is always hidden.
                mView.hideLoading();
            }
        });
    }

    /**
     * 中止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

}
