/*
 * Requests the details of one photo album by its albumId and runs the shared reply checks. The
 * reply body is logged and token-checked. A state of 0 is reported through loadError with the
 * server message. onFinish hides the loading indicator whatever the outcome, and onDestroy cancels
 * the tagged request and drops the delegate.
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
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;

public class GGetPhotoDetailsPresenter {

    private GetPhotoDetailsDelegate delegate = null;
    public GGetPhotoDetailsPresenter(GetPhotoDetailsDelegate delegate){
        this.delegate = delegate;
    }

    public void onPhotoDetailsAction(String albumId){
        if(delegate == null){
            return;
        }
        ContentValues values = new ContentValues();
        // albumId is sent as given, with no check for null or empty input.
        values.put("albumId",albumId);
        ((GetRequest) OkGo.get(new RequestBuilder().build(SupplierApiUrls.albumUrl,values)).tag(this)).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                getPhotoDetailsResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络错误,请稍后重试");
            }

            // This runs after success and after error alike, so loading is hidden even when the
            // reply is rejected.
            @Override
            public void onFinish() {
                delegate.hideLoading();
            }
        });
    }

    private void getPhotoDetailsResult(String json){
        LogManager.w("TAG", "相册详情>>>>>>>>>>>>>>>"+json);
        BaseJson baseJson = new BaseJson(json);
        // The token check comes before the state check, as in the other presenters here.
        baseJson.onCheckToken(delegate.getContext());
        if(baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }
    }

    /**
     * 停止请求
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancel first, so callbacks that dereference the delegate do not run after it is nulled.
     */
    public void onDestroy(){
        stopOkGoRequest();
        delegate = null;
    }

    public interface GetPhotoDetailsDelegate extends DataView {
        void showPhotoDetailsResult(PhotoAlbum data);
    }

}
