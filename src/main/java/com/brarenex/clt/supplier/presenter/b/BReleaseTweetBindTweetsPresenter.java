/*
 * Loads a paged list of tweets, either the merchant's or the account's depending on the resource
 * string. Each page is added to one list and pushed to the delegate. onRefreshAction clears the
 * list before fetching, while onLoadAction appends the next page, with the page number and size
 * supplied by the delegate. isExpandDetails flips the expanded flag on matching tweets and
 * republishes the same list. onDestroy cancels requests tagged with this presenter and releases
 * the list and the delegate.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   :今日特推绑定朋友圈
 */

public class BReleaseTweetBindTweetsPresenter {

    /**
     * Holds tweets from every page loaded so far, and is cleared only by a refresh or onDestroy.
     */
    private List<Tweets> mTweetsList;
    /**
     * "tweetBusinessList" selects the merchant endpoint, and any other non-empty value selects the
     * account endpoint. It must not be null, because isEmpty is called on it.
     */
    private String mRes;
    private ITweetBindTweetsDelegate delegate;

    public BReleaseTweetBindTweetsPresenter(ITweetBindTweetsDelegate delegate,String res) {
        mTweetsList = new ArrayList<>();
        this.delegate = null;
        mRes = "";
        this.delegate = delegate;
        this.mRes = res;
    }

    /*下拉刷新的时候将原数据清除，重新请求网络数据*/
    public void onRefreshAction() {
        // The null check covers the state left after onDestroy.
        if (mTweetsList != null) {
            mTweetsList.clear();
        }

        getTweetsListAction();
    }

    /**
     * Appends without clearing, so the delegate's page must already point past the last page
     * loaded.
     */
    public void onLoadAction() {
        getTweetsListAction();
    }

    /*请求推文数据(商家/用户的推文)*/
    public void getTweetsListAction() {
        if (delegate == null) {
            return;
        }

        if (mRes.isEmpty()) {
            delegate.loadError("资源类型出错！");
            return;
        }

        // Paging values come from the delegate; the description and account filters are always
        // sent empty.
        ContentValues values = new ContentValues();
        values.put("pageNumber", delegate.getPage());
        values.put("pageSize", delegate.getPageSize());
        values.put("moodDsc", "");
        values.put("accountId", "");

        String url = ""; //推文列表

        // For example, "tweetBusinessList" builds from tweetBusinessListUrl, and anything else
        // builds from tweetAccountListUrl.
        if (mRes.equals("tweetBusinessList")) {
            RequestBuilder builder = new RequestBuilder();
            url = builder.build(SupplierApiUrls.tweetBusinessListUrl, values);
        } else { //账户号
            RequestBuilder builder = new RequestBuilder();
            url = builder.build(SupplierApiUrls.tweetAccountListUrl, values);
        }

        LogManager.w("TAG", "url>>>>>>>>>>>>>>" + url);

        // The tag lets stopOkGoRequest and onDestroy cancel this request.
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getTweetsResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });

    }

    /*解析朋友圈数据*/
    private void getTweetsResult(String response) {
        LogManager.w("TAG", mRes+">>>>推文tweet>>>>>" + response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(delegate.getContext());
        // State 0 shows the server message and leaves the list untouched.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        // If lastPage can't be read, the exception is printed and isLastPage is skipped, but the
        // tweets are still parsed.
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If parsing fails or "list" is missing, nothing is added, but the current list is still
        // sent to the delegate.
        TweetsList list = JsonUitl.stringToObject(json.getData(),TweetsList.class);
        if (list != null && list.list != null)
            mTweetsList.addAll(list.list);
        delegate.setTweetsList(mTweetsList);

    }

    /*获取当前点击的朋友圈*/
    public Tweets getTweetsByPosition(int position) {
        // Throws if the position is outside the loaded list.
        return mTweetsList.get(position);
    }

    /*展开隐藏朋友圈*/
    public void isExpandDetails(Tweets tweets) {
        // Tweets whose tweetId equals the argument's tweetId get the opposite of the argument's
        // flag. The list is rebuilt in the same order into the same instance before
        // updateTweetsList is called.
        List<Tweets> list = new ArrayList<>();
        for (Tweets item : mTweetsList) {
            if (item.tweetId == tweets.tweetId) {
                item.setExpandDetails(!tweets.isExpandDetails);
            }
            list.add(item);
        }
        mTweetsList.clear();
        mTweetsList.addAll(list);
        delegate.updateTweetsList(mTweetsList);
    }

    /*取消网络请求*/
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Requests are cancelled first, so no response is parsed into the released list.
     */
    public void onDestroy() {

        stopOkGoRequest();

        if (mTweetsList != null) {
            mTweetsList.clear();
            mTweetsList = null;
        }

        delegate = null;
        mRes = "";
    }



    /*******************************************************************************************************/

    public interface ITweetBindTweetsDelegate extends DataView {

        /*设置绑定朋友圈信息*/
        void setTweetsList(List<Tweets> list);

        /*更新朋友圈*/
        void updateTweetsList(List<Tweets> list);

        /*判断获取的列表是否已经是分页的最后一页了*/
        void isLastPage(boolean last);

        /*获取当前的页码*/
        String getPage();

        /*获取当前的《分页显示个数/条》*/
        String getPageSize();

    }

    /**
     * Matches the data field's JSON object and its "list" array of tweets.
     */
    class TweetsList {
        public List<Tweets> list;
    }
}
