/*
 * Sends a collect request for one product and reports the outcome to a delegate. onCollectAction
 * remembers the product and fires a GET tagged with this presenter. The success callback parses
 * the body, and on success it picks the message from the remembered product's isCollect flag: a
 * product that was already collected gets the cancel message, any other gets the add message.
 * onDestroy cancels pending requests by tag and then drops the delegate and the product.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;

/**
 * @ClassName: GProductCollectPresenter
 * @FileName: com.brarenex.clt.supplier.presenter.g.GProductCollectPresenter.java
 * @Description: 产品收藏
 */
public class GProductCollectPresenter {

	/**
	 * Receives every result; while it is null, onCollectAction returns before sending anything.
	 */
	private CollectDelegate delegate;

	public GProductCollectPresenter(CollectDelegate collectDelegate) {
		this.delegate = collectDelegate;
	}

	private BaseProduct mProduct;

	public void onCollectAction(BaseProduct product){

		if (delegate == null)
			return;

		// Stored before the request so getCollectResult can read isCollect when the response
		// arrives; a newer call overwrites it, so the message follows the most recent product.
		setProduct(product);

		ContentValues cv = new ContentValues();
		// The product id is the only query parameter passed to buildUrl.
		cv.put("productId", product.getId());

		((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.collectProductUrl,cv)).tag(this)).execute(new StringCallback(){

			@Override
			public void onSuccess(Response<String> response) {
				getCollectResult(response.body());
			}

			@Override
			public void onError(Response<String> response) {
				delegate.loadError("网络错误，请稍后重试");
			}
		});
	}

	private void getCollectResult(String data) {
		LogManager.w("TAG", "collect>>>>>>" + data);
		BaseJson json = new BaseJson(data);
		// State 0 means the server refused; its own message goes to the delegate.
		if (json.getState() == 0) {
			delegate.loadError(json.getMsg());
		} else {
			// The flag still describes the product as it was before the request, so true means
			// this request was a cancel.
			if (getSelectProduct().isCollect()) {
				delegate.cancelCollectSuccess("取消关注成功");
			}else{
				delegate.addCollectSuccess("关注成功");
			}
		}
	}

	private void setProduct(BaseProduct product){
		this.mProduct = product;
	}

	public BaseProduct getSelectProduct(){
		return mProduct;
	}

	public void stopOkGoRequest() {
		// Cancels every request tagged with this presenter, including any collect call still in
		// flight.
		OkGo.getInstance().cancelTag(this);
	}

	public void onDestroy(){
		stopOkGoRequest();
		if (delegate != null)
			delegate = null;
		if (mProduct != null)
			mProduct = null;
	}

	public interface CollectDelegate extends DataView {

		void addCollectSuccess(String msg);

		void cancelCollectSuccess(String msg);
	}
}
