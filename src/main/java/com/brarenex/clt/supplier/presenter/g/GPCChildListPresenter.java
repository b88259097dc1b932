/*
 * Loads paged products for a board, or for the selected destinations once ids is set, and also
 * drives the layout and sort toggles. Refresh and load more both go through getProductAction,
 * which builds the query from view state and mSortingType. getProductResult appends each page to
 * mProductList, gives the view the whole list and feeds it to a single UWeiDanTimeThread.
 * onDestroy cancels the request, stops the thread and nulls the list and the view, so the
 * presenter cannot be used afterwards.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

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
import com.brarenex.clt.supplier.viewinterface.g.IGPCChildListInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCChildListPresenter extends BasePresenter<IGPCChildListInterface> {

    private UWeiDanTimeThread mThread = null;
    private int mItemType = 1;
    private String mSortingType = "";
    private ITimeView mTimeView;
    private String ids = "";

    public GPCChildListPresenter(ITimeView mTimeView) {
        this.mTimeView = mTimeView;
    }

    /**
     * Toggles between states 1 and 3. State 1 passes the list icon with 3 and state 3 passes the
     * staggered grid icon with 1, and the state moves to the value just passed.
     */
    public void onCheckItemStyle() {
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
     * Cycles the order none, desc, asc, none, updates the icon and reloads from a cleared list so
     * the new order applies from the first page.
     */
    public void onCheckSortingStyle() {
        int icon = 0;
        if ("".equals(mSortingType)) {
            mSortingType = "desc";
            icon = R.drawable.u_p_center_sorting_down;
        } else if ("desc".equals(mSortingType)) {
            mSortingType = "asc";
            icon = R.drawable.u_p_center_sorting_up;
        } else {
            mSortingType = "";
            icon = R.drawable.u_p_center_sorting_noamal;
        }

        mView.setSortingIcon(icon);
        onRefreshData();
    }

    /**
     * The list is emptied before the request, so the next successful reply becomes its first page;
     * the page number itself comes from the view.
     */
    public void onRefreshData() {
        if (mProductList.size() > 0) {
            mProductList.clear();
        }
        getProductAction();
    }

    public void onLoadMoreData() {
        getProductAction();
    }

    public void setSelectedIds(String ids) {
        this.ids = ids;
    }

    /**
     * boardId and destinations are exclusive: with ids empty the view's board id is sent,
     * otherwise the ids string takes its place. siteId, sort and order are added only when
     * non-empty, so an empty mSortingType leaves out order entirely.
     */
    private ContentValues getContentValues() {
        ContentValues params = new ContentValues();
        params.put("pageNumber", mView.getPage());
        params.put("pageSize", mView.getPageSize());
        if (ids.isEmpty()) {
            params.put("boardId", mView.getChildId());
        } else {
            params.put("destinations", ids);
        }
        String siteIds = mView.getSiteIds();
        if (!siteIds.isEmpty()) {
            params.put("siteId", siteIds);
        }
        String sort = mView.getSort();
        if (!sort.isEmpty()) {
            params.put("sort", sort);
        }
        String order = mSortingType;
        if (!order.isEmpty()) {
            params.put("order", order);
        }
        return params;
    }

    public void getProductAction() {
        // The request is tagged with this presenter so stopOkGoRequest can cancel it, and onFinish
        // hides loading after both success and error.
        if (mView == null) {
            return;
        }

        ((GetRequest) OkGo.get(new RequestBuilder().build(SupplierApiUrls.loadAllProductUrl, getContentValues()))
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

    /**
     * A state of 0 shows the server message and stops. lastPage and totalRow are read in their own
     * try block, so a bad field only skips those two updates while the list is still parsed. A
     * null list stops before the view is updated.
     */
    private void getProductResult(String data) {
        LogManager.w("TAG", "product>>loadList>>>>>>>" + data);
        BaseJson json = new BaseJson(data);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            mView.isLastPage(lastPage);
            String size = jsonObject.getString("totalRow");
            mView.setListSize(size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProductData productData = JsonUitl.stringToObject(json.getData(), ProductData.class);
        if (productData.list == null) {
            return;
        }

        setProductList(productData.list);
        mView.setProducts(getProductList());

        if (getProductList().size() == 0) {
            return;
        }
        // The thread is created once and reused, and each page hands it the whole list, not just
        // the new rows.
        if (mThread == null) {
            mThread = new UWeiDanTimeThread(mTimeView);
        }
        mThread.setCountTime(getProductList());
    }

    private List<BaseProduct> mProductList = new ArrayList<>();

    /**
     * Shape of the data payload for JsonUitl; only list is read.
     */
    public class ProductData {
        public List<BaseProduct> list;
    }

    public int getListSize() {
        return mProductList.size();
    }

    /**
     * Appends rather than replaces; onRefreshData is where the list is emptied.
     */
    public void setProductList(List<BaseProduct> list) {
        mProductList.addAll(list);
    }

    public List<BaseProduct> getProductList() {
        return mProductList;
    }

    public void stopThread() {
        if (mThread != null) {
            mThread.stopThread();
        }
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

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
        mView =  null;
    }

}
