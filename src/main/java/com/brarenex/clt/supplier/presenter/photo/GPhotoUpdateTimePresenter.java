/*
 * Asks the server to refresh the update time of an album or a tweet and reports the outcome to a
 * delegate. Both actions build a GET URL through RequestBuilder and tag the request with this
 * presenter, so stopOkGoRequest can cancel it. The response body goes through getResult, which
 * sends a zero state to loadError and any other state to showUpdateTimeResult. The delegate is the
 * only shared state: onDestroy cancels pending requests and clears it, and each callback checks it
 * for null first, so responses that arrive after destruction are dropped.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.utils.LogManager;

public class GPhotoUpdateTimePresenter {

    /**
     * Set by the constructor and cleared by onDestroy; while it is null, actions do nothing and
     * callbacks ignore their responses.
     */
    private UpdateTimePhotoDelegate delegate = null;

    public GPhotoUpdateTimePresenter(UpdateTimePhotoDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * albumType picks the endpoint. Only "business" uses the plain update-time URL; every other value
     * uses the account one. albumType must not be null.
     */
    public void onUpdateTimeAction(String albumType,String albumId) {
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        values.put("albumId", albumId);
        String url = SupplierApiUrls.refaceUpdateTimeUrl;
        if (!albumType.equals("business"))
            url = SupplierApiUrls.refaceAccountUpdateTimeUrl;
        OkGo.<String>get(new RequestBuilder().buildUrl(url, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
               // onFinish runs after either success or error, so the loading indicator is hidden
               // in both cases.
               if (delegate == null) return;
               delegate.hideLoading();
            }
        });
    }

    /**
     * Same flow as onUpdateTimeAction, but always against the tweet endpoint, with both tweetId
     * and tweetType sent as query values.
     */
    public void onUpdateTimeToTweetsAction(String tweetType, String tweetId) {
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        values.put("tweetId", tweetId);
        values.put("tweetType", tweetType);

        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.refaceTweetUpdateTimeUrl, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                if (delegate == null) return;
                delegate.hideLoading();
            }
        });

    }


    /**
     * Only reached from success callbacks that have already checked the delegate, so delegate is
     * non-null here. onCheckToken gets the context before the state is tested, so it runs for
     * failed states as well.
     */
    private void getResult(String response) {
        LogManager.w("TAG", "refaceUpdateTime>>>>>>>>>>>>>>>" + response);
        BaseJson entity = new BaseJson(response);
        entity.onCheckToken(delegate.getContext());
        if (entity.getState() == 0) {
            delegate.loadError(entity.getMsg());
            return;
        }
        delegate.showUpdateTimeResult(entity.getMsg());
    }


    public interface UpdateTimePhotoDelegate extends DataView {

        void showUpdateTimeResult(String result);
    }

    /**
     * 取消 OkGo 网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }

}
