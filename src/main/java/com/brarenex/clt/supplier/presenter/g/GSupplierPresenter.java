/*
 * Drives the product list on a business's detail page. getProductListAction sends a paged GET with
 * the business id, the view's sort key and this presenter's own order. getProductResult appends
 * each page and gives the whole list to a UWeiDanTimeThread, which reports to the ITimeView.
 * onCheckItemStyle switches the item layout, and onCheckSortingStyle cycles the order and then
 * refetches from a cleared list. stopThread and stopOkGoRequest release the timer and any pending
 * requests.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;
import android.graphics.Color;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.UWeiDanTimeThread;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.viewinterface.g.IGSupplierInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 店铺详情的商品列表
 */

public class GSupplierPresenter extends BasePresenter<IGSupplierInterface> {
    /**
     * Holds the pages received so far. It is cleared only by onRefreshData.
     */
    private List<BaseProduct> mProductList = new ArrayList<>();
    /**
     * Created on the first non-empty result and reused afterwards. It receives the full list every
     * time.
     */
    private UWeiDanTimeThread mThread = null;
    private int mItemType = 1;//显示的item样式，默认1为网格样式
    private String mSortingType = "";//排序类型，""为默认，
    private ITimeView mTimeView;

    public GSupplierPresenter(ITimeView timeView) {
        mTimeView = timeView;
    }


    /**
     * Alternates the layout: state 1 sends the list icon with type 3 and moves to 3, and state 3
     * sends the staggered-grid icon with type 1 and moves back to 1.
     */
    public void onCheckItemStyle() {//网格或列表的item样式显示

        if (mItemType == 1) {
            mView.setItemStyle(R.drawable.check_style_list_icon, 3);
            mItemType = 3;
        } else if (mItemType == 3) {
            mView.setItemStyle(R.drawable.check_style_staggeredgrid_icon, 1);
            mItemType = 1;
        } else {
            mView.setItemStyle(R.drawable.check_style_list_icon, 2);
        }
    }

    /**
     * 点击排序的显示样式
     */
    public void onCheckSortingStyle() {
        // The highlight colour is set first, and only the branch that returns to the default order
        // replaces it with grey.
        mView.setSortingTextColor(Color.parseColor("#0075FF"));
        int drawRes;
        // Cycles "" to "desc" to "asc" and back to "". Each click updates the icon, then clears
        // the list and fetches again.
        if ("".equals(mSortingType)) {//默认
            mSortingType = "desc";
            drawRes = R.drawable.u_p_center_sorting_down;
        } else if ("desc".equals(mSortingType)) {//降序
            mSortingType = "asc";
            drawRes = R.drawable.u_p_center_sorting_up;
        } else {//升序
            mSortingType = "";
            drawRes = R.drawable.u_p_center_sorting_noamal;
            mView.setSortingTextColor(Color.parseColor("#666666"));
        }
        mView.setSortingIcon(drawRes);
        onRefreshData();
    }

    public void onRefreshData() {
        if (mProductList != null) {
            mProductList.clear();
        }
        getProductListAction();
    }


    public void onLoadMoreData() {
        getProductListAction();
    }

    //获取商品列表
    public void getProductListAction() {
        if (mView == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPage());
        values.put("pageSize", mView.getPageSize());

        String businessId = mView.getBusinessId();
        if (!businessId.isEmpty()) {
            values.put("businessId", businessId);
        }
        String sort = mView.getSort();
        if (!sort.isEmpty()) {
            values.put("sort", sort);
        }

        // An empty sorting type leaves out the order key, so no order is sent.
        if (!mSortingType.isEmpty()) {
            values.put("order", mSortingType);
        }

        final String url = new RequestBuilder().buildUrl(SupplierApiUrls.loadAllProductListUrl, values);

        ((GetRequest) OkGo.get(url)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });

    }

    private void getProductResult(String response) {
        LogManager.w2length("TAG", ">>loadProductListByRecommend>>>>>>>" + response);

        BaseJson json = new BaseJson(response);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        // If the paging metadata fails to parse, the exception is only printed and the product
        // parsing below still runs.
        try {
            JSONObject jsons = new JSONObject(json.getData());
            boolean lastPage = jsons.getBoolean("lastPage");
            mView.isLastPage(lastPage);
            String totalRow = jsons.getString("totalRow");
            mView.setListSize(totalRow);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProductData productData = JsonUitl.stringToObject(json.getData(), ProductData.class);
        List<BaseProduct> items = productData.list;
        // A null item list returns here, without updating the view or the countdown.
        if (items == null) {
            return;
        }
        setProductList(items);
        mView.setProducts(getProductList());

        // An empty accumulated list skips the countdown setup.
        if (getProductList().size() == 0) {
            return;
        }

        if (mThread == null) {
            mThread = new UWeiDanTimeThread(mTimeView);
        }
        // Passes the entire accumulated list, including earlier pages, so the countdown covers
        // every product shown.
        mThread.setCountTime(getProductList());

    }

    public void setProductList(List<BaseProduct> productList) {
        mProductList.addAll(productList);
    }

    public List<BaseProduct> getProductList() {
        return mProductList;
    }

    public int getListSize() {
        return mProductList.size();
    }

    /**
     * Stops the thread only if it has already been created; before the first non-empty page it
     * does nothing.
     */
    public void stopThread() {
        if (mThread != null) {
            mThread.stopThread();
        }
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }


    public class ProductData {
        public List<BaseProduct> list;
    }
}
