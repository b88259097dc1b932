/*
 * Fetches the products for one consult, paged and optionally filtered by keyword, and accumulates
 * them for a delegate. onRefreshAction clears the list and then fetches, while onLoadAction
 * appends the next page. The consult id is checked before any request is sent. Each response
 * updates the last-page flag and hands over the whole list. onDestroy cancels tagged requests and
 * drops the delegate and the list.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BConsultProductPresenter {
    /**
     * The delegate receives this same instance on every update, and the field is null after
     * onDestroy.
     */
    private List<BaseProduct> mProductList;
    private IConsultProductListDelegate delegate = null;

    public BConsultProductPresenter(IConsultProductListDelegate delegate) {
        this.delegate = delegate;
        mProductList = new ArrayList<>();
    }

    public void onRefreshAction() {
        if (mProductList != null) {
            mProductList.clear();
        }

        getProductListAction();
    }

    public void onLoadAction() {
        getProductListAction();
    }

    /**
     * Public, so callers can also call it directly, which appends without clearing.
     */
    public void getProductListAction() {
        if (delegate == null) {
            return;
        }

        String consultId = delegate.getConsultId();
        // A null or empty consult id reports an error and sends nothing. On this path no request
        // runs, so onFinish never calls hideLoading.
        if (consultId == null || consultId.isEmpty()) {
            delegate.loadError("咨询id有误！");
            return;
        }
        String keyword = delegate.getKeyword();
        ContentValues params = new ContentValues();
        params.put("consultId", consultId);
        // The keyword is added only when it is non-empty, so getKeyword must return a non-null
        // string.
        if (!keyword.isEmpty())
            params.put("keyword", keyword);
        params.put("pageNumber", delegate.getPage());
        params.put("pageSize", delegate.getPageSize());
        String url = new RequestBuilder().build(SupplierApiUrls.consultProductListUrl, params);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getProductResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络错误，请稍后重试");
            }


            @Override
            public void onFinish() {
                // onFinish runs after both success and error.
                delegate.hideLoading();
            }
        });
    }

    private void getProductResult(String result) {
        LogManager.w("TAG", "product>>productList>>>>>>>" + result);
        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        // State 0 passes the server message to loadError and appends nothing.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        try {
            JSONObject extraData = new JSONObject(json.getData());
            // A missing or non-boolean lastPage is only printed, and the list is still parsed
            // below.
            boolean lastPage = extraData.getBoolean("lastPage");
            delegate.isLastPage(lastPage);
            String totalRow = extraData.getString("totalRow");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same data string is parsed again, into ProductData, to get the rows.
        ProductData datas = JsonUitl.stringToObject(json.getData(), ProductData.class);
        // A response without a list adds nothing.
        if (datas != null && datas.list != null)
            mProductList.addAll(datas.list);
        // The delegate receives the accumulated list even when nothing was appended.
        delegate.setProductList(mProductList);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();

        delegate = null;
        if (mProductList != null) {
            mProductList.clear();
            mProductList = null;
        }
    }

    /**
     * View contract: it supplies the consult id, keyword and paging strings and receives the
     * products and the last-page flag.
     */
    public interface IConsultProductListDelegate extends DataView {

        void setProductList(List<BaseProduct> productList);

        String getPage();

        String getPageSize();

        String getConsultId();

        String getKeyword();

        void isLastPage(boolean is);
    }

    /**
     * Parsing target that matches the list field of the response data.
     */
    public class ProductData {
        public List<BaseProduct> list;
    }
}
