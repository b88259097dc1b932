/*
 * Loads a paged, keyword-filtered exam list and accumulates it across pages in mExmList. Page
 * number, page size and keyword come from the delegate. The presenter clears its list on refresh
 * before sending the request and appends on every good reply. Each reply first reports the
 * lastPage flag, then hands the whole accumulated list to the delegate. onDestroy cancels requests
 * tagged with this presenter and drops the list.
 */
package com.brarenex.clt.supplier.presenter.training;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.training.TrainingExam;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：考试列表
 */

public class TrainingExamPresenter {

    private ITrainingExamDelegate delegate = null;
    /**
     * Holds the items of every page since the last refresh. The same list object goes to the
     * delegate each time.
     */
    private List<TrainingExam> mExmList = new ArrayList<>();

    public TrainingExamPresenter(ITrainingExamDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The list is cleared before the request, so it is empty while page 1 loads and stays empty if
     * that request fails. The delegate's page number is not reset here; the caller must do that.
     */
    public void onRefreshAction() {
        // mExmList is null only after onDestroy.
        if (mExmList != null) {
            mExmList.clear();
        }
        loadExamList();
    }

    public void onLoadMoreAction() {
        loadExamList();
    }

    /**
     * 获取列表
     */
    private void loadExamList() {
        if (delegate == null) {
            return;
        }

        final ContentValues values = new ContentValues();
        values.put("pageNumber", delegate.getPageNumber());
        values.put("pageSize", delegate.getPageSize());
        String words = delegate.getWords();
        // An empty keyword is omitted from the query. getWords must not return null.
        if (!words.isEmpty()) {
            values.put("keyword", words);
        }
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.examListUrl, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getListResult(response.body());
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

    private void getListResult(String response) {
        LogManager.w2length("TAG", "examMyList>>>>>>>>>>>>>>>>>>>>" + response);
        // The reply is dropped once the view has no context, because the token check needs one.
        if (delegate == null || delegate.getContext() == null) {
            return;
        }

        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        JSONObject jsonObject = null;

        // 解析是否为最后一页
        try {
            jsonObject = new JSONObject(baseJson.getData());
            // A missing lastPage only prints the exception. The list below is still parsed and
            // delivered.
            boolean islastpage = jsonObject.getBoolean("lastPage");
            delegate.isLastPage(islastpage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is read from the data string, which is the same object that lastPage came from.
        TrainingExamData data = JsonUitl.stringToObject(baseJson.getData(), TrainingExamData.class);
        if (data != null && data.list != null)
            mExmList.addAll(data.list);
        // This is called even when the reply had no list, so the view then gets the list
        // unchanged.
        delegate.setTrainingExams(mExmList);
    }

    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 销毁时停止网络请求并清空数据
     */
    public void onDestroy() {
        stopOkGoRequest();

        if (mExmList != null) {
            mExmList.clear();
            mExmList = null;
        }
    }

    /*--------------------------------JSON内部类的实现---------------------------------*/
    class TrainingExamData {
        public List<TrainingExam> list;
    }

    /*--------------------------------ITrainingExamDelegate创建---------------------------------*/
    public interface ITrainingExamDelegate extends DataView {

        void setTrainingExams(List<TrainingExam> list);

        void isLastPage(boolean isLast);

        String getWords();

        String getPageNumber();

        String getPageSize();

    }

}
