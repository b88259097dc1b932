/*
 * Submits one exam by posting the delegate's exam id to the submit endpoint and reports the
 * outcome back through the delegate. The request is tagged with the presenter itself, so
 * stopOkGoRequest and onDestroy can cancel it. onFinish hides loading on every path. The reply
 * handler runs the token check, sends a zero state to loadError with the server message, and
 * otherwise calls onSubmitSuccess with a fixed text.
 */
package com.brarenex.clt.supplier.presenter.training;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;

/**
 * 功能：提交考试
 */

public class ExamSubmitPresenter {

    private ExamSubmitPresenter.IExamSubmitDelegate delegate = null;

    public ExamSubmitPresenter(ExamSubmitPresenter.IExamSubmitDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 提交考试
     */
    public void onExamSubmitAction() {
        // Without a delegate there is no exam id to read and no view to report to, so nothing is
        // sent.
        if (delegate == null) {
            return;
        }

        final ContentValues values = new ContentValues();
        values.put("id", delegate.getExamId());
        // The id is placed in the URL by RequestBuilder even though this is a POST. Tagging with
        // this lets cancelTag(this) find the call later.
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.submitExamUrl, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getSubmitResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                // onFinish follows both onSuccess and onError, so the loading view is hidden on
                // either outcome.
                delegate.hideLoading();
            }
        });
    }

    private void getSubmitResult(String response) {
        LogManager.w("TAG", "submitExam>>>>>>>>>>>>>" + response);
        // The reply is dropped when the view has no context, because the token check below needs
        // one.
        if (delegate == null || delegate.getContext() == null) {
            return;
        }

        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        // State 0 means the server refused the submit, so its message is shown and onSubmitSuccess
        // is not called.
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        delegate.onSubmitSuccess("提交成功");
    }

    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 销毁时停止网络请求
     */
    public void onDestroy() {
        stopOkGoRequest();
    }

    /*--------------------------------IExamSubmitDelegate创建---------------------------------*/
    public interface IExamSubmitDelegate extends DataView {
        void onSubmitSuccess(String msg);

        long getExamId();
    }
}
