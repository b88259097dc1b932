/*
 * Sends a GET to the delete-collect endpoint with the given id as accountId and reports the
 * outcome through DelCollectDelegate. delCollectAction builds the request. Its callback passes a
 * successful body to getDelCollectResult, which parses it with BaseJson and calls either loadError
 * or delCollectSuccess, and onFinish hides loading. Requests are tagged with the presenter, so
 * stopOkGoRequest and onDestroy cancel whatever is still pending.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.photo.IUPhotoFocusViewInfo;

public class GPhotoDelCollectPresenter extends BasePresenter<IUPhotoFocusViewInfo> {

    private DelCollectDelegate delegate;

    public GPhotoDelCollectPresenter(DelCollectDelegate delegate) {
        this.delegate = delegate;
    }

    public void delCollectAction(String id) {

        // With no delegate no request is sent, since every result path reports through it; after
        // onDestroy this makes the call a no-op.
        if (delegate == null) return;

        ContentValues cv = new ContentValues();
        cv.put("accountId", id);

        RequestBuilder rb = new RequestBuilder();
        OkGo.<String>get(rb.buildUrl(
                SupplierApiUrls.delCollectUrl,
                cv)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getDelCollectResult(response.body());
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

    private void getDelCollectResult(String result) {
        LogManager.w("TAG", "my>>delCollect>>>>>>>" + result);

        BaseJson bj = new BaseJson(result);
        bj.onCheckToken(delegate.getContext());
        // State 0 is treated as failure and the server message goes to loadError; any other state
        // counts as success. The token check above runs first, so it sees failure replies too.
        if (bj.getState() == 0) {
            delegate.loadError(bj.getMsg());
            return;
        }
        delegate.delCollectSuccess(bj.getMsg());
    }

    public interface DelCollectDelegate extends DataView {
        void delCollectSuccess(String result);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (delegate != null) {
            delegate = null;
        }
    }
}
