/*
 * Drives a paged product-management list. Refresh, load-more and filter calls all end in one GET
 * whose query holds the page number and size read from the delegate, plus any filter values that
 * are not empty. A successful reply updates the last-page flag, refills the shared product list
 * and hands it to the delegate. When that list is not empty, it then fetches the server time,
 * stamps seckill products with it and feeds them to a countdown thread. onOperationProduct posts a
 * single-product action and reports through the same delegate, and onDestroy cancels every request
 * tagged with this presenter, stops the thread and drops the list.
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
import com.brarenex.clt.supplier.utils.UWeiDanTimeThread;
import com.brarenex.clt.supplier.viewinterface.ITimeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BProductManagePresenter {
    /**
     * Receives every result and error; each request entry point returns early when it is null.
     */
    private IManageProductDelegate delegate = null;
    /**
     * Created on the first successful time reply and reused for later ones until stopThread sets
     * it back to null.
     */
    private UWeiDanTimeThread mThread=null;
    /**
     * The same instance is passed to the delegate by setProducts, so clearing or refilling it
     * changes what the delegate holds.
     */
    private List<BaseProduct> mProductList = new ArrayList<>();
    /**
     * Filter values; an empty string means no filter, and the matching key is then left out of the
     * query.
     */
    private String mBoardParentId="";
    private String mDestinations="";
    private String mAccountId="";
    private ITimeView mTimeView;

    public BProductManagePresenter(IManageProductDelegate delegate,ITimeView timeView){
        this.delegate=delegate;
        mTimeView=timeView;
    }

    /**
     * 刷新
     */
    public void onRefreshAction(){
        // Empties the list the delegate already holds before the new first page arrives.
        if(mProductList!=null){
            mProductList.clear();
        }
        loadProductList();
    }

    /**
     * 加载更多
     */
    public void onLoadMoreAction() {
        // Does not append: setProductList clears before adding, so the list only ever holds the
        // page named by delegate.getPageNumber().
        loadProductList();
    }

    /**
     * 筛选
     */
    public void setScreeningAction(String boardParentId,String destinations,String accountId){
        // Stores all three filters and restarts from a cleared list; for example, passing an empty
        // accountId removes that key from the next query.
        mBoardParentId=boardParentId;
        mDestinations=destinations;
        mAccountId=accountId;
        onRefreshAction();
    }

    /**
     * 获取产品列表
     */
    private void loadProductList(){
        if (delegate==null){
            return;
        }
        // Page number and size are always sent; the three filter keys are added only when their
        // stored value is not empty.
        ContentValues values=new ContentValues();
        values.put("pageNumber",delegate.getPageNumber());
        values.put("pageSize",delegate.getPageSize());
        if (!mBoardParentId.isEmpty()){
            values.put("boardParentId",mBoardParentId);
        }
        if (!mDestinations.isEmpty()){
            values.put("destinations",mDestinations);
        }
        if (!mAccountId.isEmpty()){
            values.put("accountId",mAccountId);
        }
        // Tagging with this presenter lets stopOkGoRequest cancel the call through cancelTag.
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.manageProductListUrl,values)).tag(this)
                .execute(new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        getProductListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after both success and error, so the loading
                        // indicator is hidden either way.
                        delegate.hideLoading();
                    }
                });
    }

    private void getProductListResult(String result){
        LogManager.w2length("TAG","产品管理>>>>>>>>>>>>>>>"+result);
        // Skips handling when the delegate or its context is gone, since both are needed for the
        // token check and the callbacks.
        if (delegate==null||delegate.getContext()==null){
            return;
        }
        BaseJson json=new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        // A state of 0 marks failure: the server message is shown and the current list is left as
        // it was.
        if (json.getState()==0){
            delegate.loadError(json.getMsg());
            return;
        }
        // The lastPage flag is read on its own; if it is missing or not a boolean, the exception
        // is printed, the delegate is not told, and the list is still parsed.
        try {
            JSONObject object=new JSONObject(json.getData());
            boolean isLastPage=object.getBoolean("lastPage");
            delegate.isLastPage(isLastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same data string is parsed again, this time into ProductData, whose only field is
        // the list.
        ProductData data= JsonUitl.stringToObject(json.getData(),ProductData.class);
        setProductList(data.list);
        // The server time is requested only when the list holds at least one product.
        if(mProductList==null||mProductList.size()==0){
            delegate.showNullLayout();
        }else{
            delegate.hideNullLayout();
            getCurrentTime();
        }
    }

    /**
     * 获取当前时间
     */
    private void getCurrentTime(){
        if(delegate==null){
            return;
        }
        OkGo.<String>get(new RequestBuilder().buildUrl("http://api.supplier.example/api/currentTime",null)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getCurrentTimeResult(response.body());
                    }
                });
    }

    /**
     * The time request has no error or finish callback, so a failed request leaves products
     * unstamped and starts no countdown.
     */
    private void getCurrentTimeResult(String result){
        BaseJson json=new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        if (json.getState()==0){
            delegate.loadError(json.getMsg());
            return;
        }
        // Stays null if the time key cannot be read, and seckill products are then stamped with
        // null.
        String time=null;
        try {
            JSONObject object=new JSONObject(json.getData());
            time=object.getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only products where getIsSeckill is true get the time; set writes the same object back
        // at its index.
        for (int i=0;i<mProductList.size();i++){
            BaseProduct product=mProductList.get(i);
            if(product.getIsSeckill()){
                product.setCurrentTime(time);
            }
            mProductList.set(i,product);
        }
        // Every time reply passes the whole current list to one reused countdown thread.
        if(mThread==null){
            mThread=new UWeiDanTimeThread(mTimeView);
        }
        mThread.setCountTime(mProductList);
    }

    /**
     * 操作产品
     * @param operationType -1：下架，1：上架，0：删除,2:更新排序
     */
    public void onOperationProduct(int operationType, String id){
        if (delegate==null){
            return;
        }
        String type;
        String requestUrl="";
        type="";
        ContentValues values = new ContentValues();
        if(operationType==-1){
            type="disable";
            requestUrl=SupplierApiUrls.disableProductUrl;
            values.put("productId",id);
        }else if(operationType==1){
            type="enable";
            requestUrl=SupplierApiUrls.enableProductUrl;
            values.put("productId",id);
        }else if(operationType==0){
            type="del";
            requestUrl=SupplierApiUrls.deleteProductUrl;
            values.put("productId",id);
        }else if(operationType==2){
            type="refreshOrderBy";
            requestUrl=SupplierApiUrls.refreshOrderByUrl;
            values.put("productId",id);
        }else if (operationType==3){
            requestUrl=SupplierApiUrls.recommendProductUrl;
            values.put("id",id);
        }else if (operationType==4){
            requestUrl=SupplierApiUrls.cancelRecommendUrl;
            values.put("id",id);
        }
        // The callback needs an effectively final copy. Codes 3 and 4 leave it empty, and so does
        // any unknown code, which also leaves the URL empty.
        String finalType=type;
        OkGo.<String>post(new RequestBuilder().buildUrl(requestUrl,values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseJson json = new BaseJson(response.body());
                        json.onCheckToken(delegate.getContext());
                        if (json.getState() == 0) {
                            delegate.loadError(json.getMsg());
                            return;
                        }
                        // A reorder success reports the product id through setUpdateSuccess; every
                        // other action, including recommend and cancel-recommend, gets the generic
                        // success message.
                        if (finalType.equals("refreshOrderBy")){
                            delegate.setUpdateSuccess(id);
                            return;
                        }
                        delegate.setFunSuccess("操作成功！");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络出错，请稍后重试");
                    }
                });
    }


    public List<BaseProduct> getProductList() {
        return mProductList;
    }

    /**
     * Clears and then adds rather than assigning, so the field keeps one list instance and the
     * delegate receives that same reference each time.
     */
    public void setProductList(List<BaseProduct> productList) {
        mProductList.clear();
        mProductList.addAll(productList);
        delegate.setProducts(mProductList);
    }

    /**
     * 产品数据格式
     */
    public class ProductData{
        public List<BaseProduct> list;
    }

    /**
     * Cancels every pending request tagged with this presenter, including the time request.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Setting the field to null makes the next time reply create a fresh thread.
     */
    public void stopThread(){
        if(mThread!=null){
            mThread.stopThread();
            mThread=null;
        }
    }

    /**
     * Requests are cancelled first, then the thread is stopped, then the view and the list are
     * released.
     */
    public void onDestroy() {
        stopOkGoRequest();
        stopThread();
        mTimeView=null;
        if(mProductList!=null){
            mProductList.clear();
            mProductList=null;
        }
    }

    /**
     * 产品管理模块的代理
     */
    public interface IManageProductDelegate extends DataView{
        String getPageNumber();
        String getPageSize();
        void isLastPage(boolean isLastPage);
        void setProducts(List<BaseProduct> productList);
        void setFunSuccess(String msg);
        void setUpdateSuccess(String productId);
        void showNullLayout();
        void hideNullLayout();
    }
}
