/*
 * Loads paged products from loadSeckillProductUrl, filtered by site, sort field and order, and
 * keeps the layout, sort and collect toggles for the view. getProductAction builds the query from
 * the view and mSortingType. getWeiDanProductResult appends each page to mProductList, gives the
 * view the whole list and passes it to a UWeiDanTimeThread. Call setSelectProduct before
 * getCheckCollectStatus. onDestroy nulls the list and the view, so no further calls may be made.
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
import com.brarenex.clt.supplier.viewinterface.g.IGPCWeiDanInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCWeiDanPresenter extends BasePresenter<IGPCWeiDanInterface> {

    private UWeiDanTimeThread mThread = null;
    private String mSortingType = "";
    private int mItemType = 1;
    private BaseProduct mSelectProduct = null;

    /**
     * View reference this presenter uses in place of mView; onDestroy clears it, and
     * getProductAction returns at once when it is null.
     */
    private IGPCWeiDanInterface mViewInfo;
    private ITimeView mTimeView;
    private List<BaseProduct> mProductList;

    public GPCWeiDanPresenter(IGPCWeiDanInterface mViewInfo, ITimeView mTimeView) {
        this.mViewInfo = mViewInfo;
        this.mTimeView = mTimeView;
        this.mProductList = new ArrayList<>();
    }

    /**
     * Toggles between states 1 and 3, passing the list icon with 3 or the staggered grid icon with
     * 1.
     */
    public void onCheckItemStyle() {
        if (mItemType == 1) {
            mViewInfo.setItemStyle(R.drawable.check_style_list_icon, 3);
            mItemType = 3;
        } else if (mItemType == 3) {
            mViewInfo.setItemStyle(R.drawable.check_style_staggeredgrid_icon, 1);
            mItemType = 1;
        } else {
            mViewInfo.setItemStyle(R.drawable.check_style_list_icon, 2);
        }
    }

    /**
     * Cycles the order none, asc, desc, none. The text turns blue while an order is active and
     * grey when it is cleared, and the list then reloads from empty.
     */
    public void onCheckSortingStyle() {
        int icon = 0;
        mViewInfo.setSortingTextColor(Color.parseColor("#0075FF"));
        if ("".equals(mSortingType)) {
            mSortingType = "asc";
            icon = R.drawable.u_p_center_sorting_up;
        } else if ("asc".equals(mSortingType)) {
            mSortingType = "desc";
            icon = R.drawable.u_p_center_sorting_down;
        } else {
            mSortingType = "";
            icon = R.drawable.u_p_center_sorting_noamal;
            mViewInfo.setSortingTextColor(Color.parseColor("#666666"));
        }
        mViewInfo.setSortingIcon(icon);
        onRefreshData();
    }

    public void onRefreshData() {
        if (mProductList.size() > 0) {
            mProductList.clear();
        }
        getProductAction();

    }

    public void onLoadMoreData() {
        getProductAction();
    }

    /**
     * siteId, sort and order are added only when non-empty. The request is tagged with this
     * presenter so stopOkGoRequest can cancel it, and onFinish hides loading after success or
     * error.
     */
    public void getProductAction() {
        if (mViewInfo == null) {
            return;
        }

        ContentValues params = new ContentValues();
        params.put("pageNumber", mViewInfo.getPage());
        params.put("pageSize", mViewInfo.getPageSize());
        String siteIds = mViewInfo.getSiteIds();
        if (!siteIds.isEmpty()) {
            params.put("siteId", siteIds);
        }
        String sort = mViewInfo.getSort();
        if (!sort.isEmpty()) {
            params.put("sort", sort);
        }
        String order = mSortingType;
        if (!order.isEmpty()) {
            params.put("order", order);
        }
        ((GetRequest) OkGo.get(new RequestBuilder().build(SupplierApiUrls.loadSeckillProductUrl, params))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getWeiDanProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mViewInfo.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mViewInfo.hideLoading();
                    }
                });
    }

    /**
     * A state of 0 shows the server message and stops. A JSON error while reading lastPage or
     * totalRow is printed and parsing goes on, while a null list stops before the view is updated.
     */
    private void getWeiDanProductResult(String data) {
        LogManager.w("TAG", "product>>loadList>>>>>>>" + data);
        BaseJson json = new BaseJson(data);
        json.onCheckToken(mViewInfo.getContext());
        if (json.getState() == 0) {
            mViewInfo.loadError(json.getMsg());
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            mViewInfo.isLastPage(lastPage);
            String size = jsonObject.getString("totalRow");
            mViewInfo.setListSize(size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProductData productData = JsonUitl.stringToObject(json.getData(), ProductData.class);
        if (productData.list == null) {
            return;
        }
        setProductList(productData.list);
        mViewInfo.setProducts(getProductList());
        if (getProductList().size() == 0) {
            return;
        }
        // The thread is made only while a time view is attached, and only once; every page hands
        // it the full list.
        if (mTimeView != null && mThread == null) {
            mThread = new UWeiDanTimeThread(mTimeView);
        }
        if (mThread != null)
            mThread.setCountTime(getProductList());
    }

    public void setProductList(List<BaseProduct> list) {
        mProductList.addAll(list);
    }

    public List<BaseProduct> getProductList() {
        return mProductList;
    }

    public class ProductData {
        public List<BaseProduct> list;
    }

    public int getListSize() {
        return mProductList.size();
    }

    public void stopThread() {
        if (mThread != null) {
            mThread.stopThread();
        }
    }

    public void setSelectProduct(BaseProduct product) {
        this.mSelectProduct = product;
    }

    /**
     * Returns null when nothing is selected. Otherwise the held product with the selected id gets
     * the opposite of the selected product's flag: if the selected one reports collected, the
     * match gets 0, else 1. The returned list holds the same objects as mProductList, so the
     * change shows there too.
     */
    public List<BaseProduct> getCheckCollectStatus() {
        if (mSelectProduct == null) {
            return null;
        }
        List<BaseProduct> products = new ArrayList<>();
        for (BaseProduct bean : mProductList) {
            if (bean.getId() == mSelectProduct.getId()) {
                if (mSelectProduct.isCollect()) {
                    bean.isCollect = 0;
                } else {
                    bean.isCollect = 1;
                }
            }
            products.add(bean);
        }
        return products;
    }


    /**
     * Cancels the request before stopping the thread, then resets the toggles and drops the list,
     * the view and the selection.
     */
    public void onDestroy() {
        stopOkGoRequest();
        stopThread();
        mThread = null;
        mTimeView = null;
        mItemType = 1;
        if (mProductList != null) {
            mProductList.clear();
            mProductList = null;
        }
        mSortingType = "";
        mViewInfo = null;
        mSelectProduct = null;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
