/*
 * Loads paged call statistics and keeps an accumulated list for the view. setOnCheckVisitState
 * sets the period label and the adapter kind from a unit string. getVisitStatisticsData reads the
 * unit and paging values from the view and fetches through OkGo, tagging the request with this
 * presenter. getResult then appends the page and hands the whole list back to the view.
 * stopOkGoRequest cancels anything still in flight under that tag.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.CallStatistics;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.b.IBCallStatisticsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 呼叫统计
 */
public class BCallStatisticsPresenter extends BasePresenter<IBCallStatisticsViewInfo> {
    /**
     * Grows across load-more calls and is cleared on refresh. The view receives this same instance
     * on every update.
     */
    private List<CallStatistics> mCallStatisticsList = new ArrayList<>();

    /**
     * Only "day" selects the day adapter. "week" and every other unit use the other adapter, and
     * every unit except day and week is labelled monthly.
     */
    public void setOnCheckVisitState(String unit) {
        if ("day".equals(unit)) {
            mView.setVisitState("按天");
            mView.onCheckAdapterType(true);
        } else if ("week".equals(unit)) {
            mView.setVisitState("按周");
            mView.onCheckAdapterType(false);
        } else {
            mView.onCheckAdapterType(false);
            mView.setVisitState("按月");
        }
    }

    public void getVisitStatisticsData(boolean isLoadMore) {
        if (mView == null) return;
        // A refresh empties the list before the request, so the first page replaces the old rows
        // instead of being appended to them.
        if (!isLoadMore) mCallStatisticsList.clear();
        ContentValues params = new ContentValues();
        params.put("unit", mView.getUnit());
        params.put("pageNumber", mView.getPageNumber());
        params.put("pageSize", mView.getPageSize());

        String url = new RequestBuilder().build(SupplierApiUrls.phoneCallUrl, params);

        // The tag lets stopOkGoRequest cancel every request this presenter started.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络出错，请稍后重试");
            }


            @Override
            public void onFinish() {
                // onFinish runs after both success and error, so the loading indicator is hidden
                // either way.
                mView.hideLoading();
            }
        });
    }

    private void getResult(String result) {
        LogManager.w("TAG", "呼叫统计>>>>>>>>>>>>>>>" + result);
        BaseJson json = new BaseJson(result);
        // The token check runs on every response before the state is read.
        json.onCheckToken(mView.getContext());
        // State 0 means failure: the server message is shown and nothing is appended.
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        try {
            JSONObject extraData = new JSONObject(json.getData());
            // A missing or non-boolean lastPage throws, and the exception is only printed. The
            // view's last-page flag then stays unchanged while the list is still parsed below.
            boolean lastPage = extraData.getBoolean("lastPage");
            mView.isLastPage(lastPage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same data string is parsed a second time, into ResultData, to get the rows. A null
        // list appends nothing, but the view still receives the current list.
        ResultData datas = JsonUitl.stringToObject(json.getData(), ResultData.class);
        List<CallStatistics> callStatistics = datas.list;
        if (callStatistics != null)
            setCallStatisticsList(callStatistics);
        mView.setCallStatisticsList(getCallStatisticsList());
    }

    private void setCallStatisticsList(List<CallStatistics> list) {
        mCallStatisticsList.addAll(list);
    }

    public List<CallStatistics> getCallStatisticsList() {
        return mCallStatisticsList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Parsing target that matches the list field of the response data.
     */
    public class ResultData {
        public List<CallStatistics> list;
    }
}
