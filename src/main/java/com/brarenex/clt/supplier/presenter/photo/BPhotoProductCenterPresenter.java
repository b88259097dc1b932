/*
 * Loads the supplier's product list, drops entries with status -1, and lets the user toggle
 * products into a shared singleton selection that is capped by the view's maximum count. After a
 * non-empty list loads, it asks the server for the current time, stamps that time onto seckill
 * products and passes the list to a UWeiDanTimeThread that drives countdowns on the ITimeView.
 * Every request is tagged with this presenter, so stopOkGoRequest cancels all of them together,
 * while stopThread halts the countdown. Selection positions index into mProductList, so they must
 * follow the order given to setProducts.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import com.brarenex.clt.supplier.utils.UWeiDanTimeThread;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.viewinterface.photo.IBPhotoProductCenterViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BPhotoProductCenterPresenter extends BasePresenter<IBPhotoProductCenterViewInfo> {

    /**
     * The same list object goes to setProducts and to the countdown thread, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<BaseProduct> mProductList;
    private ITimeView mTimeView;
    /**
     * Created on the first successful time result and reused after that, so a reload only resets
     * its count data.
     */
    private UWeiDanTimeThread mThread = null;

    public BPhotoProductCenterPresenter(ITimeView timeView) {
        this.mProductList = new ArrayList<BaseProduct>();
        this.mTimeView = timeView;
    }

    /**
     * 加载商品列表
     */
    public void loadProductList() {
        // With no view attached, no request is sent.
        if (mView == null) return;
        ContentValues contentValues = new ContentValues();
        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.manageProductListUrl, contentValues))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getProductListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and error, so the loading indicator is
                        // hidden in either case.
                        mView.hideLoading();
                    }
                });
    }

    /**
     * 获取商品列表结果
     */
    private void getProductListResult(String result) {
        BaseJson json = new BaseJson(result);
        json.onCheckToken(mView.getContext());
        // A state of 0 means failure: the server message is shown and the current list is left as
        // it was.
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }
        ResultData resultData = JsonUitl.stringToObject(json.getData(), ResultData.class);
        // Clearing before refilling keeps a reload from doubling the entries.
        if(mProductList.size() > 0){
            mProductList.clear();
        }
        for (BaseProduct product : resultData.list){
            // Only status -1 is dropped. Other non-1 statuses are still listed, but
            // onSelectedProduct refuses them.
            if(product.status != -1) mProductList.add(product);
        }
        if (this.mProductList.size() == 0) {
            mView.showNullLayout();
        } else {
            mView.hideNullLayout();
            mView.setProducts(mProductList);
            // The count is read from the singleton, so selections made before a reload still
            // count.
            mView.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());
        }
        // The server time is only fetched when there is something to count down.
        if(this.mProductList.size() == 0) return;
        getCurrentTime();
    }

    /**
     * 终止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 结束线程
     */
    public void stopThread() {
        if (mThread != null) mThread.stopThread();
    }

    public BaseProduct getSelectoedProductByPosition(int position){
        return this.mProductList.get(position);
    }

    /**
     * 通过点击选中产品
     * @param position      选中位置
     */
    public void onSelectedProduct(int position){
        BaseProduct product = getSelectoedProductByPosition(position);
        // Only products with status 1 can be selected.
        if (product.status !=1) {
            mView.loadError("产品已下架，不能选择！！！");
            return;
        }
        // Tapping a product that is already selected removes it, so each tap toggles the
        // selection.
        if(PhotoScreeningProduct.getInstance().isSelected(product.id)){
            PhotoScreeningProduct.getInstance().removeLableByPosition(position);
        }else{
            PhotoSelectProduct selectProduct = new PhotoSelectProduct(product.id, product.getThumbImgUrl());
            // Returns false when the cap is already reached. The count update and notify below
            // still run, so the view refreshes either way.
            boolean isCanSelected = PhotoScreeningProduct.getInstance().addLableToMax(position, selectProduct, mView.getMaxCount());
            if(!isCanSelected) mView.loadError("最多只能选择" + mView.getMaxCount() + "个产品图片！！！");
        }
        mView.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());
        mView.notifySelectorType();
    }

    /**
     * 获取当前服务器时间
     */
    private void getCurrentTime() {
        if (mView == null) return;
        ((GetRequest) OkGo.get(new RequestBuilder()
                .buildUrl("http://api.supplier.example/api/currentTime", null))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getCurrentTimeResult(response.body());
                    }
                });
    }

    /**
     * 解析服务器时间
     */
    private void getCurrentTimeResult(String result) {
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        // If the time field is missing or the JSON fails to parse, currentTime stays null and
        // seckill products are given null.
        String currentTime = null;
        try {
            JSONObject obj = new JSONObject(baseJson.getData());
            currentTime = obj.getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < mProductList.size(); i++) {
            BaseProduct mProduct = mProductList.get(i);
            if (mProduct.getIsSeckill()) {
                mProduct.setCurrentTime(currentTime);
            }
            // This writes the same object back to its own index.
            mProductList.set(i, mProduct);
        }
        if (mThread == null) {
            mThread = new UWeiDanTimeThread(mTimeView);
        }
        // The whole list is passed, including products that are not seckill.
        mThread.setCountTime(mProductList);
    }

    /**
     * Target type for JsonUitl: the data field must contain a "list" array of products.
     */
    public class ResultData{
        public List<BaseProduct> list;
    }

}
