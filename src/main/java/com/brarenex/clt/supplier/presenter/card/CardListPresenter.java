/*
 * Pages through the user's name cards and keeps every loaded page in mCardList. onRefreshAction
 * empties the list before fetching, while onLoadAction fetches without clearing, so its results
 * are appended. Page and limit are read from the delegate on each request, so the view is
 * responsible for advancing the page. getCardListResult reports the last-page flag, appends the
 * parsed cards and hands the whole accumulated list to setSwapList.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardListPresenter {

    private List<BaseCard> mCardList = null;
    private ICardListDelegate delegate = null;

    public CardListPresenter(ICardListDelegate delegate){
        this.delegate = delegate;
        // The list is created once, and this same instance goes to the delegate every time, so the
        // view sees later appends and clears.
        mCardList = new ArrayList<>();
    }

    public void onRefreshAction(){
        // Example: after pages 1 and 2 of 10 cards each, the list holds 20 cards. A refresh
        // empties it before the request, so the new first page replaces those cards instead of
        // being added to them.
        if(mCardList != null) mCardList.clear();
        getCardListAction();
    }
    public void onLoadAction(){
        getCardListAction();
    }

    private void getCardListAction(){
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        values.put("page", delegate.getPage());
        values.put("limit", delegate.getPageSize());

        RequestBuilder builder = new RequestBuilder();
        ((GetRequest) OkGo.get(builder.buildUrl(SupplierApiUrls.loadNameCardListUrl, values)).tag(this)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getCardListResult(response.body());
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

    private void getCardListResult(String result){
        LogManager.w("TAG","我的名片列表>>>>>>>>>"+result);
        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0){
            delegate.loadError(json.getMsg());
            return;
        }
        // If data is not a JSON object or lacks lastPage or totalRow, isLastPage is not reported.
        // The exception is only printed, and the cards are still parsed below.
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            jsonObject.getString("totalRow");
            delegate.isLastPage(isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cards are read from a list key. When that key is absent nothing is appended, but
        // setSwapList is still called with the current list.
        List<BaseCard> data = JsonUitl.stringToObject(json.getData(),CardSwapResultData.class).list;
        if (data != null) mCardList.addAll(data);
        delegate.setSwapList(mCardList);
    }

    //停止网络请求
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }
    /**
     * Once this has run, a refresh skips the clear because of its null check, and the fetch
     * returns early because delegate is null.
     */
    public void onDestroy(){
        stopOkGoRequest();
        if (delegate != null){
            delegate = null;
        }
        if (mCardList != null){
            mCardList.clear();
            mCardList = null;
        }
    }
    /**
     * The page and page size strings go straight into the query as page and limit.
     */
    public interface ICardListDelegate extends DataView {
        String getPage();
        String getPageSize();
        void isLastPage(boolean isLastPage);
        void setSwapList(List<BaseCard> list);
    }

    class CardSwapResultData{
        public List<BaseCard> list;
    }
}
