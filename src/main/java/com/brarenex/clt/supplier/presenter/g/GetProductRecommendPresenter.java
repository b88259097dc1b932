/*
 * Loads the products a business recommends and hands them to the delegate.
 * getRecommendProductAction checks the business id from the delegate and sends a GET tagged with
 * this presenter. The success callback parses the result into mRecommendProductList and then gives
 * that list to the delegate. onDestroy cancels the request and drops the delegate and the list,
 * after which late results are ignored.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc： 获取供应商推荐的商品
 */

public class GetProductRecommendPresenter {
    public interface IGetProductRecommendDelegate extends DataView {
        String getBusinessId();
        void setRecommendProductList(List<BaseProduct> data);
    }

    private IGetProductRecommendDelegate delegate;

    /**
     * Created in the constructor and returned directly by getRecommendProductList; it becomes null
     * after onDestroy.
     */
    private List<BaseProduct> mRecommendProductList;

    public GetProductRecommendPresenter(IGetProductRecommendDelegate delegate) {
        this.delegate = delegate;
        mRecommendProductList = new ArrayList<>();
    }

    public void getRecommendProductAction(){
        if (delegate==null){
            return;
        }

        String businessId = delegate.getBusinessId();
        // An empty business id reports an error and sends no request.
        if (businessId.isEmpty()){
            delegate.loadError("供应商有误！");
            return;
        }

        ContentValues content = new ContentValues();
        content.put("businessId",businessId);
        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.loadRecommendProductUrl, content))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getRecommendProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    // onFinish runs after either success or error, so loading is hidden in both
                    // cases.
                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getRecommendProductResult(String result){
        // After onDestroy either field is null, so a result that arrives late returns here.
        if (delegate == null || mRecommendProductList == null) return;
        LogManager.w("TAG", "business>>>>>>"+result);
        final BaseJson baseJson = new BaseJson(result);
        if(baseJson.getState()==0){
            delegate.loadError(baseJson.getMsg());
            return;
        }
        ProductData obj = JsonUitl.stringToObject(baseJson.getData(),ProductData.class);
        List<BaseProduct> data = obj.list;
        // A null list leaves the previous contents in place, but the delegate is still called
        // below; for example, with 3 products kept from an earlier load and a null list now, it
        // receives those 3.
        setRecommendProductList(data);
        delegate.setRecommendProductList(getRecommendProductList());
    }

    private void setRecommendProductList(List<BaseProduct> list){
        if (list==null)return;
        // Clearing and then copying keeps the same list instance that the delegate was given
        // earlier, so it sees the new contents.
        if (mRecommendProductList.size() > 0) {
            mRecommendProductList.clear();
        }
        mRecommendProductList.addAll(list);
    }

    public List<BaseProduct> getRecommendProductList() {
        return mRecommendProductList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();

        delegate = null;

        if (mRecommendProductList != null) {
            mRecommendProductList.clear();
            mRecommendProductList = null;
        }
    }

    /**
     * Shape of the response data; only list is read.
     */
    public class ProductData{
        public List<BaseProduct> list;
    }
}
