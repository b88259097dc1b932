/*
 * Loads a paged list of competitor products for a view, appends each page to a held list and hands
 * the full list back after every successful reply. Requests use GET. A new filter does not cancel
 * requests in flight. Instead each request captures a filter version, and replies sent under an
 * older filter are ignored. A refresh marks the held list to be cleared. The first reply under the
 * current filter consumes that mark whether it succeeds or fails, but only a successful reply
 * actually clears the rows.
 */
package com.brarenex.clt.supplier.presenter.compete;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.compete.CompeteProduct;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompeteProductPresenter {

    private ICompeteProductDelegate delegate = null;
    /**
     * Rows accumulated across pages; the same instance is passed to setProducts each time.
     */
    private List<CompeteProduct> mProductList = new ArrayList<>();

    private String mEnterpriseIds = "";
    private String mOurProductIds = "";
    private String startTime = "";
    private String endTime = "";

    /**
     * Set by refresh; read and reset by the first current-filter reply, so it is consumed even
     * when that reply reports failure.
     */
    private boolean mClearOnResult = false;
    /**
     * Raised on each filter change; a request remembers the value at send time, so a reply from
     * before the change is dropped.
     */
    private int mFilterVersion = 0;

    public CompeteProductPresenter(ICompeteProductDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 刷新操作
     */
    public void onRefreshAction() {
        // Refresh drops the pages held so far once its response succeeds, so that response starts
        // a new list.
        mClearOnResult = true;
        loadProductList();
    }

    /**
     * 加载更多
     */
    public void onLoadMoreAction() {
        // Load-more leaves mClearOnResult as it is, so while a refresh is pending, whichever
        // current-filter reply returns first performs the clear.
        loadProductList();
    }

    /**
     * 筛选
     *
     * @param enterpriseIds 微企业ID
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param ourProductIds 我的产品ID
     */
    public void setScreeningAction(String enterpriseIds, String startTime,
                                   String endTime, String ourProductIds) {
        this.mEnterpriseIds = enterpriseIds;
        this.mOurProductIds = ourProductIds;
        this.startTime = startTime;
        this.endTime = endTime;
        // Example: a request sent at version 3 that returns after this line raised it to 4 is
        // skipped in onSuccess and onError, though onFinish still hides the loading indicator.
        mFilterVersion++;

        onRefreshAction();
    }

    private void loadProductList() {
        if (delegate == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("page", delegate.getPageNumber());
        values.put("limit", delegate.getPageSize());
        // Each filter is sent only when non-empty; with none set, only page and limit go out.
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
        // Copied into a final local so the callback compares against the version when this request
        // was made, not the current one.
        final int version = mFilterVersion;
        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.searchProductListUrl, values))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (version != mFilterVersion) {
                            return;
                        }
                        getProductListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // An outdated failure stays silent, so it cannot drop the clear that a
                        // newer refresh set.
                        if (version != mFilterVersion) {
                            return;
                        }
                        // A failed current reply drops the pending clear, so the rows already
                        // shown stay and a later load-more appends to them.
                        mClearOnResult = false;
                        delegate.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });
    }

    private void getProductListResult(String json) {
        // A view without a context is treated as gone; the reply is dropped and the clear flag
        // left untouched.
        if (delegate == null || delegate.getContext() == null) {
            return;
        }

        // The flag is taken and reset before the state check, so a server-side failure also ends
        // the pending clear while leaving the rows in place.
        boolean clear = mClearOnResult;
        mClearOnResult = false;
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            // 请求失败
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // Clearing waits until the state check passes, so a refresh that fails server-side never
        // empties the list.
        if (clear && mProductList != null) {
            mProductList.clear();
        }

        try {
            // The lastPage flag is read apart from the list parse; a missing key or non-object
            // data only prints the exception.
            JSONObject object = new JSONObject(baseJson.getData());
            boolean isLast = object.getBoolean("lastPage");
            delegate.isLastPage(isLast);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: with three rows held, a refresh reply of two leaves two; a following load-more
        // reply of two gives four.
        ProductData productList = JsonUitl.stringToObject(baseJson.getData(), ProductData.class);
        if (productList != null && productList.list != null)
            mProductList.addAll(productList.list);

        delegate.setProducts(mProductList);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        // Pending requests are cancelled before the list is released and the filters emptied; the
        // version counter keeps its value.
        stopOkGoRequest();
        if (mProductList != null) {
            mProductList.clear();
            mProductList = null;
        }
        mEnterpriseIds = "";
        mOurProductIds = "";
        startTime = "";
        endTime = "";
    }

    /**
     * Callbacks the view supplies: paging values as strings, the last-page flag and the full
     * accumulated product list.
     */
    public interface ICompeteProductDelegate extends DataView {
        String getPageNumber();

        String getPageSize();

        void isLastPage(boolean isLast);

        void setProducts(List<CompeteProduct> list);
    }

    /**
     * Shape parsed from the reply's data field; only its list member is read.
     */
    public class ProductData {
        public List<CompeteProduct> list;
    }
}
