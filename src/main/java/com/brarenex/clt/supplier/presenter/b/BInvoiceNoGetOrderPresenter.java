/*
 * Pages through the orders that have no invoice yet and gives the growing list to a delegate,
 * which supplies the page number and size. A refresh clears the list before fetching, load-more
 * appends, and both call getNoInvoiceOrderByStatusData. setSelectOrder remembers an entry by index
 * so getSelectOrder can read it later. onDestroy cancels tagged requests and releases the
 * delegate, the selection and the list.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Order;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BInvoiceNoGetOrderPresenter{

    /**
     * Null after onDestroy, which makes getNoInvoiceOrderByStatusData return without a request.
     */
    private IGetNoInvoiceOrderDelegate mView;

    /** 未开发票订单列表 */
    private List<Order> mOrderList;

    /** 当前选择的订单 */
    private Order mSelectOrder = null;

    public BInvoiceNoGetOrderPresenter(IGetNoInvoiceOrderDelegate delegate) {
        mView = delegate;

        mOrderList = new ArrayList<>();
    }

    /**
     * 记录当前选择项
     * @param index 选择项
     */
    public void setSelectOrder(int index){
        // The index must be within the loaded list, or ArrayList.get throws
        // IndexOutOfBoundsException. For example, with 10 orders loaded, index 10 throws.
        mSelectOrder = mOrderList.get(index);
    }

    /**
     * 获取当前选择
     * @return
     */
    public Order getSelectOrder() {
        return mSelectOrder;
    }

    /**
     * 下拉刷新动作
     */
    public void onRefreshAction(){
        // Clearing first means the next response replaces the list. The page number still comes
        // from the delegate, which must report the first page.
        if(mOrderList != null){
            mOrderList.clear();
        }

        getNoInvoiceOrderByStatusData();
    }

    /**
     * 加载更多执行动作
     */
    public void onLoadMoreAction(){
        // Appends the page the delegate reports without clearing anything.
        getNoInvoiceOrderByStatusData();
    }

    /**
     * 获取未开发票列表
     */
    public void getNoInvoiceOrderByStatusData() {
        // Without a delegate there is no page number or size, so nothing is requested.
        if(mView == null){
            return;
        }

        // Only paging values are sent, and no other filter is added here.
        ContentValues contentValues = new ContentValues();
        //当前页
        contentValues.put("pageNumber", mView.getPageNumber());
        //每页加载条目数
        contentValues.put("pageSize", mView.getPageSize());

        RequestBuilder requestBuilder = new RequestBuilder();
        String url = requestBuilder.buildUrl(SupplierApiUrls.noInvoiceOrderListUrl,contentValues);
        // Tagged with this presenter so stopOkGoRequest can cancel it.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getOrderByStatusResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and error, so loading is always hidden.
                mView.hideLoading();
            }
        });
    }

    /**
     * 解析返回结果
     * @param result
     */
    private void getOrderByStatusResult(String result) {
        LogManager.w("TAG", "\u672a\u5f00\u7968\u5de5\u5355\u5217\u8868>>>>>>>>>>>>" + result);
        // Stops before parsing if the delegate has no context.
        if(mView.getContext() == null){
            return;
        }

        BaseJson baseJson = new BaseJson(result);
        //判断token是否过期
        baseJson.onCheckToken(mView.getContext());
        //数据成功否
        if(baseJson.getState() == 0){
            mView.loadError(baseJson.getMsg());
            return;
        }

        // Only lastPage is read here. A missing key prints the exception, and the list below is
        // still parsed.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            mView.isLastPage(lastPage);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // A null result or missing list adds nothing, but the delegate still gets the current
        // list.
        OrderList data = JsonUitl.stringToObject(baseJson.getData(), OrderList.class);
        if (data != null && data.list != null)
            mOrderList.addAll(data.list);
        mView.setNoInvoiceList(mOrderList);
    }

    public void onDestroy(){
        // Cancels pending requests, then releases the delegate, the selection and the list.
        stopOkGoRequest();

        mView = null;
        mSelectOrder = null;

        if(mOrderList != null){
            mOrderList.clear();
            mOrderList = null;
        }
    }

    /**
     * 中止网络请求
     */
    public void stopOkGoRequest() {
    OkGo.getInstance().cancelTag(this);
}

    public class OrderList {
        public List<Order> list;
    }

    public interface IGetNoInvoiceOrderDelegate extends DataView {
        /** 每一页的条数 */
        String getPageSize();
        /** 页码 */
        String getPageNumber();

        /** 设置是否最后一页 */
        void isLastPage(boolean isLast);

        /**
         * 设置未开发票的订单列表
         * @param list
         */
        void setNoInvoiceList(List<Order> list);

    }
}
