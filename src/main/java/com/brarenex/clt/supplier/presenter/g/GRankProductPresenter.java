/*
 * Fetches a product ranking for the type, sort and site given by the view and keeps the returned
 * list for lookups by position. getProductTopData sends a tagged GET, and getResult checks the
 * token and state, then replaces the list contents and passes the list and its size to the view.
 * setOnCheckTopSort turns a sort key into a display label.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.ProductTop;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGRankProductViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GRankProductPresenter extends BasePresenter<IGRankProductViewInfo> {
	
	/**
	 * Set in the constructor; each method here reads the view through this field.
	 */
	private IGRankProductViewInfo mView;
	private List<ProductTop> mProductList = new ArrayList<>();

	public GRankProductPresenter(IGRankProductViewInfo view) {
		this.mView = view;
	}

	/**
	 * Any key other than "read" or "collect", null included, gets the third label.
	 */
	public void setOnCheckTopSort(String sort){
		if ("read".equals(sort)) {
			mView.onCheckTopSort("访问数");
		}else if("collect".equals(sort)){
			mView.onCheckTopSort("关注度");
		}else{
			mView.onCheckTopSort("分享数");
		}
	}
	
	public void getProductTopData() {
		
		if (mView == null)
			return;

		ContentValues cv = new ContentValues();
		cv.put("type",mView.getTopType());
		cv.put("sort",mView.getTopSort());
		cv.put("siteId",mView.getSiteID());

		((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.topProductUrl,cv)).tag(this))
				.execute(new StringCallback(){

					@Override
					public void onSuccess(Response<String> response) {
						getResult(response.body());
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

	private void getResult(String data) {
		LogManager.w("TAG", "产品榜>>>>>>>>>>>>>>>" + data);
		BaseJson json = new BaseJson(data);
		json.onCheckToken(mView.getContext());
		// State 0 sends the server's message to the view and leaves the previous list untouched.
		if (json.getState() == 0) {
			mView.loadError(json.getMsg());
		} else {
			ResultData mData = JsonUitl.stringToObject(json.getData(), ResultData.class);
			
			// Contents are replaced while the list instance stays the same, so
			// getProductByPosition indexes the latest data.
			mProductList.clear();
			mProductList.addAll(mData.topProduct);
			
			mView.setProductTopList(mProductList);
			
			// The size is passed as text, e.g. 12 entries give "12".
			mView.setListSize("" + mProductList.size());
		}
	}
	
	/**
	 * Deserialization target; topProduct matches the key in the response data.
	 */
	public class ResultData
	{
		public List<ProductTop> topProduct;

	}
	
	/**
	 * The position must index the most recently loaded list.
	 */
	public ProductTop getProductByPosition(int position){
		return mProductList.get(position);
	}

	public void stopOkGoRequest() {
		OkGo.getInstance().cancelTag(this);
	}

}
