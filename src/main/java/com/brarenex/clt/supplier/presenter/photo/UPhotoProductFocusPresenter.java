/*
 * Loads the user's collected products page by page and lets the user pick some of them, up to a
 * maximum, for a photo selection. Refresh clears the accumulated list and fetches again, while
 * load-more fetches the next page and appends to it. Each server reply is checked, the last-page
 * flag goes to the view, the products are added to the shared list, and a timer thread is given
 * that same list. Picks are kept in the PhotoScreeningProduct singleton, keyed by list position,
 * so the positions passed in must match the list the view shows.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import com.brarenex.clt.supplier.utils.UWeiDanTimeThread;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.viewinterface.photo.IUPhotoProductFocusViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UPhotoProductFocusPresenter extends BasePresenter<IUPhotoProductFocusViewInfo> {

    /**
     * Created on the first non-empty result and reused after that; each later load hands it the
     * whole accumulated list again, and stopThread stops it.
     */
    private UWeiDanTimeThread mThread = null;
    private ITimeView mTimeView;
    /**
     * Holds every page loaded since the last refresh; positions in this list are the ones used by
     * selection.
     */
    private List<BaseProduct> mProductList = new ArrayList<>();

    public UPhotoProductFocusPresenter(ITimeView timrView) {
        mTimeView = timrView;
    }

    public void onRefreshData() {
        // Clearing before the fetch means the first page replaces the old rows instead of adding
        // to them.
        if (mProductList.size() > 0) {
            mProductList.clear();
        }
        getProductList();
    }

    /**
     * Appends to the current list; the view's getPageNumber must already point at the next page,
     * since nothing here advances it.
     */
    public void onLoadMoreData() {
        getProductList();
    }

    public void getProductList() {
        // With no attached view there is nothing to read page values from, so no request is sent.
        if (mView == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPageNumber());
        values.put("pageSize", mView.getPageSize());
        // Tagging with this presenter lets stopOkGoRequest cancel just this presenter's requests.
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.myCollectProductUrl, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getProductListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after either onSuccess or onError, so the loading
                        // indicator is hidden in both cases.
                        mView.hideLoading();
                    }
                });
    }

    private void getProductListResult(String result) {
        LogManager.w("TAG", "product>>myCollect>>>>>>>" + result);
        BaseJson json = new BaseJson(result);
        json.onCheckToken(mView.getContext());
        // A state of 0 is treated as a server-side failure, and its message is shown instead of
        // any data.
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }
        try {
            JSONObject jo = new JSONObject(json.getData());
            // lastPage reaches the view before totalRow is read, so a missing totalRow only lands
            // in the catch after the flag is set.
            boolean lastPage = jo.getBoolean("lastPage");
            mView.isLastPage(lastPage);
            jo.getString("totalRow");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The data is parsed a second time into ResultData, so a failure in the block above does
        // not stop the products from being added.
        ResultData data = JsonUitl.stringToObject(json.getData(), ResultData.class);
        if (data != null && data.list != null)
            mProductList.addAll(data.list);
        // The empty check runs on the accumulated list, so a load-more that returns no items after
        // earlier pages still shows the earlier products.
        if (mProductList.size() == 0) {
            mView.showNullLayout();
            return;
        }

        mView.hideNullLayout();
        mView.setProducts(mProductList);
        mView.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());
        // The thread is only constructed once, and later pages reuse it.
        if (this.mThread == null) {
            this.mThread = new UWeiDanTimeThread(mTimeView);
        }
        this.mThread.setCountTime(mProductList);
    }

    public class ResultData {
        public List<BaseProduct> list;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void stopThread() {
        if (mThread != null) {
            mThread.stopThread();
        }
    }

    /**
     * Indexes the accumulated list directly, so a position outside it throws
     * IndexOutOfBoundsException.
     */
    public BaseProduct getSelectoedProductByPosition(int position) {
        return mProductList.get(position);
    }


    //选中产品
    public void onSelectedProductShare(int position) {
        // Only products whose status is 1 can be picked; any other status shows an error and
        // leaves the selection unchanged.
        BaseProduct d = getSelectoedProductByPosition(position);

        //上架
        if (d.status != 1) {
            mView.loadError("产品已下架，不能选择！！！");
            return;
        }

        // Tapping a product that is already selected removes it, which makes a repeated tap toggle
        // the pick.
        if (PhotoScreeningProduct.getInstance().isSelected(d.id)) {
            PhotoScreeningProduct.getInstance().removeLableByPosition(position);
        } else {
            PhotoSelectProduct p = new PhotoSelectProduct(d.id, d.getThumbImgUrl());
            // addLableToMax returns false when the view's maximum is already reached, for example
            // a fourth pick with a maximum of 3, and the user is told the limit.
            if (PhotoScreeningProduct.getInstance().addLableToMax(position, p, mView.getMaxCount()) == false) {
                mView.loadError("最多只能选择" + mView.getMaxCount() + "个产品图片！！！");
            }
        }
        // The count and the view are refreshed even after a rejected add, so the view always
        // matches the singleton.
        mView.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());
        mView.notifySelectorType();
    }


}
