/*
 * Adds an account to the collection through one GET request and reports the server's message to a
 * delegate. addCollectAction tags the request with this presenter, so stopOkGoRequest can cancel
 * it. A success body is token-checked and, unless its state is 0, its message is passed to
 * addCollectSuccess. Network failures go to loadError, and hideLoading runs after either outcome.
 * All callbacks go to the delegate given to the constructor, and onDestroy cancels requests and
 * drops that delegate, after which addCollectAction does nothing.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.photo.IUPhotoFocusViewInfo;

public class GPhotoAddCollectPresenter extends BasePresenter<IUPhotoFocusViewInfo>{
    private AddCollectDelegate delegate = null;

    public GPhotoAddCollectPresenter(AddCollectDelegate delegate) {
        this.delegate = delegate;
    }

    /** 添加收藏的请求方法 */
    public void addCollectAction(String accountId) {
        // Skips the request after onDestroy, because every callback calls the delegate without a
        // null check.
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        values.put("accountId", accountId);
        String reqUrl = new RequestBuilder().buildUrl(SupplierApiUrls.addCollectUrl, values);
        ((GetRequest) OkGo.get(reqUrl)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getAddCollectResult(response.body());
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

    private void getAddCollectResult(String res) {
        LogManager.w("TAG", "my>>addCollect>>>>>>>" + res);
        BaseJson json = new BaseJson(res);
        json.onCheckToken(delegate.getContext());
        // State 0 shows the server message as an error; otherwise the same message field is passed
        // on as the success text.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        delegate.addCollectSuccess(json.getMsg());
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
        stopOkGoRequest();
        if (delegate!=null)
            delegate = null;
    }

    public interface AddCollectDelegate extends DataView {
        void addCollectSuccess(String msg);
    }
}
