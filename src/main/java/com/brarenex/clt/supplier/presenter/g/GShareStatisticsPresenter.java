/*
 * Drives a paged share-statistics screen. getShareStatisticsData reads paging, sort and filter
 * values from the view and builds a GET URL. getResult then adds the parsed page to a running list
 * and pushes that list back to the view. getChildAccountData separately loads the child accounts
 * used as a filter and puts a synthetic "all" entry in front of them. Both requests are tagged
 * with this presenter, so stopOkGoRequest cancels whichever is still in flight.
 * setScreeningResultHeader turns the view's current time filter into a header label.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.ShareAnalysis;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGShareStatisticsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GShareStatisticsPresenter extends BasePresenter<IGShareStatisticsViewInfo> {

    /**
     * Holds every page received so far. It is cleared only when a fetch is not a load-more, so
     * each successful page is appended to what is already there.
     */
    private List<ShareAnalysis> mShareStatisticsList = new ArrayList<>();
    /**
     * Holds the child-account filter entries. After a successful reply, index 0 is the synthetic
     * "all" entry with an empty id, and the server accounts follow it.
     */
    private List<Account> mShareChildList = new ArrayList<>();

    /**
     * Builds the label as follows: if both defaultTime and the start date are empty, the header is
     * empty. If only defaultTime is empty, the label is "start - end". Codes "1" to "4" map to the
     * preset labels yesterday, last week, last month and last three months. Any other code yields
     * an empty header.
     */
    public void setScreeningResultHeader() {
        String header = "";

        // Testing both fields first means the custom-range branch below only runs when a start
        // date is present.
        if ("".equals(mView.getDefaultTime()) && "".equals(mView.getStartDate())) {
            mView.setScreeningResultHeader("");
            return;
        }

        if ("".equals(mView.getDefaultTime())) {
            header = mView.getStartDate() + " - " + mView.getEndDate();
        } else if ("1".equals(mView.getDefaultTime())) {
            header = "昨天";
        } else if ("2".equals(mView.getDefaultTime())) {
            header = "近一周";
        } else if ("3".equals(mView.getDefaultTime())) {
            header = "近一月";
        } else if ("4".equals(mView.getDefaultTime())) {
            header = "近三月";
        }
        mView.setScreeningResultHeader(header);
    }

    public void getShareStatisticsData(boolean isLoadMore) {
        if (mView == null) {
            return;
        }

        // The list is cleared before the request is sent, so it is already empty while a refresh
        // is pending, and a failed refresh leaves it empty.
        if (!isLoadMore) {//下拉刷新
            mShareStatisticsList.clear();
        }

        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPageNumber());
        values.put("pageSize", mView.getPageSize());

        // Each optional filter is sent only when it is non-empty. The view getters must return
        // non-null strings, because isEmpty is called on them directly.
        String sort = mView.getSort();
        if (!sort.isEmpty()) {
            values.put("sort", sort);
        }
        String order = mView.getOrder();
        if (!order.isEmpty()) {
            values.put("order", order);
        }
        String defaultTime = mView.getDefaultTime();
        if (!defaultTime.isEmpty()) {
            values.put("defaultTime", defaultTime);
        }
        String startDate = mView.getStartDate();
        if (!startDate.isEmpty()) {
            values.put("startDate", startDate);
        }
        String endDate = mView.getEndDate();
        if (!endDate.isEmpty()) {
            values.put("endDate", endDate);
        }
        String childAccountId = mView.getChildAccountId();
        if (!childAccountId.isEmpty()) {
            values.put("childAccountId", childAccountId);
        }


        String url = new RequestBuilder().buildUrl(SupplierApiUrls.statShareUrl, values);

        ((GetRequest) OkGo.get(url)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络出错，请稍后重试");
                    }

                    // Runs after both success and error, so the loading indicator is hidden either
                    // way.
                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });

    }

    /**
     * The token check runs before the state test. State 0 shows the server message and returns
     * without touching the list.
     */
    private void getResult(String response) {
        LogManager.w("TAG", "分享统计>>>>>>>>>>>>>>>" + response);

        BaseJson json = new BaseJson(response);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        // Paging metadata is read with org.json. A missing key only prints the JSONException, and
        // parsing of the item list still goes ahead.
        try {
            JSONObject jsons = new JSONObject(json.getData());
            boolean lastPage = jsons.getBoolean("lastPage");
            mView.isLastPage(lastPage);
            String totalRow = jsons.getString("totalRow");
            // For user type "2", totalRow is shown as the content count; for every other type it
            // is shown as the child-account count.
            if ("2".equals(mView.getUserType())) {
                mView.setContentListSize(totalRow);
            } else {
                mView.setChildAccountCount(totalRow);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ShareAnalysisList shareAnalysisList = JsonUitl.stringToObject(json.getData(), ShareAnalysisList.class);
        // If the parse result or its list is null, the accumulated list is left unchanged and the
        // view is not told.
        if (shareAnalysisList == null) {
            return;
        }
        List<ShareAnalysis> items = shareAnalysisList.list;
        if (items == null) {
            return;
        }

        mShareStatisticsList.addAll(items);
        // Passes the whole accumulated list to the view, not just the new page.
        mView.setListData(mShareStatisticsList);

    }

    /**
     * position must lie between 0 and size-1 of the accumulated list; otherwise the get throws
     * IndexOutOfBoundsException.
     */
    public ShareAnalysis getShareStatisticsByPosition(int position) {
        return mShareStatisticsList.get(position);
    }

    public int getShareStatisticsListSize() {
        return mShareStatisticsList.size();
    }

    public void getChildAccountData() {
        if (mView == null) {
            return;
        }
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.childrenAccountUrl, null);

        ((GetRequest) OkGo.get(url)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getChildAccountResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络出错，请稍后重试");
                    }
                });

    }

    /**
     * The previous entries are cleared first, so a state-0 reply leaves the list empty rather than
     * stale.
     */
    private void getChildAccountResult(String response) {
        LogManager.w("TAG", "分享统计子账号>>>>>>>>>>>>>>>" + response);

        if (mShareChildList.size() > 0) {
            mShareChildList.clear();
        }

        BaseJson json = new BaseJson(response);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }
        ChildAccountList childAccountList = JsonUitl.stringToObject(json.getData(), ChildAccountList.class);

        // This entry has an empty id. getShareStatisticsData omits an empty childAccountId, so
        // picking this entry removes the filter. It gets isOnline "1" while every server account
        // gets "0", so only this entry starts out flagged.
        Account account = new Account();
        account.id = "";
        account.nickName = "全部";
        account.isOnline = "1";
        mShareChildList.add(account);

        if (childAccountList != null && childAccountList.childrenAccount != null) {
            for (Account account1 : childAccountList.childrenAccount) {
                account1.isOnline = "0";
                mShareChildList.add(account1);
            }
        }


        mView.setChildAccountList(mShareChildList);
    }

    public List<Account> getChildList() {
        return mShareChildList;
    }


    /**
     * Cancels every request tagged with this presenter, whichever fetch method started it.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Gives the data payload a shape that JsonUitl.stringToObject can map onto; the
     * ChildAccountList below does the same job for child accounts.
     */
    public class ShareAnalysisList {
        public List<ShareAnalysis> list;
    }

    public class ChildAccountList {
        public List<Account> childrenAccount;
    }

}
