/*
 * Fetches the destinations for one board id and passes them to DestinationDelegate. An empty id is
 * reported as an error, and no request is sent for it. The response is wrapped in BaseJson and
 * token-checked. State 0 reports the server message; otherwise the parsed destinationList is
 * forwarded unchanged. onDestroy cancels the tagged request and drops the delegate, so later calls
 * return early.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Destination;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.List;

public class GGetDestinationPresenter {
    private DestinationDelegate delegate = null;

    public GGetDestinationPresenter(DestinationDelegate delegate) {
        this.delegate = delegate;
    }

    public void getDestinationAction(String boardId) {
        if(delegate == null)
            return;
        // This returns before any request is made, so onFinish never runs on this path and
        // hideLoading is not called by this presenter.
        if(boardId.isEmpty()) {
            delegate.loadError("二级版块id不能为空");
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("boardId",boardId);
        // The board id is the only parameter given to RequestBuilder for the destination list URL.
        GetRequest request = (GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.productDestinationListUrl, cv))
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getDestinationListResult(response.body());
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

    private void getDestinationListResult(String s) {
        // Logs the raw response body before parsing.
        LogManager.w("TAG","response>>>>>>>"+s);
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
        } else {
            // Destinations mirrors the data object; its destinationList field is passed to the
            // delegate as parsed.
            Destinations data = JsonUitl.stringToObject(baseJson.getData(),Destinations.class);
            delegate.setDestinationList(data.destinationList);
        }
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Nulling the delegate makes any later getDestinationAction call return at its first check.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if(delegate!=null){
            delegate = null;
        }
    }

    public class Destinations{
        public List<Destination> destinationList;
    }

    public interface DestinationDelegate extends DataView{
        void setDestinationList(List<Destination> destinationList);
    }
}
