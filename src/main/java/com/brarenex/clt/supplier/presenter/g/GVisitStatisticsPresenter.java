/*
 * Loads paged visit statistics for a view and sets its display unit. getVisitStatisticsData reads
 * the unit, page number and page size from the view and posts them. getResult then tells the view
 * whether this is the last page, appends the page's items to one accumulating list and hands that
 * list to the view. Passing isMore false empties the list first, so a fresh load replaces earlier
 * pages while true appends to them.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.VisitStatistics;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGVisitStatisticsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GVisitStatisticsPresenter extends BasePresenter<IGVisitStatisticsViewInfo> {

    /**
     * Holds every page loaded since the last call with isMore false.
     */
    private List<VisitStatistics> mVisitStatisticsList;

    public GVisitStatisticsPresenter() {
        mVisitStatisticsList = new ArrayList<>();
    }

    /**
     * 设置按照什么显示（day 按天, week 按周, 其他按月）
     */
    public void setOnCheckVisitState(String visitState) {
        // Only "day" selects the daily adapter (true); "week" and any other value, null included,
        // select false and differ only in the label.
        if ("day".equals(visitState)) {
            mView.setVisitState("按天");
            mView.onCheckAdapterType(true);
        } else if ("week".equals(visitState)) {
            mView.setVisitState("按周");
            mView.onCheckAdapterType(false);
        } else {
            mView.onCheckAdapterType(false);
            mView.setVisitState("按月");
        }
    }

    public void getVisitStatisticsData(boolean isMore) {
        // With no view attached, nothing is requested and the list is left as it is.
        if (mView == null) {
            return ;
        }
        if (!isMore) {
            // The list is cleared before the request is sent, so it stays empty if that request
            // fails.
            mVisitStatisticsList.clear();
        }
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("unit", mView.getUnit());
        mContentValues.put("pageNumber", mView.getPageNumber());
        mContentValues.put("pageSize", mView.getPageSize());
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.visitListUrl, mContentValues)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors show a message, and onFinish hides the loading indicator after
                        // both success and error.
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });
    }

    private void getResult(String body) {
        LogManager.w("TAG", "访问统计>>>>>>>>>>>>>>>" + body);
        BaseJson mBaseJson = new BaseJson(body);
        // The token check runs on every response, including those that fail the state test.
        mBaseJson.onCheckToken(mView.getContext());
        if (mBaseJson.getState() == 0) {
            mView.loadError(mBaseJson.getMsg());
            return;
        }
        try {
            // A missing or non-boolean "lastPage" throws JSONException, which is only printed; the
            // view is then not told the page state, but the items are still added.
            JSONObject jsonObject = new JSONObject(mBaseJson.getData());
            boolean isEndPage = jsonObject.getBoolean("lastPage");
            mView.isLastPage(isEndPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultData resultData = JsonUitl.stringToObject(mBaseJson.getData(), ResultData.class);
        // A response without "list" adds nothing. The same list instance is handed to the view
        // on every page.
        if (resultData != null && resultData.list != null)
            mVisitStatisticsList.addAll(resultData.list);
        mView.setVisitStatisticsList(mVisitStatisticsList);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Maps the "list" array inside the response's data object.
     */
    public class ResultData {
        public List<VisitStatistics> list;
    }
}
