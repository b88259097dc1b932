/*
 * Pages through name-card exchange records, optionally filtered by a swap type from the delegate,
 * and keeps every loaded page in mCardSwapList. onRefreshAction clears the list and then fetches;
 * onLoadAction fetches and appends. The page, limit and type are read from the delegate on each
 * request. getCardSwapResult reports the last-page flag, appends the parsed cards and passes the
 * whole list to setSwapList. onDestroy cancels the tagged requests, drops the delegate and
 * discards the list.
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

public class CardSwapPresenter {
    private List<BaseCard> mCardSwapList = null;
    private ICardSwapDelegate delegate = null;

    public CardSwapPresenter(ICardSwapDelegate delegate){
        this.delegate = delegate;
        // One list instance lives for the presenter's lifetime and is handed to the view by
        // reference on each result.
        mCardSwapList = new ArrayList<>();
    }

    public void onRefreshAction(){
        // Example: with 15 records loaded across two pages, a refresh drops them to 0 first, so
        // the reloaded first page does not duplicate them.
        if(mCardSwapList != null) mCardSwapList.clear();
        getCardSwapAction();
    }
    public void onLoadAction(){
        getCardSwapAction();
    }

    private void getCardSwapAction(){
        if (delegate == null) return;
        ContentValues values = new ContentValues();
        values.put("page", delegate.getPage());
        values.put("limit", delegate.getPageSize());
        // getSwapType must not return null. When it returns an empty string, swapType is omitted
        // and the request carries only page and limit.
        String type = delegate.getSwapType();
        if (!type.isEmpty()){
            values.put("swapType", type);
        }

        RequestBuilder builder = new RequestBuilder();
        ((GetRequest) OkGo.get(builder.buildUrl(SupplierApiUrls.loadNameCardSwapListUrl, values)).tag(this)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getCardSwapResult(response.body());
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

    private void getCardSwapResult(String result){
        LogManager.w("TAG","名片交换情况列表>>>>>>>>>"+result);
        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0){
            delegate.loadError(json.getMsg());
            return;
        }
        // If the flag cannot be read, isLastPage is skipped and the exception is only printed;
        // parsing of the records still goes ahead.
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean isLastPage = jsonObject.getBoolean("lastPage");
            jsonObject.getString("totalRow");
            delegate.isLastPage(isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing list key leaves the accumulated records unchanged, but the view still receives
        // them.
        List<BaseCard> data = JsonUitl.stringToObject(json.getData(),CardSwapResultData.class).list;
        if (data != null) mCardSwapList.addAll(data);
        delegate.setSwapList(mCardSwapList);
    }

    //停止网络请求
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }
    /**
     * The list is cleared and nulled, so the refresh null check skips it; the fetch then stops
     * early because delegate is null.
     */
    public void onDestroy(){
        stopOkGoRequest();
        if (delegate != null){
            delegate = null;
        }
        if (mCardSwapList != null){
            mCardSwapList.clear();
            mCardSwapList = null;
        }
    }
    /**
     * The view must supply page, page size and swap type as non-null strings.
     */
    public interface ICardSwapDelegate extends DataView {
        String getPage();
        String getPageSize();
        String getSwapType();
        void isLastPage(boolean isLastPage);
        void setSwapList(List<BaseCard> list);
    }

    class CardSwapResultData{
        public List<BaseCard> list;
    }
}
