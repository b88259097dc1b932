/*
 * Fetches the list of question codes for one exam attempt and passes it to the delegate. The
 * attempt id comes from the delegate, the token is checked on the reply, state 0 shows the server
 * message, and otherwise the data is parsed and only its question list is forwarded.
 */
package com.brarenex.clt.supplier.presenter.training;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.training.ExamCode;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;

import java.util.List;

public class ExamCodePresenter {

    private IExamCodeDelegate delegate = null;

    public ExamCodePresenter(IExamCodeDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Target type for parsing the reply data; count is parsed here but only questionSort is passed
     * on.
     */
    class ExamCodeData {
        public int count;
        public List<ExamCode> questionSort;
    }

    public interface IExamCodeDelegate extends DataView {
        long getExamId();

        void setExamCodeList(List<ExamCode> list);
    }

    public void getExamCodeAction() {
        if (delegate == null)
            return;

        ContentValues values = new ContentValues();
        values.put("examMyId", delegate.getExamId());
        // Posts examMyId to the question-count endpoint, tagged so that onDestroy can cancel it.
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.questionCountUrl, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getExamCodeResult(response.body());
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

    private void getExamCodeResult(String response) {
        // Replies that arrive after the view has lost its context are dropped.
        if (delegate == null || delegate.getContext() == null) {
            return;
        }
        BaseJson json = new BaseJson(response);

        json.onCheckToken(delegate.getContext());

        // State 0 stops here with the server's message, so the data is only parsed on success.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        ExamCodeData data = JsonUitl.stringToObject(json.getData(), ExamCodeData.class);

        // Whatever list was parsed, including null, goes to the view as it is.
        delegate.setExamCodeList(data.questionSort);
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels by tag so no reply reaches a destroyed view.
     */
    public void onDestroy() {
        stopOkGoRequest();
    }

}
