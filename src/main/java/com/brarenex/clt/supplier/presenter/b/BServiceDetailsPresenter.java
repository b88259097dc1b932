/*
 * Drives the service detail and purchase screen through a ServiceDetailsDelegate: setSelectService
 * hands the chosen BuyService to the view, getServerPriceAction asks the server for a price, and
 * onConfirmOrderAction posts an order. Both network actions read package id, type, count and
 * duration from the delegate, where -1 marks an unset value, and encode them into the URL with
 * RequestBuilder. The price reply is stored in packagePrice and rebatePrice, and the order request
 * sends those stored values back, so it carries whatever the last successful price fetch produced,
 * or 0.0 for both if none has. Every request is tagged with this presenter so stopOkGoRequest and
 * onDestroy can cancel it.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.BuyService;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * B端服务详情，下单功能
 */
public class BServiceDetailsPresenter {
    /**
     * Supplies the form inputs and receives prices, errors and the new order id; both request
     * methods return early while it is null.
     */
    private ServiceDetailsDelegate delegate;

    /**
     * Service chosen for this screen; it is stored, shown and handed back by getBuyService, but no
     * request reads it.
     */
    private BuyService mBuyService = null;

    public BServiceDetailsPresenter(ServiceDetailsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Stores the service and lets the view render it at once, so the delegate must already be set.
     */
    public void setSelectService(BuyService buyService) {
        mBuyService = buyService;

        delegate.setDetails(mBuyService);
    }

    // 获取价格
    public void getServerPriceAction() {
        // Queries the price for the current selection; the answer arrives asynchronously in
        // getServicePriceResult, which replaces the stored prices.
        if (delegate == null) {
            return;
        }

        ContentValues params = new ContentValues();
        // 添加套餐id
        long serverId = delegate.getServerId();
        // -1 is the delegate's marker for an unset value; for id and type it aborts with an error,
        // while for count and duration below it only leaves that parameter out.
        if (serverId == -1) {
            delegate.loadError("服务id有误！");
            return;
        }
        // 添加套餐类型
        int serverType = delegate.getServerType();
        if (serverType == -1) {
            delegate.loadError("服务类型有误！");
            return;
        }
        params.put("packageId", serverId);
        params.put("packageType", serverType);
        // 添加次数
        int num = delegate.getNum();
        // Example: num 3 and duration -1 produce packageId, packageType and num=3, with no
        // serviceTime.
        if (num != -1) {
            params.put("num", num);
        }
        // 添加长期时间
        int duration = delegate.getDuration();
        if (duration != -1) {
            params.put("serviceTime", duration);
        }

        // The parameters travel in the URL itself, and the tag lets stopOkGoRequest cancel this
        // call.
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.countPriceUrl, params);
        ((GetRequest) OkGo.get(url).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getServicePriceResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success or error, so the loading indicator is hidden
                        // in both cases, although this method never shows it.
                        delegate.hideLoading();
                    }
                });
    }

    /**
     * Last prices returned by the server; they stay 0.0 until a price reply parses, and
     * onConfirmOrderAction sends them as they are.
     */
    private double packagePrice;
    private double rebatePrice;

    /**
     * A state of 0 reports the server message and keeps the previous prices; otherwise both prices
     * are read from the data object and pushed to the view.
     */
    private void getServicePriceResult(String result) {
        LogManager.w("TAG", "服务价格>>>>>>>>>>>>>>>" + result);

        BaseJson json = new BaseJson(result);
        // The token check runs on each reply before its state is inspected.
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        try {
            JSONObject resultData = new JSONObject(json.getData());
            // 获取服务价格
            double newPackagePrice = resultData.getDouble("packagePrice");
            // 优惠减免价格
            double newRebatePrice = resultData.getDouble("rebatePrice");
            // Both fields are assigned only after both reads succeed, so a reply missing
            // rebatePrice leaves the old pair intact rather than half updated.
            packagePrice = newPackagePrice;
            rebatePrice = newRebatePrice;

            delegate.updatePrice(packagePrice, rebatePrice);
        } catch (JSONException e) {
            e.printStackTrace();
            delegate.loadError("价格获取失败，请稍后重试");
        }
    }


    // 确定购买服务
    public void onConfirmOrderAction() {
        // Sends the order with the same id, type, count and duration rules as the price query,
        // plus the stored prices; the new order id is delivered through getConfirmResult.
        if (delegate == null) {
            return;
        }

        ContentValues params = new ContentValues();
        // 添加套餐id
        long serverId = delegate.getServerId();
        if (serverId == -1) {
            delegate.loadError("服务id有误！");
            return;
        }
        // 添加套餐类型
        int serverType = delegate.getServerType();
        if (serverType == -1) {
            delegate.loadError("服务类型有误！");
            return;
        }
        params.put("packageId", serverId);
        params.put("packageType", serverType);
        // 添加次数
        int num = delegate.getNum();
        if (num != -1) {
            params.put("num", num);
        }
        // 添加长期时间
        int duration = delegate.getDuration();
        if (duration != -1) {
            params.put("serviceTime", duration);
        }
        // 服务价格
        params.put("rebatePrice", rebatePrice);
        params.put("price", packagePrice);

        // Although this is a POST, every field, including rebatePrice and price, goes into the URL
        // and no body is set.
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.orderUrl, params);
        ((PostRequest) OkGo.post(url)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getConfirmResult(response.body());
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

    /**
     * A state of 0 shows the server message and no order id is delivered; otherwise the id is read
     * from the data object.
     */
    private void getConfirmResult(String result) {
        LogManager.w("TAG", "购买>>>>>>>>>>>>>>>" + result);

        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

        try {
            JSONObject resultData = new JSONObject(json.getData());
            // The order id is read from "id" inside data. If it is missing or not a number,
            // confirmSuccess is never called and an error message is shown instead.
            long orderId = resultData.getLong("id");

            delegate.confirmSuccess(orderId);
        } catch (JSONException e) {
            e.printStackTrace();
            delegate.loadError("订单信息有误，请稍后查看订单");
        }
    }

    public BuyService getBuyService() {
        return mBuyService;
    }


    /**
     * 停止OkGo请求；
     */
    public void stopOkGoRequest() {
        // Cancels every pending request tagged with this presenter, price and order calls alike.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * M层内存清理；
     */
    public void onDestroy() {
        // Cancels outstanding calls, then drops the selected service; the delegate reference is
        // kept.
        stopOkGoRequest();

        if (mBuyService != null) {
            mBuyService = null;
        }
    }

    /**
     * View contract: the getters supply the order inputs, with -1 meaning unset, and the other
     * methods receive results; loadError, hideLoading and getContext are inherited from DataView.
     */
    public interface ServiceDetailsDelegate extends DataView {
        // 设置页面数据
        void setDetails(BuyService mBuyService);

        // 获取商品id
        long getServerId();

        // 获取服务类型
        int getServerType();

        // 获取选择的服务次数
        int getNum();

        // 获取服务选择的持续时间
        int getDuration();

        // 刷新费用
        void updatePrice(double price, double rebatePrice);

        // 确定购买
        void confirmSuccess(long orderId);

        void showLoading(String s);
    }
}
