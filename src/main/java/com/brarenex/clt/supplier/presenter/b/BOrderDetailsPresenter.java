/*
 * Loads one work order by the id the view supplies and shows the order together with its items,
 * then offers two follow-up calls on that same order: changing an item's begin date and deleting
 * the order. Each request is tagged with the presenter, sends server refusals (state 0) and
 * network errors to loadError, and hides loading in onFinish. The items live in a single list
 * field that is refilled on each successful load. getDetailsItemList hands out that same list, so
 * the view and the presenter share its contents.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Order;
import com.brarenex.clt.supplier.bean.OrderDetailsItem;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.b.IBOrderDetailsViewInfo;

import java.util.ArrayList;
import java.util.List;

public class BOrderDetailsPresenter extends BasePresenter<IBOrderDetailsViewInfo> {
    //工单详情子项数据集合
    private List<OrderDetailsItem> mDetailsItemList;

    public BOrderDetailsPresenter() {
        mDetailsItemList = new ArrayList<>();
    }

    /**
     * ----------------------------------------- 初始化 接口-------------------------------------------------
     */

    //获取工单细节
    public void getOrderDetailsById() {
        // Without a view there is no order id to send, so nothing is requested.
        if (mView == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // The date change and the delete below read the same orderId from the view at the moment
        // they are called.
        values.put("orderId", mView.getOrderId());
        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.viewValueAddedUrl, values)).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getOrderDetailsByIdResult(response.body());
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

    //获取工单细节返回数据
    private void getOrderDetailsByIdResult(String body) {
        LogManager.w("TAG", "工单详情>>>>>>>>>>>>" + body);
        BaseJson mBaseJson = new BaseJson(body);
        mBaseJson.onCheckToken(mView.getContext());
        // On a refusal only the message is shown; neither the order nor the item list in the view
        // is touched.
        if (mBaseJson.getState() == 0) {
            mView.loadError(mBaseJson.getMsg());
        } else {
            // Same answer as BOrderPayPresenter reads: the order under data, its items beside it.
            OrderDetails details = JsonUitl.stringToObject(body,
                    OrderDetails.class);
            // The whole body is parsed, not getData(), so data and orderItemList are read as
            // top-level fields of the answer.
            mView.setOrderDetails(details.data);
            // Clearing before addAll makes a reload replace the items instead of appending them;
            // the size check only skips clearing a list that is already empty.
            if (mDetailsItemList.size() > 0) {
                mDetailsItemList.clear();
            }
            mDetailsItemList.addAll(details.orderItemList);
            mView.setOrderDetailsItemList(mDetailsItemList);
        }
    }

    /**
     * ------------------------------------------------  修改生效日期 接口 -------------------------------------------------
     */

    //修改生效日期
    public void onEditorItemDate(String orderItemId, String date) {
        // The order id, the item id and the new date go through buildUrl the same way the GET
        // calls pass theirs; the date string is sent as given, with no format check here.
        ContentValues values = new ContentValues();
        values.put("orderId", mView.getOrderId());
        values.put("orderItemId", orderItemId);
        values.put("beginDate", date);
        ((PostRequest) OkGo.post(new RequestBuilder().buildUrl(SupplierApiUrls.modifyBeginDateUrl, values))
                .tag(this)).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogManager.w("TAG", "修改生效日期>>>>>>>>>>>>" + response.body());
                        BaseJson mBaseJson = new BaseJson(response.body());
                        mBaseJson.onCheckToken(mView.getContext());
                        // A successful change only shows a message; the order and its items are
                        // not reloaded here, so the view keeps the old date until
                        // getOrderDetailsById runs again.
                        if (mBaseJson.getState() == 0) {
                            mView.loadError(mBaseJson.getMsg());
                        } else {
                            mView.loadSuccess("修改成功。");
                        }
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

    /**
     * ------------------------------------------------  删除工单 接口-------------------------------------------------
     **/

    public void onDeleteOrderAction() {
        // Deletes the order whose id the view currently supplies; on success the presenter clears
        // nothing and leaves the next step to onDeleteOrderSuccess.
        ContentValues values = new ContentValues();
        values.put("orderId", mView.getOrderId());
        ((PostRequest) OkGo.post(new RequestBuilder().buildUrl(SupplierApiUrls.deleteValueAddedUrl, values))
                .tag(this)).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogManager.w("TAG", "删除工单>>>>>>>>>>>>" + response.body());
                        BaseJson mBaseJson = new BaseJson(response.body());
                        mBaseJson.onCheckToken(mView.getContext());
                        if (mBaseJson.getState() == 0) {
                            mView.loadError(mBaseJson.getMsg());
                        } else {
                            mView.onDeleteOrderSuccess();
                        }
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

    /**
     * Returns the field itself, not a copy, so changes made by the caller are seen by the
     * presenter and the other way round.
     */
    public List<OrderDetailsItem> getDetailsItemList() {
        return mDetailsItemList;
    }

    //关闭OkGo 请求
    public void stopOkGoRequest() {
        // Cancels the load, the date change and the delete alike, since all three are tagged with
        // this presenter.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Shape of the answer read in getOrderDetailsByIdResult: the order plus its item list.
     */
    public class OrderDetails {//工单详情子类
        public List<OrderDetailsItem> orderItemList;
        public Order data;
    }
}
