/*
 * Runs a paged product search using filters read from the view and pushes the results back.
 * onSearchAction always sends page number, page size and type. Optional filters are sent only when
 * not empty, then a GET is issued. getSearchResult checks the envelope, reports whether this is
 * the last page, and parses the product list. For type 1 it also reads a supplier list. onFinish
 * calls setFinishRefresh after both success and error, so the refresh indicator always stops.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Search;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ScreeningSearchProductPopup;
import com.brarenex.clt.supplier.viewinterface.g.IGSearchViewInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索结果列表
 */
public class GSearchPresenter extends BasePresenter<IGSearchViewInfo> {
    public void onSearchAction() {
        if (null == mView) {
            return;
        }
        ContentValues values = new ContentValues();
        // Page number, page size and type are always sent; every other field is optional.
        values.put("pageNumber", mView.getPageNumber());
        values.put("pageSize", mView.getPageSize());
        String word = mView.getWord();
        // Every getter here must return a non-null string; an empty string means the filter is
        // left out. For example, startPrice "" with endPrice "100" sends only endPrice.
        if (!word.isEmpty()) {
            values.put("word", word);
        }
        values.put("type", mView.getType());
        String sort = mView.getSort();
        if (!sort.isEmpty()) {
            values.put("sort", sort); // 排序字段
        }
        String order = mView.getOrder();
        if (!order.isEmpty()) {
            values.put("order", order); // 排序方式
        }
        String businessId = mView.getBusinessId();
        if (!businessId.isEmpty()) {
            values.put("businessId", businessId); // 供应商id
        }
        String startPrice = mView.getStartPrice();
        if (!startPrice.isEmpty()) {
            values.put("startPrice", startPrice); // 开始价格
        }
        String endPrice = mView.getEndPrice();
        if (!endPrice.isEmpty()) {
            values.put("endPrice", endPrice); // 结束价格
        }
        String startDate = mView.getStartDate();
        if (!startDate.isEmpty()) {
            values.put("startDate", startDate); // 开始时间
        }
        String endDate = mView.getEndDate();
        if (!endDate.isEmpty()) {
            values.put("endDate", endDate); // 结束时间
        }
        String provinceId = mView.getProvinceId();
        if (!provinceId.isEmpty()) {
            values.put("provinceId", provinceId);
        }
        String cityIds = mView.getCityIds();
        if (!cityIds.isEmpty()) {
            values.put("cityIds", cityIds);
        }
        String baseUrl = new RequestBuilder().buildUrl(SupplierApiUrls.productSearchUrl, values);
        OkGo.<String>get(baseUrl).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getSearchResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.setFinishRefresh();
                    }
                });
    }

    private void getSearchResult(String result) {
        LogManager.w2length("TAG", "search>>>>>>>>>>>>>>" + result);
        BaseJson bj = new BaseJson(result);
        bj.onCheckToken(mView.getContext());
        if (bj.getState() == 0) {
            mView.loadError(bj.getMsg());
            return;
        }
        try {
            JSONObject jo = new JSONObject(bj.getData());
            // If lastPage is missing, the JSONException is caught. isLastPage is then not called,
            // but the product list is still parsed below.
            boolean lastPage = jo.getBoolean("lastPage"); // 判断是否已经加载完所有产品信息
            mView.isLastPage(lastPage);
            String totalRow = jo.getString("totalRow");  // 得到搜索到的全部数据的总行数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The product list comes from the envelope's data part.
        ResultData product = JsonUitl.stringToObject(bj.getData(), ResultData.class); // 解析到“商品”集合
        mView.setSearchResult(product.list);
        if (mView.getType() == 1) {
            // The supplier list is parsed from the whole response rather than from the data part,
            // so businessList is read at the envelope's top level. A missing list leaves the
            // supplier view unchanged.
            ResultSupplierList sl = JsonUitl.stringToObject(result, ResultSupplierList.class);
            if (sl.businessList == null) {
                return;
            }
            mView.setProductSupplierList(sl.businessList); // 解析到 供应商的数据
        }
    }

    public class ResultData {
        public List<Search> list;
    }

    /**
     * Parse target for the supplier entries shown for type 1 searches.
     */
    public class ResultSupplierList {
        public List<ScreeningSearchProductPopup.RightSupplier> businessList;
    }
}
