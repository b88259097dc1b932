/*
 * Submits one answer for one question of an exam attempt and reports success or the server's error
 * to the delegate. The question id, attempt id and answer text are posted as given, and the reply
 * goes through the token check before state decides which callback runs.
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

public class ExamDoAnswerPresenter {
    private IDoAnswerDelegate delegate = null;

    public interface IDoAnswerDelegate extends DataView {
        void setDoAnswerSuccess();
    }

    public ExamDoAnswerPresenter(IDoAnswerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The caller supplies all three values; the delegate is only used for callbacks and context,
     * not for these parameters.
     */
    public void doAnswerAction(long questionId, long examMyId, String answer) {
        if (delegate == null)
            return;
        ContentValues values = new ContentValues();

        values.put("questionId", questionId);
        values.put("examMyId", examMyId);
        values.put("answer", answer);

        // Tagged with this presenter so that onDestroy can cancel a submission still in flight.
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.doAnswerUrl, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getAnswerResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络出错，请稍后重试");
                    }

                });

    }

    private void getAnswerResult(String response) {
        if (delegate == null || delegate.getContext() == null) {
            return;
        }
        BaseJson json = new BaseJson(response);

        json.onCheckToken(delegate.getContext());

        // State 0 shows the server message; any other state counts as a saved answer.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
        } else {
            delegate.setDoAnswerSuccess();
        }
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels any pending submission so its reply does not reach the destroyed view.
     */
    public void onDestroy() {
        stopOkGoRequest();
    }

}
