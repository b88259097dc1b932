/*
 * Handles two exam requests: whether an exam attempt has been checked, and the score details of
 * that attempt. Each constructor fills only one delegate, so an instance serves either the check
 * flow or the results flow, and the method for the other flow returns at once. Both flows post the
 * exam attempt id, check the token, treat state 0 as an error, and parse the data object before
 * calling back. onDestroy cancels any request this instance still has running.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ExamCheckPresenter {

    /**
     * Exactly one of these two fields is non-null, depending on which constructor was used.
     */
    private IExamCheckDelegate mCheckDelegate = null;
    private IExamResultsDelegate mResultsDelegate = null;

    public interface IExamCheckDelegate extends DataView {
        long getExamId();

        void setExamCheckResult(boolean b);
    }

    public interface IExamResultsDelegate extends DataView {
        long getExamId();

        void setExamResults(int totalScore, int passingScore, int myScore, int isPassed);

        void isQueryResult(boolean b);
    }

    /**
     * Used for the check flow; queryeExamResults will return without sending anything on this
     * instance.
     */
    public ExamCheckPresenter(IExamCheckDelegate delegate) {
        this.mCheckDelegate = delegate;
    }

    /**
     * Used for the results flow; onExamCheckAction will return without sending anything on this
     * instance.
     */
    public ExamCheckPresenter(IExamResultsDelegate delegate) {
        this.mResultsDelegate = delegate;
    }


    public void onExamCheckAction() {
        if (mCheckDelegate == null)
            return;

        ContentValues values = new ContentValues();
        values.put("examMyId", mCheckDelegate.getExamId());

        // The request is tagged with this presenter so stopOkGoRequest and onDestroy can cancel
        // it.
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.checkScoreUrl, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getExamCheckResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mCheckDelegate.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so the loading indicator always goes away.
                        mCheckDelegate.hideLoading();
                    }
                });
    }

    private void getExamCheckResult(String response) {
        LogManager.w("TAG", "checkScore>>>>>>>>>>>>>" + response);
        // The response is logged first, but nothing reaches the view once its context is gone.
        if (mCheckDelegate == null || mCheckDelegate.getContext() == null) {
            return;
        }
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mCheckDelegate.getContext());
        // State 0 means failure; the server message is shown and the data is not read.
        if (json.getState() == 0) {
            mCheckDelegate.loadError(json.getMsg());
        } else {
            try {
                JSONObject jo = new JSONObject(json.getData());
                // A code of -1 gives false, and every other value, such as 0 or 1, gives true. A
                // missing score key throws before either call, so the view then gets no result at
                // all.
                int code = jo.getInt("code");
                jo.getString("score");
                if (code == -1) {
                    mCheckDelegate.setExamCheckResult(false);
                } else {
                    mCheckDelegate.setExamCheckResult(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 考试结果
     */
    public void queryeExamResults() {
        // Returns at once when this instance was built for the check flow.
        if (mResultsDelegate == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("examMyId", mResultsDelegate.getExamId());
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.examViewUrl, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getExamResultsResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mResultsDelegate.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mResultsDelegate.hideLoading();
                    }
                });

    }

    private void getExamResultsResult(String response) {

        if (mResultsDelegate == null || mResultsDelegate.getContext() == null) {
            return;
        }

        BaseJson json = new BaseJson(response);

        json.onCheckToken(mResultsDelegate.getContext());

        if (json.getState() == 0) {
            mResultsDelegate.loadError(json.getMsg());
            return;
        }

        try {
            JSONObject jo = new JSONObject(json.getData());
            // The five numbers come from the nested examMy object; if any of them is missing, the
            // exception is caught and the view gets neither callback.
            JSONObject examMy = jo.getJSONObject("examMy");
            int totalScore = examMy.getInt("totalScore");
            int passingScore = examMy.getInt("passingScore");
            int myScore = examMy.getInt("myScore");
            //是否通过
            int isPassed = examMy.getInt("isPassed");
            int examStatus = examMy.getInt("examStatus");//2为批阅完成
            // isQueryResult is always called before setExamResults, so the view knows whether
            // grading is done when the scores arrive.
            if (examStatus == 2) {
                mResultsDelegate.isQueryResult(true);
            } else {
                mResultsDelegate.isQueryResult(false);
            }
            mResultsDelegate.setExamResults(totalScore, passingScore, myScore, isPassed);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Canceling by tag stops callbacks from reaching a view that is going away.
     */
    public void onDestroy() {
        stopOkGoRequest();
    }

}
