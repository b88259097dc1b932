/*
 * Fetches one tweet-details record by id over HTTP and passes its parts to a view delegate.
 * getDetaislAction sends a GET request tagged with the presenter. On success, getResult parses the
 * body, stores the details in mTweetDetails, then pushes the details, linked album, linked tweet
 * and product id to the delegate in that order. Every callback checks the delegate, which is the
 * shared state; onDestroy cancels tagged requests and nulls it, so responses that arrive later are
 * dropped.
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
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.TweetDetails;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

public class GGetTweetDetailsPresenter {
    /**
     * Null until the constructor sets it and null again after onDestroy; each entry point and
     * callback returns early when it is null.
     */
    private IGetDetailsDelegate delegate = null;//接口
    /**
     * Holds the last parsed details; getResult reads the linked album, tweet and product id back
     * through getTweetDetails after storing them here.
     */
    private TweetDetails mTweetDetails;//特推详情

    //构造方法,设置接口
    public GGetTweetDetailsPresenter(IGetDetailsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取特推详情
     */
    public void getDetaislAction(String id) {
        if (delegate == null) {
            return;
        }
        final ContentValues requestContent = new ContentValues();
        requestContent.put("id", id);

        GetRequest<String> request = OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.wordsProductUrl, requestContent));
        // The tag lets stopOkGoRequest cancel this request with cancelTag(this).
        request.<String>tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                //请求成功,表明能正常连接到服务器,但服务器返回结果有可能成功有可能失败
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                //请求失败,不能正常连接到服务器
                if (delegate == null) {
                    return;
                }
                // Only transport failures reach here; a reachable server that reports failure is
                // handled in getResult with the server's own message.
                delegate.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the loading indicator is hidden either
                // way.
                if (delegate != null) {
                    delegate.hideLoading();
                }
            }
        });
    }

    /**
     * 特推详情请求结果
     */
    private void getResult(String result) {
        LogManager.w("TAG", "getWordsProduct>>>>>>>>>>>>>>>" + result);

        if (delegate == null) {
            return;
        }
        BaseJson json = new BaseJson(result);
        // The token check runs on every reply, before the state is looked at.
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {//服务器返回结果失败
            delegate.loadError(json.getMsg());
            return;
        }
        // The details sit under the wordsProduct key of the data payload; they are stored before
        // the delegate calls so that getTweetDetails returns them below.
        setTweetDetails(JsonUitl.<TweetData>stringToObject(json.getData(), TweetData.class).wordsProduct);
        delegate.showTweetDetailsResult(mTweetDetails);

        //关联的专辑
        PhotoAlbum album = getTweetDetails().album;
        delegate.showAssociatedAlbum(album);

        //关联的特推
        Tweets tweet = getTweetDetails().tweet;
        delegate.showAssociatedTweets(tweet);

        //关联商品
        delegate.showAssociatedProduct(getTweetDetails().productId);
    }

    private void setTweetDetails(TweetDetails mTweetDetails) {
        this.mTweetDetails = mTweetDetails;
    }

    //获取特推详情
    public TweetDetails getTweetDetails() {
        return this.mTweetDetails;
    }

    /**
     * 停止okGo请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);//停止请求
    }

    /**
     * After this, getTweetDetails returns null and any request that still completes finds no
     * delegate.
     */
    public void onDestroy() {
        stopOkGoRequest();//停止请求
        delegate = null;//清空接口
        mTweetDetails = null;
    }


    /**
     * 请求接口
     */
    public interface IGetDetailsDelegate extends DataView {
        /**
         * 展示特推详情
         */
        void showTweetDetailsResult(TweetDetails details);

        /**
         * 展示关联专辑
         */
        void showAssociatedAlbum(PhotoAlbum album);

        /**
         * 展示关联特推
         */
        void showAssociatedTweets(Tweets tweet);

        /**
         * 展示关联商品
         */
        void showAssociatedProduct(long productId);
    }

    /*特推详情结果*/
    private class TweetData {
        /**
         * Filled by JsonUitl from the data payload by field name.
         */
        public TweetDetails wordsProduct;
    }
}
