/*
 * Fetches two lists of CompeteScreening items, one from the enterprise screening URL and one from
 * the product screening URL, each with no query values. Both requests follow the same path. The
 * raw body goes to a result method that checks the state, parses the whole body rather than its
 * data field, and passes the top-level data list to the matching delegate setter. Requests are
 * tagged with the presenter so stopOkGoRequest can cancel them, and onDestroy also drops the view
 * reference.
 */
package com.brarenex.clt.supplier.presenter.compete;


import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.compete.CompeteScreening;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;

import java.util.List;

public class CompeteProductScreeningPresenter {
    /**
     * Set by the constructor and nulled by onDestroy; both request methods return early while it
     * is null.
     */
    private CompeteProductScreeningDelegate mViewInfo;

    public CompeteProductScreeningPresenter(CompeteProductScreeningDelegate mViewInfo) {
        this.mViewInfo = mViewInfo;
    }

    /**
     * 微企业列表
     */
    public void getEnterpriseList() {
        if (mViewInfo == null) {
            return;
        }

        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.screenEnterpriseUrl, null))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getEnterpriseResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network failures report a fixed message; onFinish then hides the loading
                        // indicator after either outcome.
                        mViewInfo.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mViewInfo.hideLoading();
                    }
                });
    }

    private void getEnterpriseResult(String json) {
        BaseJson baseJson = new BaseJson(json);
        // The context goes to onCheckToken before the state check; state 0 means the server
        // reported failure and its message is shown.
        baseJson.onCheckToken(mViewInfo.getContext());
        if (baseJson.getState() == 0) {
            // 请求失败
            mViewInfo.loadError(baseJson.getMsg());
            return;
        }

        // Unlike the paged presenters, the whole body is parsed here, so the list comes from the
        // top-level data field.
        EnterpriseResultData list = JsonUitl.stringToObject(json, EnterpriseResultData.class);
        mViewInfo.setEnterpriseResult(list.data);
    }

    public void getProductList() {
        if (mViewInfo == null) {
            return;
        }

        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.screenProductsUrl, null))
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getProductResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Same handling as the enterprise request: a fixed error message, then
                        // onFinish hides loading.
                        mViewInfo.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mViewInfo.hideLoading();
                    }
                });
    }

    private void getProductResult(String json) {
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mViewInfo.getContext());
        if (baseJson.getState() == 0) {
            // 请求失败
            mViewInfo.loadError(baseJson.getMsg());
            return;
        }

        // Same shape as the enterprise reply: the top-level data list goes to setProductResult.
        ProductResultData list = JsonUitl.stringToObject(json, ProductResultData.class);
        mViewInfo.setProductResult(list.data);
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        // After this both request methods do nothing, since they check mViewInfo first.
        mViewInfo = null;
    }

    /**
     * The view receives each fetched list through its own setter; both carry CompeteScreening
     * items.
     */
    public interface CompeteProductScreeningDelegate extends DataView {
        void setEnterpriseResult(List<CompeteScreening> data);

        void setProductResult(List<CompeteScreening> data);
    }

    /**
     * Only the data member is read from either wrapper.
     */
    public class ProductResultData {
        public List<CompeteScreening> data;
    }

    public class EnterpriseResultData {
        public List<CompeteScreening> data;
    }
}
