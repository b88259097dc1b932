/*
 * Deletes an album or a tweet on the server with a GET request and hands the outcome to a
 * DeletePhotoDelegate. Both action methods fill ContentValues, build the URL through
 * RequestBuilder and tag the request with the presenter. Their callbacks share getDeleteResult,
 * loadError and hideLoading, so the callback does not tell the delegate which kind of deletion
 * finished. onDestroy cancels tagged requests and drops the delegate, after which both actions
 * return without sending anything.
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

/**
 * description： 删除相册
 */
public class GPhotoDeletePresenter {

    private DeletePhotoDelegate delegate = null;

    public interface DeletePhotoDelegate extends DataView {
        void showDeleteResult(String result);
    }

    public GPhotoDeletePresenter(DeletePhotoDelegate delegate) {
        this.delegate = delegate;
    }


    /**
     * A type of "business" picks delAlbumUrl and any other value picks delAccountAlbumUrl; both
     * send id as albumId. type must not be null, because equals is called on it.
     */
    public void onDeleteAction(String type, String id) {
        if (delegate == null)
            return;
        ContentValues cv = new ContentValues();
        cv.put("albumId", id);

        RequestBuilder rb = new RequestBuilder();
        OkGo.<String>get((type.equals("business") ?
                rb.buildUrl(SupplierApiUrls.delAlbumUrl, cv) :
                rb.buildUrl(SupplierApiUrls.delAccountAlbumUrl, cv)
        )).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getDeleteResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });
    }

    /**
     * Sends id as "tweetId" and tweetType as "tweetType". The result shares getDeleteResult with album
     * deletion, so both arrive at showDeleteResult.
     */
    public void onDeleteTweetsAction(String tweetType, String id) {
        if (delegate == null)
            return;
        ContentValues cv = new ContentValues();
        cv.put("tweetId", id);
        cv.put("tweetType", tweetType);

        RequestBuilder requestBuilder = new RequestBuilder();
        OkGo.<String>get(requestBuilder.buildUrl(SupplierApiUrls.deleteTweetUrl, cv)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getDeleteResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });
    }

    /**
     * Parses the reply with BaseJson and runs the token check before testing the state. State 0
     * sends the server message to loadError; any other state passes the same message to
     * showDeleteResult.
     */
    private void getDeleteResult(String result) {
        LogManager.w("TAG", "delAlbum>>>>>>>>>>>>>>>" + result);

        BaseJson bj = new BaseJson(result);
        bj.onCheckToken(delegate.getContext());
        if (bj.getState() == 0) {
            delegate.loadError(bj.getMsg());
            return;
        }
        delegate.showDeleteResult(bj.getMsg());
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Pending requests tagged with this presenter are cancelled first. The delegate is then
     * cleared, so the null guard in both action methods turns later calls into no-ops.
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }

}
