/*
 * Fetches the signed-in user's own name card through a parameterless GET tagged with this
 * presenter. getMyCardResult checks the token, rejects a state of 0 through loadError, and
 * otherwise parses the card from the data field. It stores the card in mCard and hands it to
 * setCardData. hideLoading runs in onFinish after success or failure. onDestroy cancels the tagged
 * requests and clears the delegate.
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
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

public class MyCardPresenter {
    private BaseCard mCard = null;
    private IGetMyCardDelegate delegate = null;

    public MyCardPresenter(IGetMyCardDelegate delegate){
        this.delegate = delegate;
    }

    public void getMyCardAction(){
        if (delegate == null) return;
        // The endpoint takes no query parameters, so buildUrl receives null.
        ContentValues values = null;
        RequestBuilder builder = new RequestBuilder();
        ((GetRequest) OkGo.get(builder.buildUrl(SupplierApiUrls.myNameCardUrl, values)).tag(this)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getMyCardResult(response.body());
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

    private void getMyCardResult(String result){
        LogManager.w2length("TAG","我的名片信息>>>>>>>>>"+result);
        BaseJson json = new BaseJson(result);
        // The token check comes before the state check, so rejected responses are checked too.
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0){
            delegate.loadError(json.getMsg());
            return;
        }
        // The card is read from a nameCard key inside the data field.
        MyCardData cardData = JsonUitl.stringToObject(json.getData(),MyCardData.class);
        BaseCard nameCard = cardData.nameCard;
        // getCard returns null until one of these responses has succeeded.
        setCard(nameCard);
        delegate.setCardData(nameCard);
    }

    private void setCard(BaseCard data){
        mCard = data;
    }
    public BaseCard getCard(){
        return mCard;
    }

    //停止网络请求
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }
    /**
     * Once the delegate is null, getMyCardAction does nothing.
     */
    public void onDestroy(){
        stopOkGoRequest();
        if (delegate != null){
            delegate = null;
        }
    }
    public interface IGetMyCardDelegate extends DataView {
        void setCardData(BaseCard data);
    }
    class MyCardData{
        public BaseCard nameCard;
    }
}
