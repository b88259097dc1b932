/*
 * Loads hot search keywords and collects them into mHotList for the delegate. When the saved
 * account type is not "2", entries with linkType 6 are dropped. Refresh and load-more both clear
 * the list and fetch it again, so the view always gets one complete set. onClickKeywordCallback
 * reports a keyword click to the server and only logs the reply. onDestroy cancels tagged
 * requests, clears the delegate, and releases the list.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.SearchHot;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索
 */
public class GSearchHotPresenter {
    private ISearchHotDelegate delegate;
    /**
     * The same list instance is handed to the delegate on every result and is cleared in place on
     * refresh.
     */
    private List<SearchHot> mHotList;

    public interface ISearchHotDelegate extends DataView {
        void setSearchHotList(List<SearchHot> hotList);
    }

    public GSearchHotPresenter(ISearchHotDelegate delegate) {
        this.delegate = delegate;
        mHotList = new ArrayList<>();
    }

    public void onRefreshAction() {
        // The null check covers calls made after onDestroy, which sets the list to null. In that
        // case getSearchHotAction then returns because the delegate is null too.
        if (null != mHotList) {
            mHotList.clear();
        }
        getSearchHotAction();
    }

    public void onLoadMoreAction() {
        // Load-more sends no paging parameters; it repeats a full refresh.
        onRefreshAction();
    }

    private void getSearchHotAction() {
        if (null == delegate) {
            return;
        }

        String baseUrl = new RequestBuilder().buildUrl(SupplierApiUrls.findKeywordUrl, null);
        OkGo.<String>get(baseUrl).tag(this).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getSearchHotResult(response.body());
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

    private void getSearchHotResult(String s) {
        LogManager.w("TAG", "searchHot>>>>>>" + s);
        BaseJson bj = new BaseJson(s);
        bj.onCheckToken(delegate.getContext());
        if (bj.getState() == 0) {
            delegate.loadError(bj.getMsg());
            return;
        }
        HotListData hld = JsonUitl.stringToObject(bj.getData(), HotListData.class);
        List<SearchHot> list = hld.list;
        // A missing list leaves mHotList empty, but the delegate is still given that empty list.
        if (null != list) {
            // For a store account, linkTypes [1, 6, 3] become [1, 3]; for any other account all
            // three are kept.
            if (isStore()) {
                for (SearchHot shot : list) {
                    if (shot.linkType == 6) {
                        continue;
                    } else {
                        mHotList.add(shot);
                    }
                }
            } else {
                mHotList.addAll(list);
            }
        }
        delegate.setSearchHotList(mHotList);
    }

    /**
     * Parse target for the data part of the response; its field must match the "list" key.
     */
    public class HotListData {
        public List<SearchHot> list;
    }

    /**
     * 判断是不是店铺 true 店铺
     */
    public boolean isStore() {
        // An unset type defaults to "", which is not "2", so it counts as a store.
        String type = (String) SPUtils.get(Contact.TYPE, "");
        if (!"2".equals(type)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 点击热门关键字回调
     */
    public void onClickKeywordCallback(long id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        // The click report sends only the keyword id. Errors are ignored and the view is not
        // notified, but the request is tagged, so onDestroy cancels it.
        String baseUrl = new RequestBuilder().buildUrl(SupplierApiUrls.keywordClickUrl, values);
        OkGo.<String>get(baseUrl).tag(this).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogManager.w("TAG", "KeywordCallback>>>>>>>>>" + response.body());
                    }
                });
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
        if (mHotList != null) {
            mHotList.clear();
            mHotList = null;
        }
    }
}
