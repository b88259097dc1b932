/*
 * Loads a paged product list with optional filters, a sort order and a layout toggle, and can
 * drive a countdown thread over the loaded items. Page number, page size and filter values come
 * from the delegate on each request. The presenter keeps only the accumulated list, the layout
 * type and the order. A refresh clears the list and a load-more appends to it, and the whole
 * accumulated list is handed to the view after each reply. With a time view, a UWeiDanTimeThread
 * is created on the first non-empty reply and given the list on every later one.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;
import android.graphics.Color;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.R;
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

public class GGetProductAllPresenter {

    public interface IGGetProductAllDelegate extends DataView {
        void setProducts(List<BaseProduct> data);
        void setSortingTextColor(int color);
        void setSortingIcon(int resId);
        void setItemStyle(int resId, int spanCount);
        String getType();
        String getSort();
        void isLastPage(boolean last);
        String getPage();
        String getPageSize();
        String getBrandId();
        void setListSize(String totalRow);
    }

    private IGGetProductAllDelegate mViewInfo;
    /**
     * This stays null unless the two-argument constructor supplied a time view.
     */
    private UWeiDanTimeThread mThread = null;
    private ITimeView mTimeView;
    private List<BaseProduct> mProductList;
    /**
     * The layout type is only ever 1 or 3. It starts at 1 and onDestroy resets it to 1.
     */
    private int mItemType = 1;
    /**
     * The empty string means no order. Otherwise the value is asc or desc and is sent as the order
     * parameter.
     */
    private String mSortingType = "";

    public GGetProductAllPresenter(IGGetProductAllDelegate delegate){
        this.mViewInfo = delegate;
        this.mProductList = new ArrayList<>();
    }

    public GGetProductAllPresenter(IGGetProductAllDelegate delegate, ITimeView timeview){
        this.mViewInfo = delegate;
        this.mProductList = new ArrayList<>();
        this.mTimeView = timeview;
    }

    /**
     * This toggles between the two states. In state 1 the view gets the list icon with 3 as its
     * span count and the state becomes 3. In state 3 it gets the staggered-grid icon with span 1
     * and the state goes back to 1.
     */
    public void onCheckItemStyle(){
        if(mItemType == 1){
            mViewInfo.setItemStyle(R.drawable.check_style_list_icon, 3);
            mItemType = 3;
        }else if(mItemType == 3){
            mViewInfo.setItemStyle(R.drawable.check_style_staggeredgrid_icon, 1);
            mItemType = 1;
        }else{
            mViewInfo.setItemStyle(R.drawable.check_style_list_icon, 2);
        }
    }

    /**
     * Each click cycles the order: empty to asc, asc to desc, desc back to empty. The accent
     * colour is set first and is replaced by the grey only on the step back to empty. Every click
     * then triggers a full refresh.
     */
    public void onCheckSortingStyle(){
        mViewInfo.setSortingTextColor(Color.parseColor("#0075FF"));
        int resId = -1;
        if("".equals(mSortingType)){
            mSortingType = "asc";
            resId = R.drawable.u_p_center_sorting_up;
        }else if("asc".equals(mSortingType)){
            mSortingType = "desc";
            resId = R.drawable.u_p_center_sorting_down;
        }else{
            mSortingType = "";
            resId = R.drawable.u_p_center_sorting_noamal;
            mViewInfo.setSortingTextColor(Color.parseColor("#666666"));
        }
        mViewInfo.setSortingIcon(resId);
        onRefreshData();
    }

    /**
     * Clearing before the request means the reply replaces the list. onLoadMoreData skips this
     * step, so its reply is appended.
     */
    public void onRefreshData(){
        if(mProductList.size() > 0){
            mProductList.clear();
        }
        getProductAction();
    }

    public void onLoadMoreData(){
        getProductAction();
    }

    public void getProductAction(){
        if (mViewInfo == null){
            return;
        }
        // The presenter does not track pages. The view must advance getPage itself between
        // load-more calls.
        ContentValues values = new ContentValues();
        values.put("pageNumber",mViewInfo.getPage());
        values.put("pageSize",mViewInfo.getPageSize());
        String boardId = mViewInfo.getBrandId();
        // getBrandId, getType and getSort must not return null, because isEmpty is called on each.
        // An empty value leaves its parameter out of the request.
        if (!boardId.isEmpty()){
            values.put("boardParentId",boardId);
        }
        String type = mViewInfo.getType();
        if (!type.isEmpty()){
            values.put("type",type);
        }
        String sort = mViewInfo.getSort();
        if (!sort.isEmpty()){
            values.put("sort",sort);
        }
        if (!mSortingType.isEmpty()){
            values.put("order",mSortingType);
        }
        ((GetRequest) OkGo.get(new RequestBuilder().build(SupplierApiUrls.loadAllProductUrl,values)).tag(this)).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                getProductResult(response.body());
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

    private void getProductResult(String result){
        LogManager.w("TAG", "product>>loadList>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mViewInfo.getContext());
        if (baseJson.getState() == 0){
            mViewInfo.loadError(baseJson.getMsg());
            return;
        }
        JSONObject object;
        // The paging flags are parsed on their own. A missing lastPage or totalRow throws here and
        // skips both setters, but parsing of the list below still goes on.
        try {
            object = new JSONObject(baseJson.getData());
            boolean lastPage = object.getBoolean("lastPage");
            mViewInfo.isLastPage(lastPage);
            String totalRow = object.getString("totalRow");
            mViewInfo.setListSize(totalRow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same data string is parsed again into ProductData, whose list field must match the
        // JSON key list.
        ProductData productData = JsonUitl.stringToObject(baseJson.getData(),ProductData.class);
        List<BaseProduct> list = productData.list;
        // A reply without a list changes nothing and does not call setProducts.
        if(list == null){
            return;
        }
        setProductList(list);
        // The view receives the presenter's own list object, not a copy, so later refreshes and
        // appends change what it holds.
        mViewInfo.setProducts(getProductList());
        if(getProductList().size() == 0){
            return;
        }
        // The thread is created only once, and only if a time view exists. Later replies reuse it.
        if(mTimeView != null && mThread == null){
            mThread = new UWeiDanTimeThread(mTimeView);
        }
        if(mThread != null){
            // The whole accumulated list is passed each time, not just the newest page.
            mThread.setCountTime(getProductList());
        }
    }

    public class ProductData{
        public List<BaseProduct> list;
    }

    public int getProductListSize(){
        return mProductList.size();
    }

    /**
     * This appends and never replaces. Replacement depends on onRefreshData clearing the list
     * first.
     */
    public void setProductList(List<BaseProduct> list){
        mProductList.addAll(list);
    }

    public List<BaseProduct> getProductList(){
        return mProductList;
    }

    public void stopThread(){
        if(mThread != null){
            mThread.stopThread();
        }
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Requests are cancelled and the thread is stopped before any reference is dropped. The layout
     * type and order are reset to their initial values, and the list and delegate are nulled.
     */
    public void onDestroy(){
        stopOkGoRequest();
        stopThread();
        mThread = null;
        mTimeView = null;
        mItemType = 1;
        if(mProductList != null){
            mProductList.clear();
            mProductList = null;
        }
        mSortingType = "";
        mViewInfo = null;
    }


}
