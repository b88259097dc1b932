/*
 * Loads the supplier's products so images can be picked for sharing. One GET with no paging or
 * filter values fetches them, products with status -1 are dropped, and the view shows either the
 * list or the empty layout. When products remain, the presenter fetches the server time, stamps
 * seckill products and feeds the list to a countdown thread. onSelectedProductShare toggles a
 * product in the shared ScreeningShareProductImgs selection, capped at 9, then refreshes the
 * selected count and selector state on the view.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.ScreeningShareProductImgs;
import com.brarenex.clt.supplier.utils.UWeiDanTimeThread;
import com.brarenex.clt.supplier.viewinterface.ITimeView;
import com.brarenex.clt.supplier.viewinterface.b.IBProductShareImgsViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BProductShareImgsPresenter extends BasePresenter<IBProductShareImgsViewInfo> {
    private UWeiDanTimeThread mThread=null;
    /**
     * The view receives this list through setProducts, so view positions index straight into it in
     * getSelectoedProductByPosition.
     */
    private List<BaseProduct> mProductList;
    private ITimeView mTimeView;

    public BProductShareImgsPresenter(ITimeView itimeView){
        mProductList=new ArrayList<>();
        mTimeView=itimeView;
    }

    public void loadProductList(){
        if (mView==null){
            return;
        }
        // Left empty, so no page number, size or filter is sent.
        ContentValues values=new ContentValues();
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.manageProductListUrl,values)).tag(this)
                .execute(new StringCallback(){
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
                        mView.hideLoading();
                    }
                });
    }

    private void getProductListResult(String result){
        BaseJson json=new BaseJson(result);
        json.onCheckToken(mView.getContext());
        if (json.getState()==0){
            mView.loadError(json.getMsg());
            return;
        }
        ResultData data= JsonUitl.stringToObject(json.getData(),ResultData.class);
        // Replaced on each load rather than appended to.
        if(mProductList.size()>0){
            mProductList.clear();
        }
        // Keeps every product whose status is not -1; for example, statuses 1, -1 and 0 leave two
        // products, the ones with status 1 and 0.
        for (BaseProduct product:data.list){
            if (product.status!=-1){
                mProductList.add(product);
            }
        }
        // When nothing is left after filtering, the empty layout is shown and the time request is
        // skipped.
        if(mProductList.size()==0){
            mView.showNullLayout();
            return;
        }
        mView.hideNullLayout();
        mView.setProducts(mProductList);
        if(mProductList.size()==0){
            return;
        }
        getCurrentTime();
    }

    public class ResultData{
        public List<BaseProduct> list;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Stops the thread but keeps the reference, so a later time reply calls setCountTime on that
     * same object.
     */
    public void stopThread(){
        if(mThread!=null){
            mThread.stopThread();
        }
    }

    /**
     * Indexes the current list directly; a position outside it throws IndexOutOfBoundsException.
     */
    public BaseProduct getSelectoedProductByPosition(int position){
        return mProductList.get(position);
    }

    public void onSelectedProductShare(int position){
        BaseProduct product=getSelectoedProductByPosition(position);
        // Only status 1 can be shared, so a status 0 product kept in the list is rejected here
        // with a message.
        if (product.status!=1){
            mView.loadError("产品已下架，不能分享！！！");
            return;
        }
        // Membership is checked by product id, but removal goes by position. Adding passes the
        // position and the id parsed with Integer.valueOf, so an id that is not a number throws
        // NumberFormatException.
        if(ScreeningShareProductImgs.getInstance().isSelected(product.id)){
            ScreeningShareProductImgs.getInstance().removeLableByPosition(position);
        }else{
            // Returns false when 9 entries are already selected; the view then gets an error
            // message, but the count and selector are still refreshed below.
            boolean isCan=ScreeningShareProductImgs.getInstance().addLableToMax(position,Integer.valueOf(product.id),9);
            if(!isCan){
                mView.loadError("最多支持分享9个产品图片！！！");
            }
        }
        // Runs after an add, a removal or a refused add, so the view always shows the current
        // selection size.
        mView.updateSelectedCount(ScreeningShareProductImgs.getInstance().getLableSize());
        mView.notifySelectorType();
    }

    /**
     * 获取当前时间
     */
    private void getCurrentTime(){
        if(mView==null){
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
     * Like the product list reply, this is checked for token and state before the time is read.
     */
    private void getCurrentTimeResult(String result){
        BaseJson json=new BaseJson(result);
        json.onCheckToken(mView.getContext());
        if (json.getState()==0){
            mView.loadError(json.getMsg());
            return;
        }
        String time=null;
        try {
            JSONObject object=new JSONObject(json.getData());
            time=object.getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stamps only seckill products with the server time, which is null if the key could not be
        // read, then starts or reuses the countdown thread with the whole list.
        for (int i=0;i<mProductList.size();i++){
            BaseProduct product=mProductList.get(i);
            if(product.getIsSeckill()){
                product.setCurrentTime(time);
            }
            mProductList.set(i,product);
        }
        if(mThread==null){
            mThread=new UWeiDanTimeThread(mTimeView);
        }
        mThread.setCountTime(mProductList);
    }
}
