/*
 * Loads the invoice records page by page and keeps them in one list that the view displays.
 * onRefreshAction empties the list before requesting and onLoadMoreAction requests without
 * clearing, so each successful page is appended to what is already there. The view supplies the
 * page number and size at request time. getInvoiceResult parses the answer, reports the last-page
 * flag and hands the whole accumulated list to the view. Every request is tagged with the
 * presenter, so stopOkGoRequest cancels whatever is still pending.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Invoice;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.b.IBInvoiceViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BInvoicePresenter extends BasePresenter<IBInvoiceViewInfo> {
    //开票记录列表数据集合
    private List<Invoice> mInvoiceList;

    public BInvoicePresenter() {
        mInvoiceList = new ArrayList<>();
    }

    //刷新
    public void onRefreshAction() {
        if (mInvoiceList != null) {
            mInvoiceList.clear();
        }
        getInvoiceListData();
    }

    //加载更多
    public void onLoadMoreAction() {
        getInvoiceListData();
    }

    /**
     * ------------------------------------------------  开票记录 接口  -------------------------------------------------
     */

    public void getInvoiceListData() {
        // Returns before reading page number and size when there is no view to read them from.
        if (mView == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPageNumber());
        // The request is tagged with this presenter for cancellation; onFinish hides the loading
        // indicator after both success and error.
        values.put("pageSize", mView.getPageSize());
        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.doInvoiceListUrl, values)).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getInvoiceResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.showMessage("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });
    }

    /**
     * 获取开票记录集合数据
     *
     * @param body
     */
    private void getInvoiceResult(String body) {
        LogManager.w("TAG", "发票记录列表>>>>>>>>>>>>>>>" + body);
        BaseJson mBaseJson = new BaseJson(body);
        mBaseJson.onCheckToken(mView.getContext());
        // State 0 means the server refused the call: its message is shown and the list is left as
        // it was.
        if (mBaseJson.getState() == 0) {
            mView.showMessage(mBaseJson.getMsg());
        } else {
            // A missing or malformed lastPage only skips the isLastPage callback; the records are
            // still parsed below.
            try {
                JSONObject jsonObject = new JSONObject(mBaseJson.getData());
                boolean isLastPage = jsonObject.getBoolean("lastPage");
                mView.isLastPage(isLastPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            InvoiceList invoiceList = JsonUitl.stringToObject(mBaseJson.getData(), InvoiceList.class);
            // With a null result or null list nothing is added, but setListData still runs with
            // the current list; for example, a page of 10 followed by a page of 3 hands the view
            // 13 records.
            if (invoiceList != null && invoiceList.list != null)
                mInvoiceList.addAll(invoiceList.list);
            mView.setListData(mInvoiceList);
        }
    }

    //获取总的数据数
    public int getListSize() {
        return mInvoiceList.size();
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Shape of the data object: only its list array is mapped, while lastPage is read separately
     * above.
     */
    public class InvoiceList {
        public List<Invoice> list;
    }
}
