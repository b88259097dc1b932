/*
 * Loads two sets of filter options for the product-management screen: destinations and accounts.
 * Each comes from a GET with no parameters. Its reply goes through a token check and a state
 * check, is parsed into an inner holder class, and is passed to the delegate. The two loads are
 * independent and can be called in any order; each one hides the loading indicator when it
 * finishes. onDestroy cancels the tagged requests and drops the delegate, after which both get
 * methods return without sending anything.
 */
package com.brarenex.clt.supplier.presenter.b;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.ProductManageScreening;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * b端产品管理筛选界面业务中介
 */
public class BProductManageScreeningPresenter {
    /**
     * Target for all results and errors; it is nulled by onDestroy.
     */
    private ProductManageScreeningDelegate mViewInfo;

    public BProductManageScreeningPresenter(ProductManageScreeningDelegate viewInfo){
        this.mViewInfo=viewInfo;
    }

    /**
     * 获取目的地数据
     */
    public void getDestinationList(){
        // Makes no request once onDestroy has cleared the delegate.
        if (mViewInfo==null){
            return;
        }
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.productDestinationsUrl,null)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getDestinationResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Reports the network failure; onFinish still runs afterwards and hides
                        // the loading indicator.
                        mViewInfo.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mViewInfo.hideLoading();
                    }
                });
    }

    private void getDestinationResult(String result){
        BaseJson json=new BaseJson(result);
        // The token check runs first; a state of 0 is then treated as failure, and only the
        // message is shown.
        json.onCheckToken(mViewInfo.getContext());
        if(json.getState()==0){
            mViewInfo.loadError(json.getMsg());
            return;
        }
        // Defaults to false when the flag is missing or not a boolean, and the destination list is
        // still delivered.
        boolean isTravelAround=false;
        try {
            JSONObject object=new JSONObject(json.getData());
            isTravelAround=object.getBoolean("isTravelAround");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same data string is parsed a second time, into the holder type, to pull out the
        // destination list.
        DestinationResultData data= JsonUitl.stringToObject(json.getData(),DestinationResultData.class);
        mViewInfo.setDestinationResult(data.destinationList,isTravelAround);
    }

    /**
     * 获取所有账户
     */
    public void getAccountList(){
        if (mViewInfo==null){
            return;
        }
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.productAccountListUrl,null)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getAccountResult(response.body());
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

    private void getAccountResult(String result){
        BaseJson json=new BaseJson(result);
        json.onCheckToken(mViewInfo.getContext());
        if(json.getState()==0){
            mViewInfo.loadError(json.getMsg());
            return;
        }
        // The account options come from the accountBusiness field of the parsed data.
        AccountResultData data= JsonUitl.stringToObject(json.getData(),AccountResultData.class);
        mViewInfo.setAccountResult(data.accountBusiness);
    }


    /**
     * 目的地
     */
    public class DestinationResultData{
        public List<ProductManageScreening> destinationList;
    }

    /**
     * 账户
     */
    public class AccountResultData{
        public List<ProductManageScreening> accountBusiness;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels tagged requests before clearing the delegate, because the callbacks dereference
     * mViewInfo without checking for null.
     */
    public void onDestroy() {
        stopOkGoRequest();
        mViewInfo=null;
    }

    /**
     * 产品管理应用，界面view回调
     */
    public interface ProductManageScreeningDelegate extends DataView{
        /**
         * 设置目的地数据
         */
        void setDestinationResult(List<ProductManageScreening> destinationResultData,boolean isTravelAround);

        /**
         * 设置账户数据
         */
        void setAccountResult(List<ProductManageScreening> result);
    }
}
