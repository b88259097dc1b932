/*
 * Loads the answer options for one notice, lets the user mark one of them and submits the receipt
 * back to the server. Every result, error and loading change goes to the delegate supplied in the
 * constructor. Requests are tagged with this presenter, so stopOkGoRequest and onDestroy cancel
 * any load or receipt call still in flight. Refresh and load more send the same request. A local
 * option with id 0 can stand in when the server offers none.
 */
package com.brarenex.clt.supplier.presenter.notice;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.notice.NoticeOption;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;

import java.util.ArrayList;
import java.util.List;

public class NoticeDetailsPresenter {

    /**
     * Receives options, errors and success messages; the load path checks it for null, while
     * receiptAction and checkOptionStatus use it directly.
     */
    private INoticeDetailsDelegate delegate = null;

    public NoticeDetailsPresenter(INoticeDetailsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 手动添加一个通知选项
     */
    public void onCustomAddNoticeOption() {
        List<NoticeOption> result = new ArrayList<>();

        NoticeOption noticeOption = new NoticeOption();
        // Id 0 matters: receiptAction sends an empty optionId for it, so picking this local option
        // submits a receipt without naming a server option.
        noticeOption.id = 0;
        noticeOption.optionContent = "通知已收到";
        noticeOption.setSelect(false);

        result.add(noticeOption);

        delegate.setOptions(result);
    }

    /**
     * 刷新操作
     */
    public void onRefreshAction() {
        // Refresh and load more issue the same request with no page parameter, so each call
        // replaces the whole option list through setOptions rather than appending.
        loadNoticeOptionList();
    }

    /**
     * 加载更多
     */
    public void onLoadMoreAction() {
        loadNoticeOptionList();
    }

    private void loadNoticeOptionList() {
        if (this.delegate == null)
            return;

        ContentValues contentValues = new ContentValues();
        // The notice id is the only query parameter.
        contentValues.put("noticeId", delegate.getNoticeId());

        ((GetRequest) OkGo.get(new RequestBuilder().build(
                SupplierApiUrls.receiptContentOptionViewUrl, contentValues))
                .tag(this)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getListResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                // Runs after either onSuccess or onError, so the loading indicator is hidden in
                // both cases.
                delegate.hideLoading();
            }
        });
    }

    private void getListResult(String json) {
        // Returns silently when the view or its context is gone, so no UI callback reaches a
        // closed screen.
        if (delegate == null || delegate.getContext() == null)
            return;

        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        // A state of 0 marks a server-side failure, and the server's message is shown as the
        // error.
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // The data payload is mapped onto NoticeData, and its noticeOptions list goes to the
        // delegate unchanged.
        NoticeData data = JsonUitl.stringToObject(baseJson.getData(), NoticeData.class);
        delegate.setOptions(data.noticeOptions);
    }

    /**
     * 确认提交
     */
    public void receiptAction(long optionId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("noticeId", delegate.getNoticeId());
        // For example, optionId 5 is sent as "5", while 0 is sent as an empty value.
        if (optionId != 0)
            contentValues.put("optionId", optionId);
        else contentValues.put("optionId", "");

        ((GetRequest) OkGo.get(new RequestBuilder().build(
                SupplierApiUrls.receiptUrl, contentValues))
                .tag(this)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getReceiptResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                delegate.hideLoading();
            }
        });
    }

    private void getReceiptResult(String json) {
        if (delegate == null || delegate.getContext() == null)
            return;

        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // Reached only when the state is not 0.
        delegate.onReceiptSuccess("操作成功");
    }

    public void checkOptionStatus(List<NoticeOption> options, NoticeOption selectOption) {

        List<NoticeOption> result = new ArrayList<>();

        // Each option is first cleared, then marked selected if its id matches, so ids 1, 2, 3
        // with 2 chosen leave only 2 selected; the option objects are changed in place and placed
        // in a new list.
        for (NoticeOption option : options) {
            option.setSelect(false);

            if (option.getId() == selectOption.getId())
                option.setSelect(true);

            result.add(option);
        }

        delegate.setOptions(result);
    }

    /**
     * 停止请求
     */
    public void stopOkGoRequest() {
        // Cancels both option loads and receipt submissions, since every request carries this tag.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 释放数据
     */
    public void onDestroy() {
        stopOkGoRequest();
    }

    public interface INoticeDetailsDelegate extends DataView {
        void onReceiptSuccess(String msg);

        long getNoticeId();

        void setOptions(List<NoticeOption> options);
    }

    /**
     * Shape of the data payload, read by JsonUitl.
     */
    public class NoticeData {
        public List<NoticeOption> noticeOptions;
    }
}
