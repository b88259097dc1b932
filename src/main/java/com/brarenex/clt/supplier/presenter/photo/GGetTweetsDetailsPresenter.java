/*
 * Loads one tweet's details by type and id, and keeps the parsed tweet as the current selection.
 * getTweetsDetailsAction sends a GET tagged with this presenter. getTweetsDetailsResult checks the
 * success body's token and state, parses it whole into the TweetsData wrapper, stores the result
 * and passes it to setTweetsDetails. Network errors go to loadError, and hideLoading follows
 * either outcome. getSelectedTweets returns the last stored tweet or null, and onDestroy cancels
 * requests and clears the delegate and the stored tweet.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

public class GGetTweetsDetailsPresenter {
    private ITweetsDetailsDelegate mTweetsDelegate;
    /**
     * Set only by a successful details response; it is null before that and after onDestroy.
     */
    private Tweets mSelectedTweets = null;//当前选中的推文对象

    public GGetTweetsDetailsPresenter(ITweetsDetailsDelegate delegate) {
        this.mTweetsDelegate = delegate;
    }

    /**
     * 获取推文详情信息
     */
    public void getTweetsDetailsAction(String tweetType, String tweetId) {
        // Returns after onDestroy has cleared the delegate, because the callbacks use it without a
        // check.
        if (mTweetsDelegate == null) return;
        ContentValues values = new ContentValues();
        values.put("tweetType", tweetType);
        values.put("tweetId", tweetId);
        String reqUrl = new RequestBuilder().buildUrl(SupplierApiUrls.getTweetUrl, values);
        ((GetRequest) OkGo.get(reqUrl)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getTweetsDetailsResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mTweetsDelegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mTweetsDelegate.hideLoading();
                    }
                });
    }

    private void getTweetsDetailsResult(String res) {
        LogManager.w("TAG", "tweet>>getTweet>>>>>>>" + res);
        BaseJson json = new BaseJson(res);
        json.onCheckToken(mTweetsDelegate.getContext());
        // State 0 reports the server message as an error and keeps the previously stored tweet.
        if (json.getState() == 0) {
            mTweetsDelegate.loadError(json.getMsg());
            return;
        }
        // The whole response is parsed, so the tweet comes from its top-level "data" key.
        TweetsData tweetsData = JsonUitl.stringToObject(res, TweetsData.class);
        mSelectedTweets = tweetsData.data;
        mTweetsDelegate.setTweetsDetails(mSelectedTweets);
    }

    /**
     * Wrapper that gives the JSON utility a "data" field of type Tweets to fill.
     */
    class TweetsData {
        public Tweets data;
    }

    /** 获取当前选中的推文 */
    public Tweets getSelectedTweets() {
        return mSelectedTweets;
    }

    /** 取消当前的网络请求 */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        mTweetsDelegate = null;
        if (mSelectedTweets!=null)
            mSelectedTweets = null;
    }

    public interface ITweetsDetailsDelegate extends DataView {
        void setTweetsDetails(Tweets tweets);
    }
}
