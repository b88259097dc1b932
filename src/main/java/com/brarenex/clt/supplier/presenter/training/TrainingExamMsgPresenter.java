/*
 * Fetches the question list of one exam, keyed by the delegate's exam id, and passes it to the
 * delegate. Like the other presenters here, it tags the request with itself for cancellation,
 * hides loading in onFinish, runs the token check and turns a zero state into loadError. Unlike
 * the list presenters, it keeps no state besides the delegate. It also parses the data array out
 * of the whole response body rather than out of the data string.
 */
package com.brarenex.clt.supplier.presenter.training;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.training.ExamMsg;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.List;

/**
 * 功能：考试试卷
 */

public class TrainingExamMsgPresenter {

    private IExamMsgDelegate delegate = null;

    public TrainingExamMsgPresenter(IExamMsgDelegate delegate) {
        this.delegate = delegate;
    }

    public void getExamCodeAction() {
        if (delegate == null) {
            return;
        }

        final ContentValues values = new ContentValues();
        // This endpoint takes the id under examMyId, while the submit call uses id.
        values.put("examMyId", delegate.getExamId());
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.loadExamTrainingUrl, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getExamMsgResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                delegate.hideLoading();
            }
        });
    }

    private void getExamMsgResult(String response) {
        LogManager.w("TAG", "loadExamTraining>>>>>>>>>>>>>>>>>>>>>>" + response);
        // A missing context means the view is gone, so the reply is dropped before the token
        // check, which needs one.
        if (delegate == null || delegate.getContext() == null) {
            return;
        }

        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        // A zero state reports the server message and skips parsing.
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // The whole body is parsed here, not baseJson.getData(), so ExamCodeData.data is filled
        // from the top-level data array of the reply.
        ExamCodeData data = JsonUitl.stringToObject(response, ExamCodeData.class);
        delegate.setExamCodeList(data.data);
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

    /*--------------------------------JSON内部类的实现---------------------------------*/
    class ExamCodeData {
        /**
         * Receives the exam messages that setExamCodeList hands to the view.
         */
        public List<ExamMsg> data;
    }

    /*--------------------------------IExamMsgDelegate创建---------------------------------*/
    public interface IExamMsgDelegate extends DataView {
        void setExamCodeList(List<ExamMsg> list);

        long getExamId();
    }
}
