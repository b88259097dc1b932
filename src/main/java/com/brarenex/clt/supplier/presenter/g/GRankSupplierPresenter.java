/*
 * Fetches a supplier ranking for the type, sort and site given by the view and keeps the list for
 * lookups by position. Each request captures a sequence number, and its success and error
 * callbacks drop the response when a newer request has been issued since. getResult checks the
 * token and state, then replaces the list contents and passes the list and its size to the view.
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
import com.brarenex.clt.supplier.bean.SupplierTop;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGRankSupplierViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GRankSupplierPresenter extends BasePresenter<IGRankSupplierViewInfo> {
	
	private IGRankSupplierViewInfo mView = null;
	private List<SupplierTop> mSupplierList = new ArrayList<>();
	/**
	 * Incremented once per request; callbacks compare it with the value they captured.
	 */
	private int mRequestSeq = 0;

	public GRankSupplierPresenter(IGRankSupplierViewInfo view) {
		this.mView = view;
	}
	
	/**
	 * Only "visit" and "collect" set a label; any other key leaves the current label unchanged.
	 */
	public void setOnCheckTopSort(String sort){
		if ("visit".equals(sort)) {
			mView.onCheckTopSort("访问数");
		}else if ("collect".equals(sort)) {
			mView.onCheckTopSort("关注度");
		}		
	}
	
	public void getSupplierTopData() {

		if (mView == null)
			return;

		ContentValues cv = new ContentValues();
		cv.put("type",mView.getTopType());
		cv.put("sort",mView.getTopSort());
		cv.put("siteId",mView.getSiteID());
		// E.g. two quick calls get 1 and 2; if the reply to 1 arrives later, mRequestSeq is 2 and
		// it is ignored.
		final int seq = ++mRequestSeq;

		((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.topBusinessUrl,cv)).tag(this))
				.execute(new StringCallback(){

					@Override
					public void onSuccess(Response<String> response) {
						if (seq != mRequestSeq)
							return;
						getResult(response.body());
					}

					@Override
					public void onError(Response<String> response) {
						if (seq != mRequestSeq)
							return;
						mView.loadError("网络出错，请稍后重试");
					}

					@Override
					public void onFinish() {
						// Not guarded by the sequence check, so hideLoading runs for stale
						// requests too.
						mView.hideLoading();
					}
				});
	}

	private void getResult(String data) {
		LogManager.w("TAG", "供应商榜>>>>>>>>>>>>>>>" + data);
		BaseJson json = new BaseJson(data);
		json.onCheckToken(mView.getContext());
		// State 0 sends the server's message to the view and leaves the previous list untouched.
		if (json.getState() == 0) {
			mView.loadError(json.getMsg());
		} else {
			ResultData mData = JsonUitl.stringToObject(json.getData(), ResultData.class);
			
			// Contents are replaced while the list instance stays the same, so
			// getSupplierByPosition sees the latest data.
			mSupplierList.clear();
			mSupplierList.addAll(mData.topBusiness);
			
			mView.setSupplierTopList(mSupplierList);
			
			mView.setListSize("" + mSupplierList.size());
		}
	}
	
	public class ResultData
	{
		public List<SupplierTop> topBusiness;
	}
	
	/**
	 * The position must index the most recently accepted list.
	 */
	public SupplierTop getSupplierByPosition(int position){
		return mSupplierList.get(position);
	}

	public void stopOkGoRequest() {
		OkGo.getInstance().cancelTag(this);
	}
}
