/*
 * Loads a paged, sortable list of login statistics filtered by a preset period or a date range,
 * and builds the header text that describes the chosen filter. getLoginStatisticsData reads
 * paging, sort and filter values from the view, clears the stored rows unless it is a load-more,
 * and sends a tagged GET request. getResult reports the last-page flag and the total row count,
 * appends the new rows and gives the view the whole stored list. mView comes from BasePresenter
 * and is the target of every result.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.LoginStatistics;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGLoginStatisticsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录统计
 */
public class GLoginStatisticsPresenter extends BasePresenter<IGLoginStatisticsViewInfo> {
    /**
     * Rows from every page since the last request that was not a load-more.
     */
    private List<LoginStatistics> mLoginStatisticsList;//登录统计列表

    public GLoginStatisticsPresenter() {
        mLoginStatisticsList = new ArrayList<>();
    }

    /**
     * An empty preset and empty start date give an empty header; an empty preset with dates gives
     * "start - end"; preset "1" to "4" gives the yesterday, last-week, last-month or
     * last-three-months label, and any other preset leaves the builder empty, so the header is "".
     */
    public void setScreeningResultHeader() {
        StringBuilder builder = new StringBuilder();
        // Only the preset and start date are tested here; endDate is not checked.
        if ("".equals(mView.getDefaultTime()) && "".equals(mView.getStartDate())) {
            mView.setScreeningResultHeader("");
            return;
        }

        // The date range is used only when no preset is chosen, so a preset wins when both are
        // set.
        if ("".equals(mView.getDefaultTime())) {
            builder.append(mView.getStartDate())
                    .append(" - ")
                    .append(mView.getEndDate());
        } else {
            if ("1".equals(mView.getDefaultTime())) {
                builder.append("昨天");
            } else if ("2".equals(mView.getDefaultTime())) {
                builder.append("近一周");
            } else if ("3".equals(mView.getDefaultTime())) {
                builder.append("近一月");
            } else if ("4".equals(mView.getDefaultTime())) {
                builder.append("近三月");
            }
        }

        mView.setScreeningResultHeader(builder.toString());
    }

    /**
     * 获取登录统计列表
     */
    public void getLoginStatisticsData(final boolean isLoadMore) {
        if (mView == null) {
            return;
        }

        // A fresh load drops earlier rows before the request goes out, so the next list the view
        // receives starts with the requested page.
        if (!isLoadMore) {
            this.mLoginStatisticsList.clear();
        }

        final ContentValues requestContent = new ContentValues();
        requestContent.put("pageNumber", mView.getPageNumber());
        requestContent.put("pageSize", mView.getPageSize());
        requestContent.put("sort", mView.getSort());
        requestContent.put("order", mView.getOrder());

        // Preset and date range are both sent as the view reports them, even when one of them is
        // empty.
        requestContent.put("defaultTime", mView.getDefaultTime());
        requestContent.put("startDate", mView.getStartDate());
        requestContent.put("endDate", mView.getEndDate());


        GetRequest<String> request = OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.loginListUrl, requestContent));
        request.<String>tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                //请求成功,表明能正常连接到服务器,但服务器返回结果有可能成功有可能失败
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                //请求失败,不能正常连接到服务器
                mView.loadError("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Runs after both success and error.
                mView.hideLoading();
            }
        });
    }

    /*【登录统计列表结果】*/
    private void getResult(String result) {
        LogManager.w("TAG", "登录统计>>>>>>>>>>>>>>>" + result);

        BaseJson json = new BaseJson(result);
        // The token check runs on every reply, before the state is looked at.
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {//服务器返回结果失败
            mView.loadError(json.getMsg());
            return;
        }

        // Both values sit in the data payload; if lastPage is missing, the exception also skips
        // totalRow, but the rows are still added below.
        try {
            JSONObject object = new JSONObject(json.getData());
            boolean isLastPage = object.getBoolean("lastPage");
            mView.isLastPage(isLastPage);//判断是否是最后一页

            // totalRow is the server's total, passed on as text, unlike getListSize, which counts
            // the rows held here.
            String listSize = object.getString("totalRow");
            mView.setListSize(listSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoginStatisticsList statisticsList = JsonUitl.<LoginStatisticsList>stringToObject(json.getData(), LoginStatisticsList.class);//获取登录统计列表数据

        //上下拉加载更多
        if (statisticsList != null && statisticsList.list != null)
            mLoginStatisticsList.addAll(statisticsList.list);
        mView.setListData(mLoginStatisticsList);
    }

    /**
     * Counts locally held rows, e.g. 40 after two pages of 20.
     */
    public int getListSize() {
        return mLoginStatisticsList.size();
    }

    /**
     * 停止okGo请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);//停止请求
    }


    /*【登录统计列表结果】*/
    public class LoginStatisticsList {
        public List<LoginStatistics> list;
    }
}
