/*
 * Loads one account's name card. getCardInfoAction checks the account id and type supplied by the
 * delegate and sends them as query parameters in a GET tagged with this presenter.
 * getCardInfoResult parses the data field into MyCardData, stores the card in mCard and hands it
 * to setCardData. A failure at any step reaches the delegate through loadError, and hideLoading
 * runs in onFinish when the request ends.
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

public class CardInfoPresenter {
    private BaseCard mCard = null;
    private IGetCardInfoDelegate delegate = null;

    public CardInfoPresenter(IGetCardInfoDelegate delegate){
        this.delegate = delegate;
    }

    public void getCardInfoAction(){
        if (delegate == null) return;
        // Both getters must return non-null strings, because isEmpty is called on them directly.
        // The id is checked first, so if both are empty only the id error is shown.
        String accountId = delegate.getAccountId();
        if (accountId.isEmpty()){
            delegate.loadError("用户id有误");
            return;
        }
        String accountType = delegate.getAccountType();
        if (accountType.isEmpty()){
            delegate.loadError("用户类型有误");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("accountId",accountId);
        values.put("accountType",accountType);

        RequestBuilder builder = new RequestBuilder();
        ((GetRequest) OkGo.get(builder.buildUrl(SupplierApiUrls.nameCardInfoUrl, values)).tag(this)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getCardInfoResult(response.body());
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

    private void getCardInfoResult(String result){
        LogManager.w2length("TAG","名片信息>>>>>>>>>"+result);
        BaseJson json = new BaseJson(result);
        // The token is checked before the state, so failed responses pass through the token check
        // as well.
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0){
            delegate.loadError(json.getMsg());
            return;
        }
        // The data field must wrap the card under a nameCard key; MyCardData exists only as the
        // target shape for this parsing.
        MyCardData cardData = JsonUitl.stringToObject(json.getData(),MyCardData.class);
        BaseCard nameCard = cardData.nameCard;
        // mCard holds the last card delivered, so getCard returns null until a response has
        // succeeded.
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
     * After this, getCardInfoAction returns at once because delegate is null.
     */
    public void onDestroy(){
        stopOkGoRequest();
        if (delegate != null){
            delegate = null;
        }
    }
    public interface IGetCardInfoDelegate extends DataView {
        String getAccountId();
        String getAccountType();
        void setCardData(BaseCard data);
    }
    class MyCardData{
        public BaseCard nameCard;
    }
}
