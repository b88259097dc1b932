/*
 * Pages through the notice list, filtered by name and account name taken from the view, and keeps
 * every loaded page in one list. A refresh empties that list before loading, while load more
 * appends to it. After each response the view gets the last-page flag and the whole list so far.
 * onDestroy cancels tagged requests and drops the list.
 */
package com.brarenex.clt.supplier.presenter.notice;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.notice.Notice;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListPresenter extends BasePresenter<NoticeListPresenter.INoticeListDelegate> {

    /**
     * Holds all pages loaded since the last refresh; the same instance goes to setNoticeList each
     * time.
     */
    private List<Notice> mNoticeList = new ArrayList<>();

    /**
     * 刷新操作
     */
    public void onRefreshAction() {
        // Clearing first makes a refresh start over rather than add a duplicate first page.
        if (mNoticeList != null)
            mNoticeList.clear();

        loadNoticeList();
    }

    /**
     * 加载更多
     */
    public void onLoadMoreAction() {
        loadNoticeList();
    }

    private void loadNoticeList() {
        if (this.mView == null)
            return;

        ContentValues contentValues = new ContentValues();
        // The view owns the page counter and page size; they are sent as strings.
        contentValues.put("page", mView.getPageNumber());
        contentValues.put("limit", mView.getPageSize());

        String name = mView.getNoticeName();
        // Filters are sent only when non-empty, so getNoticeName and getRecordAccountName must not
        // return null.
        if (!name.isEmpty())
            contentValues.put("name", name);

        String recordAccountName = mView.getRecordAccountName();
        if (!recordAccountName.isEmpty())
            contentValues.put("recordAccountName", recordAccountName);

        ((GetRequest) OkGo.get(new RequestBuilder().build(
                SupplierApiUrls.noticeListUrl, contentValues))
                .tag(this)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getNoticeListResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator after success or error alike.
                mView.hideLoading();
            }
        });
    }

    private void getNoticeListResult(String json) {
        LogManager.w2length("TAG", "response>>>>>>>>>>>>>>>>>>>>>>" + json);
        if (mView == null || mView.getContext() == null)
            return;

        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mView.getContext());
        // A state of 0 reports the server's message and leaves the list unchanged.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        try {
            // If lastPage is missing or malformed, the exception is printed, isLastPage is skipped
            // and the list is still processed.
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            mView.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProductData productData = JsonUitl.stringToObject(baseJson.getData(), ProductData.class);
        // Pages accumulate: 10 items on page 1 plus 4 on page 2 hand the view 14.
        if (productData != null && productData.list != null)
            mNoticeList.addAll(productData.list);
        mView.setNoticeList(mNoticeList);
    }

    /**
     * 停止请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 释放数据
     */
    public void onDestroy() {
        stopOkGoRequest();

        // The requests are cancelled first, then the list is emptied and released.
        if (mNoticeList != null) {
            mNoticeList.clear();
            mNoticeList = null;
        }
    }

    public interface INoticeListDelegate extends DataView {
        void setNoticeList(List<Notice> noticeList);

        String getPageNumber();

        String getPageSize();

        String getNoticeName();

        String getRecordAccountName();

        void isLastPage(boolean isLast);
    }

    /**
     * Maps the payload's "list" field.
     */
    public class ProductData {
        public List<Notice> list;
    }
}
