/*
 * Sends an album id, a type and an isSync flag to the album sync endpoint, then reports the
 * outcome to a delegate view. onSyncAction builds the query and tags the request with this
 * presenter, so stopOkGoRequest can cancel it. It routes a successful body to getSyncResult, which
 * checks the token and state before calling showSyncResult. Network failures go to loadError, and
 * hideLoading runs after either outcome. onDestroy cancels pending requests and drops the
 * delegate, after which onSyncAction does nothing.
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
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;

public class BPhotoSyncCLQPresenter {

    public BPhotoSyncCLQPresenter(PhotoSyncCLQDelegate delegate) {
        this.delegate = delegate;
    }

    private PhotoSyncCLQDelegate delegate = null;

    public void onSyncAction(String albumId,int type,boolean isSync){
        // Returns before any request once onDestroy has cleared the delegate, because every
        // callback below calls the delegate without checking it.
        if (delegate==null)return;
        ContentValues values = new ContentValues();
        values.put("id",albumId);
        values.put("type",type);
        values.put("isSync",isSync);
        String reqUrl = new RequestBuilder().buildUrl(SupplierApiUrls.syncAlbumRingUrl,values);
        ((GetRequest) OkGo.get(reqUrl)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getSyncResult(response.body());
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

    private void getSyncResult(String res) {
        LogManager.w("TAG", "syncAlbumRing>>>>>>>>>>>>>>>" + res);
        BaseJson json = new BaseJson(res);
        json.onCheckToken(delegate.getContext());
        // A state of 0 means the server rejected the call, so its message is shown as an error and
        // no success is reported.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        String msg = json.getMsg();
        // A missing or empty server message is replaced by a default success text, so
        // showSyncResult always receives something to show.
        if (msg==null || msg.isEmpty())
            msg = "操作成功！";
         delegate.showSyncResult(msg);
    }

    public interface PhotoSyncCLQDelegate extends DataView {
        void showSyncResult(String msg);
    }

        /** 取消当前的网络请求 */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }
}
