/*
 * Fetches the name-card image address from the server, stores the full address in mCardImgUrl, and
 * can pass it to BaseSaveImgUtil to save the image. getCardUrlAction starts a GET tagged with this
 * presenter. getCardImgUrlResult handles the response and reports either setCardImgUrl or
 * loadError to the delegate, and hideLoading runs in onFinish once the request ends. onDestroy
 * cancels the requests carrying this tag and drops the delegate, after which getCardUrlAction
 * returns without doing anything.
 */
package com.brarenex.clt.supplier.presenter.card;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.card.BaseCard;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.BaseSaveImgUtil;
import com.brarenex.clt.supplier.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CardImgUrlPresenter {
    private String mCardImgUrl = "";
    private IGetCardImgUrlDelegate delegate = null;
    private BaseSaveImgUtil saveImgUtil = null;

    public CardImgUrlPresenter(IGetCardImgUrlDelegate delegate){
        this.delegate = delegate;
    }

    public void getCardUrlAction(){
        if (delegate == null) return;

        // This endpoint takes no query parameters, so buildUrl receives null.
        ContentValues values = null;
        RequestBuilder builder = new RequestBuilder();
        ((GetRequest) OkGo.get(builder.buildUrl(SupplierApiUrls.nameCardImageUrl, values)).tag(this)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getCardImgUrlResult(response.body());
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

    private void getCardImgUrlResult(String result){
        LogManager.w2length("TAG","我的名片信息>>>>>>>>>"+result);
        BaseJson json = new BaseJson(result);
        // The token check runs before the state check, so it also sees responses that are then
        // rejected as failures.
        json.onCheckToken(delegate.getContext());
        // A state of 0 is the only value treated as failure, and the server's message is shown as
        // it is.
        if (json.getState() == 0){
            delegate.loadError(json.getMsg());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            // The server's relative path gets the host prefix. If parsing fails, mCardImgUrl keeps
            // its previous value ("" before any success), and the delegate gets a load error instead.
            mCardImgUrl = "http://api.supplier.example/" + jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
            delegate.loadError("数据解析错误，请稍后重试");
            return;
        }
        setCardImgUrl(mCardImgUrl);
        delegate.setCardImgUrl(getCardImgUrl());
    }

    private void setCardImgUrl(String url){
        mCardImgUrl = url;
    }
    public String getCardImgUrl(){
        return mCardImgUrl;
    }

    /**
     * Creates one BaseSaveImgUtil on first use and reuses it. It saves whatever address is
     * current, which is the initial empty string until a fetch has succeeded.
     */
    public void onSaveImgToSDCard(){
        if (saveImgUtil == null){
            saveImgUtil = new BaseSaveImgUtil(delegate.getContext());
        }
        saveImgUtil.onSaveAction(getCardImgUrl());
    }

    //停止网络请求
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }
    public void onDestroy(){
        stopOkGoRequest();
        if (delegate != null){
            delegate = null;
        }
    }
    /**
     * The view receives the full address through setCardImgUrl after a successful parse; errors
     * and hideLoading come through DataView.
     */
    public interface IGetCardImgUrlDelegate extends DataView {
        void setCardImgUrl(String url);
    }
    class MyCardData{
        public BaseCard nameCard;
    }
}
