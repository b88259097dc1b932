/*
 * Loads a paged list of share-analysis records for a view and builds the filter-header label.
 * getShareAnalysisData reads paging, sort and filter values from mView and sends only the
 * non-empty ones as query parameters. On success, getShareAnalysisResult reports the last-page
 * flag and total row count, appends the page's records to mShareAnalysisList, and pushes the whole
 * accumulated list to the view. A call that is not load-more clears the list first, so a refresh
 * restarts accumulation; getListSize and getShareAnalysisByPosition read that same list.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.ShareAnalysis;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGShareAnalysisViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：分享分析处理业务层
 */

public class GShareAnalysisPresenter extends BasePresenter<IGShareAnalysisViewInfo> {
    /**
     * Holds every page loaded so far; it is cleared only by a call that is not load-more.
     */
    private List<ShareAnalysis> mShareAnalysisList = new ArrayList<>();            //分享分析集

    /*************************************************************过滤条件修改与获取操作*************************************************************************/
    /**
     * 设置筛选结果到筛选栏目上（头部）
     */
    public void setScreeningResultHeader() {
        // With neither a preset period nor a start date there is no filter, so the header text is
        // empty.
        if ("".equals(mView.getDefaultTime()) && "".equals(mView.getStartDate())) {
            mView.setScreeningResultHeader("");
        } else {
            String screeningStr;
            // No preset period but a start date means a custom range, shown as "start - end".
            if ("".equals(mView.getDefaultTime())) {
                screeningStr = mView.getStartDate() + " - " + mView.getEndDate();
            } else {
                // Preset codes "1" to "4" map to fixed labels; any other non-empty code gives an
                // empty label.
                if ("1".equals(mView.getDefaultTime())) {
                    screeningStr = "昨天";
                } else if ("2".equals(mView.getDefaultTime())) {
                    screeningStr = "近一周";
                } else if ("3".equals(mView.getDefaultTime())) {
                    screeningStr = "近一月";
                } else if ("4".equals(mView.getDefaultTime())) {
                    screeningStr = "近三月";
                } else {
                    screeningStr = "";
                }
            }
            mView.setScreeningResultHeader(screeningStr);
        }
    }

    /************************************************************数据获取及处理*************************************************************************/
    /**
     * 获取分享分析数据
     */
    public void getShareAnalysisData(boolean isLoadMore) {
        if (mView == null)
            return;
        // A refresh clears the list before the request goes out, so until the response arrives the
        // accumulated data is gone.
        if (!isLoadMore) {
            mShareAnalysisList.clear();
        }
        ContentValues params = new ContentValues();
        //分页信息
        params.put("pageNumber", mView.getPageNumber());
        params.put("pageSize", mView.getPageSize());
        //排序
        String sort = mView.getSort();
        // Each getter must return a non-null string, because isEmpty is called on it; an empty
        // value leaves that parameter out of the URL.
        if (!sort.isEmpty()) {
            params.put("sort", sort);
        }
        String order = mView.getOrder();
        if (!order.isEmpty()) {
            params.put("order", order);
        }
        //过滤
        String defaultTime = mView.getDefaultTime();
        if (!defaultTime.isEmpty()) {
            params.put("defaultTime", defaultTime);
        }
        String startDate = mView.getStartDate();
        if (!startDate.isEmpty()) {
            params.put("startDate", startDate);
        }
        String endDate = mView.getEndDate();
        if (!endDate.isEmpty()) {
            params.put("endDate", endDate);
        }

        // Tagged so that stopOkGoRequest can cancel it.
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.analystShareUrl, params))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getShareAnalysisResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // onFinish follows both success and error, so loading is hidden either
                        // way.
                        mView.hideLoading();
                    }
                });
    }

    private void getShareAnalysisResult(String data) {
        LogManager.w("TAG", "分享分析>>>>>>>>>>>>>>>" + data);
        BaseJson j = new BaseJson(data);
        j.onCheckToken(mView.getContext());
        if (j.getState() == 0) {
            mView.loadError(j.getMsg());
        } else {
            // A missing lastPage or totalRow is only printed; the list is still parsed from the
            // same payload below.
            try {
                JSONObject object = new JSONObject(j.getData());
                boolean lastPage = object.getBoolean("lastPage");
                mView.isLastPage(lastPage);
                String totalRow = object.getString("totalRow");
                mView.setListSize(totalRow);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With no bean or no list, setListData is not called and the view keeps what it showed
            // before.
            ShareAnalysisList bean = JsonUitl.stringToObject(j.getData(), ShareAnalysisList.class);
            if (bean == null)
                return;
            List<ShareAnalysis> list = bean.list;
            if (list == null)
                return;
            // Appends rather than replaces, so page 2 follows page 1 in the list passed to the
            // view.
            mShareAnalysisList.addAll(list);
            mView.setListData(mShareAnalysisList);
        }
    }

    public int getListSize() {
        return mShareAnalysisList.size();
    }

    /**
     * position must lie within 0 to getListSize()-1, since List.get throws otherwise.
     */
    public ShareAnalysis getShareAnalysisByPosition(int position) {
        return mShareAnalysisList.get(position);
    }

    /**
     * Parsing target for the data payload; only the list field is read.
     */
    public class ShareAnalysisList {
        public List<ShareAnalysis> list;
    }

    /**
     * 停止Okgo请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
