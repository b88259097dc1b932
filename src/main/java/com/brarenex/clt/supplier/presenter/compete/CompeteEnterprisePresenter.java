/*
 * Loads a paged list of competitor enterprises for a view and keeps the rows fetched so far.
 * Refresh, load-more and filter calls all end in one POST. Its query carries the page and limit
 * from the delegate, plus whichever filter strings are non-empty. A successful reply reports the
 * last-page flag, then either replaces or extends the held list, and hands the whole list back to
 * the delegate. Requests are tagged with the presenter, so stopOkGoRequest and onDestroy cancel
 * whatever is still pending.
 */
package com.brarenex.clt.supplier.presenter.compete;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.compete.CompeteEnterprise;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompeteEnterprisePresenter {

    private ICompeteEnterpriseDelegate delegate = null;
    /**
     * Rows accumulated across pages; the same list instance is passed to setEnterprises after each
     * successful reply.
     */
    private List<CompeteEnterprise> mEnterpriseList = new ArrayList<>();

    /**
     * Filter values; an empty string keeps that parameter out of the query, which is also the
     * state onDestroy restores.
     */
    private String mEnterpriseIds = "";
    private String mOurProductIds = "";
    private String startTime = "";
    private String endTime = "";

    /**
     * Set by a refresh, read and reset by the next successful reply.
     */
    private boolean mReplaceOnSuccess = false;

    public CompeteEnterprisePresenter(ICompeteEnterpriseDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 刷新操作
     */
    public void onRefreshAction() {
        // The next successful response replaces the shown list instead of adding to it.
        mReplaceOnSuccess = true;

        loadEnterpriseList();
    }

    /**
     * 加载更多
     */
    public void onLoadMoreAction() {
        // A load-more clears any replace request still set, so its page is appended to the held
        // rows.
        mReplaceOnSuccess = false;
        loadEnterpriseList();
    }

    /**
     * 筛选
     *
     * @param enterpriseIds 微企业ID
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param ourProductIds 产品ID
     */
    public void setScreeningAction(String enterpriseIds, String startTime,
                                   String endTime, String ourProductIds) {
        this.mEnterpriseIds = enterpriseIds;
        this.mOurProductIds = ourProductIds;
        this.startTime = startTime;
        this.endTime = endTime;

        // A new filter cancels any pending request and replaces the list, so rows from the old
        // and new filter never mix.
        stopOkGoRequest();
        onRefreshAction();
    }

    private void loadEnterpriseList() {
        // Without a delegate there is no page number or size to send, so nothing is requested.
        if (delegate == null) {
            return;
        }

        ContentValues values = new ContentValues();
        // Page and size come from the delegate on every call, so the view owns paging and this
        // class never advances the page itself.
        values.put("page", delegate.getPageNumber());
        values.put("limit", delegate.getPageSize());
        // Each filter is sent only when non-empty; with no filter set, only page and limit go out.
        if (!mEnterpriseIds.isEmpty()) {
            values.put("enterpriseIds", mEnterpriseIds);
        }
        if (!mOurProductIds.isEmpty()) {
            values.put("ourProductIds", mOurProductIds);
        }
        if (!startTime.isEmpty()) {
            values.put("startTime", startTime);
        }
        if (!endTime.isEmpty()) {
            values.put("endTime", endTime);
        }
        ((PostRequest) OkGo.post(new RequestBuilder().buildUrl(SupplierApiUrls.searchEnterpriseListUrl, values))
                .tag(this))
                .execute(new StringCallback() {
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
                        // OkGo calls onFinish after both onSuccess and onError, so the loading
                        // indicator is hidden whatever the outcome.
                        delegate.hideLoading();
                    }
                });
    }

    private void getListResult(String json) {
        // A view without a context is treated as gone, so the reply is dropped and the list left
        // as it was.
        if (delegate == null || delegate.getContext() == null) {
            return;
        }

        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        // State 0 marks a server-side failure; the message is shown and the held list and replace
        // flag stay untouched.
        if (baseJson.getState() == 0) {
            // 请求失败
            delegate.loadError(baseJson.getMsg());
            return;
        }

        try {
            // The lastPage flag is read apart from the list parse; if it is missing or the data is
            // not an object, the exception is only printed and the rows are still processed.
            JSONObject object = new JSONObject(baseJson.getData());
            boolean isLast = object.getBoolean("lastPage");
            delegate.isLastPage(isLast);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: with two rows held, a refresh reply of three clears the two and the delegate
        // receives three; a following load-more reply of three gives six.
        EnterpriseList enterpriseList = JsonUitl.stringToObject(baseJson.getData(), EnterpriseList.class);
        if (mReplaceOnSuccess && mEnterpriseList != null) {
            mEnterpriseList.clear();
        }
        // Reset after one use, so only the first successful reply after a refresh replaces the
        // list.
        mReplaceOnSuccess = false;
        // A reply with no list still reaches setEnterprises, so after a refresh the view is given
        // an empty list.
        if (enterpriseList != null && enterpriseList.list != null)
            mEnterpriseList.addAll(enterpriseList.list);

        delegate.setEnterprises(mEnterpriseList);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Pending requests are cancelled before the list is released and the filters emptied; the
     * delegate reference is kept.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (mEnterpriseList != null) {
            mEnterpriseList.clear();
            mEnterpriseList = null;
        }
        mEnterpriseIds = "";
        mOurProductIds = "";
        startTime = "";
        endTime = "";
    }

    /**
     * Callbacks the view supplies: paging values as strings, the last-page flag and the full
     * accumulated list after each successful load.
     */
    public interface ICompeteEnterpriseDelegate extends DataView {
        String getPageNumber();

        String getPageSize();

        void isLastPage(boolean isLast);

        void setEnterprises(List<CompeteEnterprise> list);
    }

    /**
     * Shape parsed from the reply's data field; only its list member is read.
     */
    class EnterpriseList {
        public List<CompeteEnterprise> list;
    }
}
