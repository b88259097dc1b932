/*
 * Loads a paged tweet list with supplier and price filters and builds up the pages for a view
 * delegate. Refresh clears the tweet and supplier lists before fetching; load-more fetches without
 * clearing, so each response's rows are appended. Paging and filter values are read from the
 * delegate on every call, and the presenter keeps no page counter of its own. getTweetListResult
 * reports the last-page flag, appends suppliers and tweets, then hands the same accumulated list
 * object back to the delegate.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Tweet;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ScreeningTweetPopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日特推列表
 */
public class GGetTweetListPresenter {
    /**
     * Collects rows across pages until the next refresh; onDestroy clears it and sets it to null.
     */
    private List<Tweet> mTweetList = null;//特推列表
    /**
     * Suppliers appended from every response and returned by getSupplierList; cleared only on
     * refresh.
     */
    private List<ScreeningTweetPopup.RightSupplier> mSupplierList;
    private IGetTweetListDelegate delegate = null;//接口

    /**
     * 【实例化】
     */
    public GGetTweetListPresenter(IGetTweetListDelegate delegate) {
        this.delegate = delegate;
        mTweetList = new ArrayList<>();
        mSupplierList = new ArrayList<>();
    }

    /*【下拉刷新】*/
    public void onRefreshTweetListAction() {
        if (mTweetList != null) {
            mTweetList.clear();//清空数据
        }
        if (mSupplierList != null) {
            mSupplierList.clear();
        }
        // Refresh relies on the delegate's getPage already reporting the first page, because the
        // page number is sent exactly as given.
        getTweetListAction();
    }

    /*【上拉加载】*/
    public void onLoadMoreTweetListAction() {
        getTweetListAction();
    }

    /*【获取特推列表】*/
    private void getTweetListAction() {
        if (delegate == null) {
            return;
        }

        final ContentValues requestContent = new ContentValues();
        // All values are strings read at call time, so the delegate must move its page number
        // forward between load-more calls or the same page is appended again.
        requestContent.put("pageNumber", delegate.getPage());
        requestContent.put("pageSize", delegate.getPageSize());
        requestContent.put("businessId", delegate.getBusinessIds());

        //筛选的价格
        requestContent.put("startPrice", delegate.getStartPrice());
        requestContent.put("endPrice", delegate.getEndPrice());

        GetRequest<String> request = OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.wordsListUrl, requestContent));
        // Tagged with this presenter so stopOkGoRequest can cancel it.
        request.<String>tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                //请求成功,表明能正常连接到服务器,但服务器返回结果有可能成功有可能失败
                getTweetListResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                //请求失败,不能正常连接到服务器
                delegate.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                // Runs after both success and error.
                delegate.hideLoading();
            }
        });
    }

    private void getTweetListResult(String result) {
        LogManager.w("TAG", "今日特推列表>>>>>>>>>>>>>>>" + result);

        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {//服务器返回结果失败
            delegate.loadError(json.getMsg());
            return;
        }

        // A missing or malformed lastPage only prints the exception; the rows are still appended
        // and delivered below.
        try {
            JSONObject object = new JSONObject(json.getData());
            boolean isLastPage = object.getBoolean("lastPage");
            delegate.isLastPage(isLastPage);//判断是否是最后一页
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Parsed from the whole response body rather than the data payload, so businessList is
        // read at the top level; a null businessList adds nothing.
        ResultSupplierList supplierList = JsonUitl.<ResultSupplierList>stringToObject(result, ResultSupplierList.class);
        if (supplierList.businessList != null) {
            mSupplierList.addAll(supplierList.businessList);
        }

        // Tweets come from the list key of the data payload; a null result or null list appends
        // nothing, but the delegate is still given the list.
        TweetData tweetData = JsonUitl.<TweetData>stringToObject(json.getData(), TweetData.class);//获取特推列表数据
        //更新列表数据
        if (tweetData != null && tweetData.list != null)
            mTweetList.addAll(tweetData.list);
        // Always the same list object, now holding every page loaded since the last refresh, e.g.
        // 40 rows after a refresh and one load-more of 20 each.
        delegate.setTweetList(mTweetList);//设置特推列表
    }

    //获取特推列表项条目
    public Tweet getTweetByPosition(int position) {
        // Returns null only for an empty or released list; otherwise position must lie between 0
        // and size minus 1.
        if (mTweetList == null || mTweetList.size() == 0) {
            return null;
        }
        return mTweetList.get(position);
    }

    //获取供应商列表
    public List<ScreeningTweetPopup.RightSupplier> getSupplierList() {
        return mSupplierList;
    }

    /**
     * 停止okGo请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);//停止请求
    }


    /**
     * The supplier list is left as it is; only the tweet list is emptied and released.
     */
    public void onDestroy() {
        stopOkGoRequest();//停止请求
        delegate = null;//清空接口
        if (mTweetList != null) {
            mTweetList.clear();
            mTweetList = null;
        }
    }

    /**
     * 【获取特推列表接口】
     */
    public interface IGetTweetListDelegate extends DataView {

        /**
         * Sent as pageNumber.
         */
        String getPage();//初始化页面pageIndex

        String getPageSize();//初始化协议每页多少条

        String getBusinessIds();

        void isLastPage(boolean isLastPage);//是否是最后一页

        void setTweetList(List<Tweet> tweets);

        //获取最小价格
        String getStartPrice();
        //获取最大价格
        String getEndPrice();
    }


    /*【今日特推列表结果】*/
    class TweetData {
        public List<Tweet> list;
    }

    /*供应商*/
    public class ResultSupplierList {
        public List<ScreeningTweetPopup.RightSupplier> businessList;
    }
}
