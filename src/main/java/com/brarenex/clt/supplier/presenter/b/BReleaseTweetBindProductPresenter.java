/*
 * Loads the merchant's product list in a single unpaged request and drops products whose status is
 * -1. It shows the empty layout or hands over the list, and reports the selection count kept by
 * the PhotoScreeningProduct singleton. When any products remain, it then fetches the server time,
 * stamps it on seckill products and passes the list to a UWeiDanTimeThread, which drives the
 * countdowns through ITimeView. The time request depends on mProductList already being filled,
 * which is why it starts only from the product result. onDestroy cancels tagged requests, stops
 * the thread and drops all references.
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
import com.brarenex.clt.supplier.utils.PhotoScreeningProduct;
import com.brarenex.clt.supplier.utils.UWeiDanTimeThread;
import com.brarenex.clt.supplier.viewinterface.ITimeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   :商家今日特推绑定产品
 */

public class BReleaseTweetBindProductPresenter {

    /**
     * Handed to the timer thread when that thread is first created.
     */
    private ITimeView mTimeView;
    /**
     * Created lazily by the first time result and reused after that; stopThread stops it without
     * discarding it.
     */
    private UWeiDanTimeThread mThread;
    /**
     * Replaced as a whole on each load, since there is no paging.
     */
    private List<BaseProduct> mProductList;
    private ITweetBindProductDelegate delegate;

    public BReleaseTweetBindProductPresenter(ITimeView timeView, ITweetBindProductDelegate mdelegate) {
        mThread = null;
        mProductList = new ArrayList<>();
        this.mTimeView = timeView;
        this.delegate = mdelegate;
    }

    public void loadProductList() {

        if (delegate == null) {
            return;
        }

        // Empty parameters: the whole list is fetched in one request.
        ContentValues values = new ContentValues();

        RequestBuilder builder = new RequestBuilder();
        String url = builder.build(SupplierApiUrls.manageProductListUrl, values);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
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
                        delegate.hideLoading();
                    }
                });


    }

    private void getProductListResult(String response) {
        BaseJson json = new BaseJson(response);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
        } else {

            ResultData data = JsonUitl.stringToObject(json.getData(), ResultData.class);

            // Clears earlier results, so a reload replaces the list rather than appending to it.
            if (mProductList.size() > 0) {
                mProductList.clear();
            }

            // For example, statuses [1, -1, 0] keep two products, and positions refer to this
            // filtered list.
            for (BaseProduct product : data.list) {
                if (product.status != -1) {
                    mProductList.add(product);
                }
            }

            // When nothing remains after filtering, it returns before setProducts. The delegate
            // keeps whatever list it had before, and no time request is made.
            if (mProductList.size() == 0) {
                delegate.showNullLayout();
                return;
            }else {
                delegate.hideNullLayout();
            }

            delegate.setProducts(mProductList);
            // The count comes from shared singleton state, not from this presenter's list.
            delegate.updateSelectedCount(PhotoScreeningProduct.getInstance().getLableSize());

            if (mProductList.size() == 0) {
                return;
            }

            //当绑定产品数据返回时才获取系统时间
            getCurrentTime();
        }
    }

    /*取消网络请求*/
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Stops the countdown but keeps the thread object, so a later time result calls setCountTime
     * on it again.
     */
    public void stopThread() {
        if (mThread != null) {
            mThread.stopThread();
        }
    }

    /**
     * Positions index the filtered list, which matches what setProducts displayed.
     */
    public BaseProduct getSelectoedProductByPosition(int position) {
        return mProductList.get(position);
    }

    /**
     * Only onSuccess is handled, so a failed time request leaves the countdowns unset and shows no
     * message.
     */
    private void getCurrentTime() {
        if (delegate == null) {
            return;
        }

        RequestBuilder builder = new RequestBuilder();
        String url = builder.build("http://api.supplier.example/api/currentTime", null);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getCurrentTimeResult(response.body());
                    }
                });
    }

    private void getCurrentTimeResult(String result) {
        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
        } else {

            // Stays null if the "time" field is missing, and seckill products then receive a null
            // time.
            String currentTime = null;

            try {
                JSONObject jsonObject = new JSONObject(json.getData());
                currentTime = jsonObject.getString("time");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only seckill products get the server time. set writes back the same object, so list
            // order and size are unchanged.
            for (int i = 0; i < mProductList.size(); i++) {

                BaseProduct product = mProductList.get(i);

                if (product.getIsSeckill()) { //秒杀类型
                    product.setCurrentTime(currentTime);
                }

                mProductList.set(i,product);
            }

            // One thread serves every refresh; the whole list is passed to it each time a time
            // result arrives.
            if (mThread == null) {
                mThread = new UWeiDanTimeThread(mTimeView);
            }

            mThread.setCountTime(mProductList);

        }
    }

    /*清除资源*/
    public void onDestroy() {
        // Requests are cancelled before the delegate is nulled, so pending callbacks don't reach a
        // missing view.
        stopOkGoRequest();

        delegate = null;

        stopThread();

        if (mThread != null) {
            mThread.stopThread();
            mThread = null;
        }

        if (mTimeView != null) {
            mTimeView = null;
        }

        if (mProductList != null) {
            mProductList.clear();
            mProductList = null;
        }
    }


    /**************************************************************************/

    public interface ITweetBindProductDelegate extends DataView {
        void setProducts(List<BaseProduct> productList);

        void notifySelectorType();

        void updateSelectedCount(int count);

        void showNullLayout();

        void hideNullLayout();
    }


    /**
     * Matches the data field's JSON object, whose "list" array holds the products.
     */
    public class ResultData {
        public List<BaseProduct> list;
    }
}
