/*
 * Drives a paged hot-search keyword list and a remaining-quota count for one view. It asks the
 * view for page number, level and type, and pushes results back through the delegate.
 * onRefreshAction and onLoadAction share mIsRefresh, so the list reply knows whether to replace
 * mHotList or append to it; mHotList builds up rows across pages. Both replies go through
 * BaseJson: a state of 0 ends handling with the server message, and otherwise the parsed data goes
 * to the view. Every request is tagged with the presenter, so stopOkGoRequest and onDestroy cancel
 * them together.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BPermissions;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.SearchHot;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BPermissionsHotPresenter extends BasePresenter<BPermissionsHotPresenter.HotDelegate> {

    /**
     * The view supplies the request inputs (type, level, page number) and receives the last-page
     * flag, the list built up so far and the remaining count.
     */
    public interface HotDelegate extends DataView {
        int getType();
        int getLevel();
        int getPageNumber();
        void isLastPage(boolean lastPage);
        void setHotList(List<SearchHot> list);
        void setHotNum(int num);
    }
    //-------------------------------------
    private List<SearchHot> mHotList = new ArrayList<>();
    /**
     * Holds the count last matched for the view's type, and getHotNum returns it. It keeps its old
     * value when no entry in a reply matches.
     */
    private int mHotNum = 0;
    //刷新结果返回时是否先清空列表
    private boolean mIsRefresh = false;

    public BPermissionsHotPresenter() {
    }

    /**  下拉刷新 */
    public void onRefreshAction() {
        // A refresh rebuilds the list from scratch: the held rows are dropped when its reply
        // arrives. onLoadAction skips this so the next page is appended.
        mIsRefresh = true;
        getHotListAction();
        getHotNumAction();
    }
    /**  上拉刷新 */
    public void onLoadAction() {
        // Left false so getHotResult appends this page. Paging does not repeat the count request.
        mIsRefresh = false;
        getHotListAction();
    }

    //------------------------------------------------------------------------
    public void getHotListAction() {
        // With no view attached no request is sent, since the page number and level come from the
        // view.
        if (mView == null) return;
        ContentValues values = new ContentValues();
        values.put("pageNumber",mView.getPageNumber());
        // Page size is fixed at 20 rows, and the view's page number picks which slice is fetched.
        values.put("pageSize","20");
        values.put("level",mView.getLevel());
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.businessKeywordUrl,values);
        // Tagging with this presenter lets cancelTag in stopOkGoRequest drop every request it
        // started.
        GetRequest r = (GetRequest) OkGo.get(url).tag(this);
        r.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getHotResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                // onFinish runs after either success or error, so the loading indicator is hidden
                // in both cases.
                mView.hideLoading();
            }
        });
    }
    private void getHotResult(String result) {
        LogManager.w("TAG", "search>>businessKeyword>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        // A state of 0 shows the server message and leaves the list and mIsRefresh untouched. A
        // refresh that fails this way still clears the list on the next successful reply.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        // This first parse only feeds the last-page flag. If a key is missing, the JSONException
        // is printed and handling carries on to the list parse below, but isLastPage is not
        // called.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");//当前页是否是最后一页
            mView.isLastPage(lastPage);//true 停止上拉刷新
            jsonObject.getString("totalRow");//总条数

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same data string is parsed a second time, into ResultList, to read its list array.
        ResultList resultData = JsonUitl.stringToObject(baseJson.getData(),ResultList.class);
        // The list is null after onDestroy, so a late reply starts a new one.
        if (mHotList == null)
            mHotList = new ArrayList<>();
        // The flag is reset at once so the following load replies append. For example, a refresh
        // returning 20 rows and then page 2 returning 20 rows leaves 40 in the list.
        if (mIsRefresh) {
            mHotList.clear();
            mIsRefresh = false;
        }
        if (resultData != null && resultData.list != null)
            mHotList.addAll(resultData.list);
        // The same list object is passed each time, holding every page since the last refresh.
        mView.setHotList(mHotList);
    }
    /**
     * Target shape for JsonUitl; only the list field of the data object is read.
     */
    class ResultList {
        public List<SearchHot> list;
    }
    //------------------------------------------------------------------------
    private void getHotNumAction() {
        // limitType is left out when the view reports type -1, so the server gets no type filter.
        ContentValues values = new ContentValues();
        int type = mView.getType();
        if (type != -1)
            values.put("limitType",type);
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.doMyLimitListUrl,values);
        GetRequest r = (GetRequest) OkGo.get(url).tag(this);
        r.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getHotNumResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                mView.hideLoading();
            }
        });
    }
    private void getHotNumResult(String result) {
        LogManager.w("TAG", "business>>获取剩余热搜词数量>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        // Parses the whole body, not getData, because HotNumResultList reads the top-level data
        // array.
        HotNumResultList resultList = JsonUitl.stringToObject(result,HotNumResultList.class);

        List<BPermissions> list = resultList.data;
        if (list == null) {
            mView.loadError("剩余数量有误！");
            return;
        }
        if (list.size() == 0) {
            mView.loadError("剩余数量有误！");
            return;
        }
        // The first entry whose serviceId equals the view's type wins. For type 3 and entries with
        // serviceId 1 then 3, the second entry's num is used. If none match, the previous mHotNum
        // is sent unchanged.
        int type = mView.getType();
        for (BPermissions permissions:list) {
            if (type == permissions.serviceId) {
                this.mHotNum = permissions.num;
                break;
            }
        }
        mView.setHotNum(mHotNum);
    }
    class HotNumResultList {
        public List<BPermissions> data;
    }
    //-------------------------------------------------------------------------
    /** 获取剩余热搜词数量 */
    public int getHotNum() {
        return mHotNum;
    }
    //-------------------------------------------------------------------------
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
    /**
     * Requests are stopped before the list is dropped. getHotResult makes a new list for a
     * refresh after this.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (mHotList != null) {
            mHotList.clear();
            mHotList = null;
        }
    }
}
