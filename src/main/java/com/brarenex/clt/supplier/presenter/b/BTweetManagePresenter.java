/*
 * Loads a paged list of tweets from the server, deletes a tweet by id, and reports results through
 * IManageTweetDelegate. A refresh clears the accumulated list and then fetches. A load fetches
 * again and appends, using the page number and size the delegate returns at that moment, so the
 * view is expected to advance its page before calling onLoadAction. Each response is wrapped in
 * BaseJson, token-checked, and treated as an error when its state is 0. Requests are tagged with
 * this presenter, so stopOkGoRequest and onDestroy cancel all of them at once.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Tweet;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BTweetManagePresenter {
    private IManageTweetDelegate delegate = null;
    /**
     * Holds the items of every page fetched since the last refresh; the delegate is given this
     * same instance.
     */
    private List<Tweet> tweetList ;

    public BTweetManagePresenter(IManageTweetDelegate delegate) {
        this.delegate = delegate;
        tweetList = new ArrayList<>();
    }

    public void onRefreshAction() {
        // Clearing before the fetch makes the first page replace the old items instead of being
        // appended after them.
        if(tweetList!=null)
            tweetList.clear();
        getTweetListAction();
    }

    public void onLoadAction() {
        getTweetListAction();
    }

    private void getTweetListAction() {
        if(delegate == null)
            return;
        ContentValues cv = new ContentValues();
        cv.put("pageNumber", delegate.getPage());
        cv.put("pageSize", delegate.getPageSize());
        // Tagging with this presenter lets cancelTag(this) in stopOkGoRequest drop the request.
        GetRequest request = (GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.wordsManageListUrl, cv))
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getTweetListResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                // OkGo calls onFinish after either onSuccess or onError, so the loading indicator
                // is hidden in both cases.
                delegate.hideLoading();
            }
        });
    }

    private void getTweetListResult(String s) {
        // Skips the result entirely when the delegate or its context is gone.
        if(delegate==null || delegate.getContext()==null)
            return;
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
        } else {
            try {
                // The lastPage flag is read directly from the raw data object. A JSON failure here
                // is only printed, and the list is still parsed below.
                boolean isLast = new JSONObject(baseJson.getData()).getBoolean("lastPage");
                delegate.isLastPage(isLast);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TweetData tweetData = JsonUitl.stringToObject(baseJson.getData(),TweetData.class);
            // If the data has no list, the earlier items stay and the delegate still receives the
            // unchanged list.
            if (tweetData != null && tweetData.list != null)
                tweetList.addAll(tweetData.list);
            delegate.setTweetList(tweetList);
        }
    }

    /**
     * Posts the id to the delete endpoint. tweetList is not modified here; success is reported
     * only through delSuccess.
     */
    public void onOperationProduct(String id) {
        if(delegate == null)
            return;
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        PostRequest request = (PostRequest) OkGo.post(new RequestBuilder().buildUrl(SupplierApiUrls.deleteWordsUrl, cv))
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BaseJson baseJson = new BaseJson(response.body());
                baseJson.onCheckToken(delegate.getContext());
                if (baseJson.getState() == 0) {
                    delegate.loadError(baseJson.getMsg());
                } else {
                    delegate.delSuccess("删除成功！");
                }
            }

            @Override
            public void onFinish() {
                delegate.hideLoading();
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络出错，请稍后重试");
            }
        });
    }

    /**
     * The position indexes the whole accumulated list, e.g. position 12 with a page size of 10 is
     * the third item of page two. The method returns null only after onDestroy has cleared the
     * list.
     */
    public Tweet getSelectTweetByPosition(int position) {
        if(tweetList!=null){
            return tweetList.get(position);
        }else
            return null;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * After this call getSelectTweetByPosition returns null and the delegate is kept.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if(tweetList!=null){
            tweetList.clear();
            tweetList=null;
        }
    }

    /**
     * Mirrors the response data object; only its list field is read.
     */
    public class TweetData{
        public List<Tweet> list;
    }

    public interface IManageTweetDelegate extends DataView {
        void setTweetList(List<Tweet> tweetList);
        void delSuccess(String msg);
        String getPage();
        String getPageSize();
        void isLastPage(boolean isLast);
    }
}
