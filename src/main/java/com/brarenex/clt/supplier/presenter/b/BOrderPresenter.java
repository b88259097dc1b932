/*
 * Lists the user's work orders filtered by status, one page at a time, and deletes single orders
 * by id. getOrderByStatusData clears the list unless it is loading more, then sends the page, the
 * optional sort and order, and the status taken from the view. getOrderByStatusResult appends the
 * returned page and hands the whole list to the view. The position-based getters read that same
 * list, so a position refers to where a row sits among all loaded rows.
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
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.b.IBOrderViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BOrderPresenter extends BasePresenter<IBOrderViewInfo> {
    /**
     * Set in the constructor; every method of this class reads this field rather than the mView
     * inherited from BasePresenter.
     */
    private IBOrderViewInfo mView;
    //我的工单列表集合
    private List<Order> mOrderList;

    public BOrderPresenter(IBOrderViewInfo mView) {
        this.mView = mView;
        mOrderList = new ArrayList<>();
    }

    /**
     * Position indexes the accumulated list and throws IndexOutOfBoundsException when out of
     * range, so it must come from rows the view received through setOrderList.
     */
    public String getOrderId(int position) {
        return mOrderList.get(position).id;
    }

    public Order getOrder(int position) {
        return mOrderList.get(position);
    }

    /**
     * ----------------------------------------- 依据状态获取我的工单 接口-------------------------------------------------
     */

    public void getOrderByStatusData(final boolean isLoadMore) {
        if (mView == null) {
            return;
        }
        // The list is cleared before the request, so a fresh load starts empty even if the request
        // then fails.
        if (!isLoadMore) {
            mOrderList.clear();
        }
        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPageNumber());
        values.put("pageSize", mView.getPageSize());
        String sort = mView.getSort();
        // getSort and getOrder must not return null, because isEmpty is called on them directly;
        // empty values are simply left out, while status is always sent.
        if (!sort.isEmpty()) {
            values.put("sort", sort);
        }
        String order = mView.getOrder();
        if (!order.isEmpty()) {
            values.put("order", order);
        }
        values.put("status", mView.getStatus());
        ((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.orderListUrl, values)).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getOrderByStatusResult(response.body());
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

    //获取工单列表返回数据
    private void getOrderByStatusResult(String body) {
        LogManager.w2length("TAG", "全部工单>>>>>>>>>>>>" + body);
        // Returns before the token check when the view has no context, so the answer updates
        // nothing.
        if (mView.getContext() == null) {
            return;
        }
        BaseJson mBaseJson = new BaseJson(body);
        mBaseJson.onCheckToken(mView.getContext());
        if (mBaseJson.getState() == 0) {
            mView.loadError(mBaseJson.getMsg());
        } else {
            // As with the invoice list, a missing lastPage only skips isLastPage and the rows are
            // still added.
            try {
                JSONObject jsonObject = new JSONObject(mBaseJson.getData());
                boolean isLastPage = jsonObject.getBoolean("lastPage");
                mView.isLastPage(isLastPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OrderList orderList = JsonUitl.stringToObject(mBaseJson.getData(),
                    OrderList.class);
            // Example: a first load of 10 and a load-more of 10 hand setOrderList 20 rows; a
            // reload with isLoadMore false starts again from 0.
            if (orderList != null && orderList.list != null)
                mOrderList.addAll(orderList.list);
            mView.setOrderList(mOrderList);
        }
    }

    /**
     * ---------------------------------------------  删除工单  接口-------------------------------------------------
     **/

    public void onDeleteOrderAction(String orderId) {
        // mOrderList is not changed here, so the deleted order stays in it until the list is
        // loaded again.
        ContentValues values = new ContentValues();
        values.put("orderId", orderId);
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
                            mView.showDeleteSuccess("删除成功");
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

    //关闭OkGo 请求
    public void stopOkGoRequest() {
        // Cancels both list loads and deletes, since each is tagged with this presenter.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Shape of the data object: only list is mapped, while lastPage is read separately.
     */
    public class OrderList {//工单列表子类
        public List<Order> list;
    }
}
