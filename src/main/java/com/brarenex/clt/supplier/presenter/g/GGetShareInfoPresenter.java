/*
 * Fetches share information for a set of product ids, sent as one ids parameter, and passes the
 * resulting list to the delegate. The stored list is cleared when each request is sent. On
 * success, the reply's shareInfoList is appended to it and the same list is handed to
 * setShareInfoResult. onFinish hides loading after any outcome, and onDestroy cancels the tagged
 * request and clears the delegate.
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
import com.brarenex.clt.supplier.bean.ShareInfo;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

public class GGetShareInfoPresenter {

    private ShareInfoDelegate delegate = null;
    /**
     * This list is passed to the delegate by reference, and it is emptied at the start of every
     * new request.
     */
    private List<ShareInfo> mShareInfoList;
    public GGetShareInfoPresenter(ShareInfoDelegate delegate){
        this.delegate = delegate;
        this.mShareInfoList = new ArrayList<>();
    }

    public void getShareMsgInfoAction(String productIds){
        if (delegate == null){
            return;
        }
        // Clearing happens at send time. The view's list therefore empties immediately, even if
        // the request later fails.
        if (mShareInfoList.size() > 0){
            mShareInfoList.clear();
        }
        ContentValues values = new ContentValues();
        // productIds goes out as a single string value. Any joining of several ids is left to the
        // caller.
        values.put("ids",productIds);
        ((GetRequest) OkGo.get(new RequestBuilder().build(SupplierApiUrls.shareInfoUrl,values)).tag(this)).execute(new StringCallback(){
            @Override
            public void onSuccess(Response<String> response) {
                getShareMsgResult(response.body());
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

    private void getShareMsgResult(String json){
        LogManager.w("TAG", "分享参数>>>>>>>>>>>>>>>"+json);
        // Unlike the other result handlers here, this one checks for a missing delegate before the
        // token check uses it.
        if(delegate == null){
            return;
        }
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        if(baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // The data must contain a shareInfoList key that matches the ShareData field.
        ShareData data = JsonUitl.stringToObject(baseJson.getData(), GGetShareInfoPresenter.ShareData.class);
        List<ShareInfo> list = data.shareInfoList;
        // A reply without the list returns before setShareInfoResult. The list stays empty from
        // the clear made when the request was sent.
        if(list == null){
            return;
        }
        setShareInfoList(list);
        delegate.setShareInfoResult(getShareInfoList());
    }

    class ShareData{
        public List<ShareInfo> shareInfoList;
    }

    /**
     * addAll appends. Replacement relies on the clear in getShareMsgInfoAction.
     */
    public void setShareInfoList(List<ShareInfo> list){
        mShareInfoList.addAll(list);
    }

    /**
     * This returns the stored list itself, so callers see later clears and appends.
     */
    public List<ShareInfo> getShareInfoList(){
        return mShareInfoList;
    }

    /**
     * 停止请求
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Unlike the other presenters here, the share list is not cleared or nulled. Only the request
     * is cancelled and the delegate dropped.
     */
    public void onDestroy(){
        stopOkGoRequest();
        delegate = null;
    }

    public interface ShareInfoDelegate extends DataView{
        void setShareInfoResult(List<ShareInfo> data);
    }

}
