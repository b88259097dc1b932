/*
 * Sends a follow or unfollow request for a business and reports the outcome through a
 * CollectDelegate. onCollectAction stores the business's current follow state and sends one GET
 * carrying the business id. getCollectResult then uses that stored state to pick which success
 * callback to call. Requests are tagged with this presenter, so stopOkGoRequest and onDestroy can
 * cancel them.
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
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;

public class GSupplierCollectPresenter {

    private CollectDelegate delegate;
    /**
     * Records whether the business was already followed when the action started; true means the
     * reply is treated as an unfollow.
     */
    private boolean isCollect = false;


    public GSupplierCollectPresenter(CollectDelegate delegate) {
        this.delegate = delegate;

    }

    /**
     * Both directions call the same endpoint, and only isCollect decides which message follows.
     * Overlapping calls share this field, so a reply is always read against the value from the
     * latest call.
     */
    public void onCollectAction(String id, boolean isCollect) {
        if (delegate == null) {
            return;
        }
        this.isCollect = isCollect;

        ContentValues values = new ContentValues();
        values.put("businessId", id);

        String url = new RequestBuilder().buildUrl(SupplierApiUrls.collectBusinessUrl, values);

        ((GetRequest) OkGo.get(url)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getCollectResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络错误，请稍后重试");
                    }

                });

    }


    private void getCollectResult(String result) {
        LogManager.w("TAG", "collect>>>>>>" + result);

        BaseJson json = new BaseJson(result);
        // No token check is made here. State 0 passes the server message to loadError and skips
        // both success callbacks.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        if (isCollect) {
            delegate.cancelCollectSuccess("取消关注成功");
        } else {
            delegate.addCollectSuccess("关注成功");
        }

    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Pending requests are cancelled before the delegate is dropped, so no callback reaches the
     * delegate afterwards.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (delegate != null) {
            delegate = null;
        }
        isCollect = false;
    }


    public interface CollectDelegate extends DataView {

        void addCollectSuccess(String msg);//关注

        void cancelCollectSuccess(String msg);//取消关注

    }

}
