/*
 * Pages through tweet lists for a business or an account, chosen by the resource type given at
 * construction, and holds the accumulated tweets for the view. Refresh and search clear the held
 * list and raise a generation counter before requesting, while load-more appends the next page.
 * getTweetsListAction always sends paging, the search text and the selected account, and adds
 * businessId only for the business type. getTweetsResult updates the total and last-page flag,
 * appends the page and hands the whole list back. Selection, expand toggling and getTotalRow read
 * the same state, and onDestroy cancels requests and nulls the list and the view.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.photo.IGGetTweetsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GGetTweetsListPresenter extends BasePresenter<IGGetTweetsViewInfo> {
    private List<Tweets> mTweetsList = new ArrayList<>();
    /**
     * Set by search and cleared by refresh; while it is set, an empty result does not show the
     * empty view.
     */
    private boolean isSearch = false;
    /**
     * Empty when no account is selected; even then it is still sent as the accountId parameter.
     */
    private String mSelectedAcountId = "";//当前所选的品牌ID
    /**
     * "tweetBusinessList" selects the business endpoint and adds businessId. Any other non-empty
     * value uses the account endpoint, and an empty value makes every request report an error.
     */
    private String mRes = "";//资源类型
    private IGGetTweetsViewInfo mViewInfo = null;

    private Tweets mSelectTweets = null;

    private int totalRow;//总记录数

    /**
     * Raised by refresh and search. The callbacks compare it with the value captured at send time
     * and drop responses that belong to an earlier query.
     */
    private int mListGeneration = 0;

    public GGetTweetsListPresenter(IGGetTweetsViewInfo viewInfo, String res) {
        this.mViewInfo = viewInfo;
        mRes = res;
    }

    /**
     * 获取刷新操作
     */
    public void onRefreshAction() {
        isSearch = false;
        mListGeneration++;
        if (mTweetsList != null)
            mTweetsList.clear();
        getTweetsListAction();
    }

    /**
     * 获取加载操作
     */
    public void onLoadAction() {
        // Leaves the list and the generation as they are, so the fetched page is appended to the
        // current items.
        getTweetsListAction();
    }

    public void onSearchAction() {
        mListGeneration++;
        if (mTweetsList != null)
            mTweetsList.clear();
        isSearch = true;
        getTweetsListAction();
    }

    /**
     * 全部推文
     */
    public void getTweetsListAction() {
        if (mViewInfo == null) return;
        if (mRes.isEmpty()) {
            mViewInfo.loadError("资源类型出错！");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pageNumber", mViewInfo.getPageNumber());
        values.put("pageSize", mViewInfo.getPageSize());
        // businessId is added for the business type even when it is empty, and moodDsc and
        // accountId are always put.
        if (mRes.equals("tweetBusinessList"))
            values.put("businessId", mViewInfo.getBusinessId());
        values.put("moodDsc", mViewInfo.getMoodDsc());//搜索条件
        values.put("accountId", mSelectedAcountId);//账户ID

        String url;
        if (mRes.equals("tweetBusinessList"))
            url = new RequestBuilder().buildUrl(SupplierApiUrls.tweetBusinessListUrl, values);
        else//tweetAccountList
            url = new RequestBuilder().buildUrl(SupplierApiUrls.tweetAccountListUrl, values);
        LogManager.w("TAG", "url>>>>>>>>>>>>>>" + url);
        final int generation = mListGeneration;
        ((GetRequest) OkGo.get(url)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Drops a response whose query was replaced by a later refresh or search,
                        // so an old page is not mixed into the new list.
                        if (generation != mListGeneration) return;
                        getTweetsResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mViewInfo.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mViewInfo.hideLoading();
                    }
                });
    }

    /**
     * 内部类
     */
    class TweetsList {
        public List<Tweets> list;
    }

    private void getTweetsResult(String res) {
        LogManager.w("TAG", mRes + ">>>>推文tweet>>>>>" + res);
        BaseJson json = new BaseJson(res);
        json.onCheckToken(mViewInfo.getContext());
        if (json.getState() == 0) {
            mViewInfo.loadError(json.getMsg());
            return;
        }
        //记录当前数据是否是最后一页
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            totalRow = jsonObject.getInt("totalRow");
            mViewInfo.updateTitle("" + totalRow);
            mViewInfo.isLastPage(isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TweetsList list = JsonUitl.stringToObject(json.getData(), TweetsList.class);
        if (list != null && list.list != null)
            mTweetsList.addAll(list.list);
        mViewInfo.setTweetsList(mTweetsList);
        // Example: a refresh returning no tweets shows the empty view, while a search returning
        // none hides it.
        if (!isSearch && mTweetsList.size() == 0)
            mViewInfo.showEmptyView(true);
        else
            mViewInfo.showEmptyView(false);
    }

    public Tweets getTweetsByPosition(int adapterPosition) {
            // An out-of-range position throws IndexOutOfBoundsException; otherwise the tweet
            // returned is also stored for getSelectTweets.
            mSelectTweets = mTweetsList.get(adapterPosition);
        return mSelectTweets;
    }

    public Tweets getSelectTweets() {
        return mSelectTweets;
    }

    public int getTotalRow() {
        return totalRow;
    }

    /**
     * Every held tweet with a matching tweetId is set to the opposite of the passed tweet's flag;
     * order is kept and the list is pushed to updateTweetsList.
     */
    public void isExpandDetails(Tweets tweets) {
        List<Tweets> list = new ArrayList<>();
        for (Tweets mTweets : mTweetsList) {
            if (mTweets.tweetId == tweets.tweetId) {
                mTweets.setExpandDetails(!tweets.isExpandDetails);
            }
            list.add(mTweets);
        }
        mTweetsList.clear();
        mTweetsList.addAll(list);
        mViewInfo.updateTweetsList(mTweetsList);
    }

    /** 设置当前选中的品牌 */
    public void setSelectedTweetsAcount(long id) {
        // Example: id 7 becomes "7", and id 0 becomes "", which is then sent as an empty
        // accountId.
        mSelectedAcountId = "" + id;
        if (id==0)
            mSelectedAcountId = "";
    }


    /**
     * 取消当前的网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 视图真正销毁时调用
     */
    public void onDestroy() {
        // Cancels tagged requests before clearing the view and list that the callbacks use; mRes
        // is left unchanged.
        stopOkGoRequest();
        if (mTweetsList != null) {
            mTweetsList.clear();
            mTweetsList = null;
        }
        mViewInfo = null;
        mSelectTweets = null;
        isSearch = false;
        totalRow = 0;
    }
}
