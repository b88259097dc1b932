/*
 * Loads a product's details for a view and prepares share images. getProductDetailAction fetches
 * by the view's product id, and getDetailResult unpacks the JSON into a Details object, refills
 * the lists, builds joined destination and departure strings and pushes each piece to the view.
 * The product, picture, trip and business are kept for the getters. Sharing either composes images
 * locally through ShareSyntheticImgUtils, finishing in onSyntheticImgSuccess, or falls back to a
 * bitmap built by the server. isCircle, stored first, picks which view setter gets the bitmap.
 * getTaskDetails reads the loaded product, so it needs details loaded first.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Attachment;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.ProductDestination;
import com.brarenex.clt.supplier.bean.ProductPic;
import com.brarenex.clt.supplier.bean.ProductStage;
import com.brarenex.clt.supplier.bean.ProductStartCity;
import com.brarenex.clt.supplier.bean.ShareInfo;
import com.brarenex.clt.supplier.bean.SyntheticImg;
import com.brarenex.clt.supplier.bean.UProductDetails;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LoadDialog;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.SPUtils;
import com.brarenex.clt.supplier.utils.ShareSyntheticImgUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGProductDetailsInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GProductDetailsPresenter
 * @FileName: com.brarenex.clt.supplier.presenter.g.GProductDetailsPresenter.java
 * @Description: 产品详情
 */
public class GProductDetailsPresenter extends BasePresenter<IGProductDetailsInterface> {

	private List<ProductDestination> mDestinationList = new ArrayList<>();
	private List<ProductStage> mProductDate = new ArrayList<>();
	private List<ProductStartCity> mCityList = new ArrayList<>();
	/**
	 * These list instances are handed to the view on each load and refilled in place rather than
	 * replaced.
	 */
	public List<ProductPic> mTripPics = new ArrayList<>();
	public List<ProductPic> mAtlas = new ArrayList<>();
	public List<Attachment> mAttachmentList = new ArrayList<>();
	public Attachment mTrip;
	public ProductPic mPic;

	private UProductDetails mProductDetails;

	/**
	 * Only the attachment list is cleared here. The destination, city, date, atlas and
	 * trip-picture lists are cleared in getDetailResult before new entries are added.
	 */
	public void getProductDetailAction(){

		if (mView == null)
			return;

		if (mAttachmentList.size() > 0)
			mAttachmentList.clear();

		ContentValues cv = new ContentValues();
		cv.put("productId",mView.getPId());

		((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.viewProductUrl,cv)).tag(this)).execute(new StringCallback(){

			@Override
			public void onSuccess(Response<String> response) {
				getDetailResult(response.body());
			}

			@Override
			public void onError(Response<String> response) {
				mView.loadError("网络错误，请稍后重试");
			}

			@Override
			public void onFinish() {
				mView.hideLoading();
			}
		});
	}


	private void getDetailResult(String data) {
		LogManager.w2length("TAG","product>>view>>>>>>>"+data);
		BaseJson json = new BaseJson(data);
		// The token check runs on the context before the state is examined, so it also runs on
		// failed responses.
		json.onCheckToken(mView.getContext());
		if (json.getState() == 0) {
			mView.loadError(json.getMsg());
		} else {
			Details details = JsonUitl.stringToObject(json.getData(), Details.class);

			// The thumbnail goes to the view now; getData later uses this same picture's full
			// image URL for composed share images.
			mPic = details.pic;
			mView.setProductPic(mPic.getThumbImgUrl());

			mProductDetails = details.product;
			mView.setProductDetails(mProductDetails);

			List<ProductDestination> _list = details.siteBoardDestinationList;
			mDestinationList.clear();
			if (_list != null)
				mDestinationList.addAll(_list);
			// Each name gets " - " appended and the text is cut at the last hyphen, e.g. "Asia"
			// and "Paris" give "Asia - Paris - ", then "Asia - Paris " with a trailing space; an
			// empty list leaves "".
			String destination = "";
			for (ProductDestination mResult : mDestinationList) {
				// Entries whose board parent id is 1 show the parent board name instead of their
				// own destination name.
				if (mResult.getBoardParentId() == 1) {
					destination += mResult.getBoardParentName()+" - ";
				}else{
					destination += mResult.destinationName + " - ";
				}
			}
			if (!destination.isEmpty())
				destination = destination.substring(0, destination.lastIndexOf("-"));

			mView.setDestinationResult(destination);

			List<ProductStartCity> _city = details.startCityList;
			mCityList.clear();
			if (_city != null)
				mCityList.addAll(_city);
			String setout = "";
			for (ProductStartCity mCity : mCityList) {
				String city = mCity.cityName;
				// An empty city name falls back to the province name; the join and trim work as
				// for destinations.
				if (city.isEmpty()) {
					setout += mCity.provinceName+" - ";
				}else{
					setout += city + " - ";
				}
			}
			if (!setout.isEmpty())
				setout = setout.substring(0, setout.lastIndexOf("-"));
			mView.setProductSetoutResult(setout);

			List<ProductStage> _date = details.productDate;
			mProductDate.clear();
			if (_date != null)
				mProductDate.addAll(_date);
			mView.setProductStageResult(mProductDate);

			List<ProductPic> _atlas = details.atlas;
			mAtlas.clear();
			if (_atlas != null)
				mAtlas.addAll(_atlas);
			mView.setProductPicsResult(mAtlas);

			// The detail text and video link come from the product object just stored, not from
			// separate fields of Details.
			mView.setProductDetailsResult(mProductDetails.detail, mProductDetails.videoLink);

			List<ProductPic> _pics = details.tripPics;
			mTripPics.clear();
			if (_pics != null)
				mTripPics.addAll(_pics);
			mView.setAttachmentTripPicResult(mTripPics);

			mTrip = details.trip;

			List<Attachment> _list2 = details.attachmentList;
			if (_list2 != null)
				mAttachmentList.addAll(_list2);
			mView.setOtherAttachmentList(mAttachmentList);

			mBusiness = details.business;
		}
	}

	public void stopOkGoRequest() {
		OkGo.getInstance().cancelTag(this);
	}

	private ShareSyntheticImgUtils mSyntheticImgUtils;

	/**
	 * Directory wiped by deleteShareFiles before each share.
	 */
	private static final String dir_path = Contact.CLT_SHARE_IMGS_PATH;

	public void getShareProductImg(final boolean isCircle,LinearLayout mLayoutt,List<ShareInfo> list, ShareSyntheticImgUtils.IBitmapCallback callback) {

		if (mView == null)
			return;

		// Old share images are removed before new ones are produced.
		deleteShareFiles();

		// Kept in a field because onSyntheticImgSuccess runs later, from the image utility's
		// callback, and needs the same choice.
		this.isCircle = isCircle;

		// Local composition runs only when layout, list and callback are all non-null; its
		// blocking dialog is dismissed in onSyntheticImgSuccess. Otherwise the server image is
		// fetched.
		if(onSyntheticImgAction(mLayoutt,list,callback)){

			LoadDialog.show(mView.getContext(), "分享中，请稍等...", false, false);

		}else{

			getImgsByServer(isCircle);
		}
	}

	/**
	 * POST with the product id; BitmapCallback hands the body over as a decoded Bitmap.
	 */
	private void getImgsByServer(final boolean isCircle) {
		ContentValues cv = new ContentValues();
		cv.put("productId",mView.getPId());

		((PostRequest) OkGo.post(new RequestBuilder().buildUrl(SupplierApiUrls.shareImgUrl, cv)).tag(this))
				.execute(new BitmapCallback(){

					@Override
					public void onStart(Request<Bitmap, ? extends Request> request) {
						mView.showLoading("分享中，请稍等...");
					}

					@Override
					public void onSuccess(Response<Bitmap> response) {

						// Uses the isCircle parameter captured for this request rather than the
						// field.
						if (isCircle) {
							getSharePImageToCircleResult(response);
						}else{
							getSharePImageToFriendResult(response);
						}
					}

					@Override
					public void onError(Response<Bitmap> response) {
						mView.loadError("网络错误");
					}

					@Override
					public void onFinish() {
						// onFinish follows both success and error, so the dialog is closed either
						// way.
						mView.hidDialogLoading("");
					}
				});
	}

	private void getSharePImageToCircleResult(Response<Bitmap> response) {

		if(response!=null){
			if(response.body() != null){
				Bitmap bitmap = response.body();
				mView.setSharePImgToCircle(bitmap);
			}else{
				mView.loadError("分享失败，请稍候重试！");
			}
		}else{
			mView.loadError("分享失败，请稍候重试！");
		}
	}

	private void getSharePImageToFriendResult(Response<Bitmap> response) {
		if(response!=null){
			if(response.body() != null){
				Bitmap bitmap = response.body();
				mView.setSharePImgToFriend(bitmap);
			}else{
				mView.loadError("分享失败，请稍候重试！");
			}
		}else{
			mView.loadError("分享失败，请稍候重试！");
		}
	}

	private boolean isCircle;

	public UProductDetails getProductDetails() {
		return mProductDetails;
	}

	public List<ProductStage> getProductStages(){
		return mProductDate;
	}

	private Attachment mSelectAttachment;

	/**
	 * The position must be a valid index into mAttachmentList as filled by the last load.
	 */
	public void setAttachmentByPosition(int position){
		mSelectAttachment = mAttachmentList.get(position);
	}

	public Attachment getSelectedAttachment(){
		return mSelectAttachment;
	}

	public ProductPic getPic(){
		return mPic;
	}

	private Business mBusiness;

	public Business getBusiness(){
		return mBusiness;
	}

	/**
	 * Runs only when the view has a task id, the stored user type is "3" and the loaded product's
	 * isTaskRedpack is 1.
	 */
	public void getTaskDetails(){

		if (mView == null || mView.getRecordTaskId() == null)
			return;

		// With no stored type the default "" fails the "3" check and nothing is requested.
		Object posType = SPUtils.get(Contact.TYPE, "");
		if("3".equals(posType) && getProductDetails().isTaskRedpack == 1){
			ContentValues cv = new ContentValues();
			cv.put("taskId",mView.getRecordTaskId());
			cv.put("productId",mView.getPId());

			((GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.getFriendDescribeUrl, cv)).tag(this)).execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					getTaskDetailsResult(response.body());
				}

				@Override
				public void onError(Response<String> response) {

				}

				@Override
				public void onFinish() {

				}
			});
		}
	}

	private void getTaskDetailsResult(String data) {
		LogManager.w("TAG","getFriendDescribe>>>>>>>>>>>>>>>>>"+data);
		BaseJson json = new BaseJson(data);
		if (json.getState() == 0) {
			mView.loadError(json.getMsg());
		} else {
			// If the data lacks friendDescribe or is not JSON, the exception is logged and the
			// view still gets "".
			String friendDescribe = "";
			try {
				JSONObject obj = new JSONObject(json.getData());
				 friendDescribe = obj.getString("friendDescribe").toString();
				obj.getString("taskId").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mView.showTaskDetails(friendDescribe);
		}
	}

	/**
	 * mSyntheticImgUtils exists only after onSyntheticImgAction has run with valid arguments.
	 */
	public void setBitmapResult(Bitmap bitmap, File file, SyntheticImg img) {
		mSyntheticImgUtils.setBitmapResult(bitmap,file,img);
	}

	/**
	 * Only the first file in the list is used; it is decoded from disk and routed by the stored
	 * isCircle flag.
	 */
	public void onSyntheticImgSuccess(List<File> list){

		LoadDialog.dismiss(mView.getContext());

		if(list == null){
			mView.loadError("分享失败！");
			return;
		}

		File file = list.get(0);
		if (file == null) {
			mView.loadError("分享失败！");
			return;
		}

		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (isCircle) {
			mView.setSharePImgToCircle(bitmap);
		}else{
			mView.setSharePImgToFriend(bitmap);
		}
	}

	private boolean onSyntheticImgAction(LinearLayout layout,List<ShareInfo> list,ShareSyntheticImgUtils.IBitmapCallback callback){

		if (layout == null || callback == null || list == null) {
			LogManager.w("TAG","本地合成图片参数错误。。。");
			return false;
		}

		// Created once per presenter, so later shares reuse the first layout and callback and only
		// get new image data.
		if (mSyntheticImgUtils == null) {
			mSyntheticImgUtils = new ShareSyntheticImgUtils(mView.getContext(),layout);
			mSyntheticImgUtils.setBitmapCallback(callback);
		}
		mSyntheticImgUtils.setSyntheticImgs(getData(list));
		mSyntheticImgUtils.startThread();
		return true;
	}

	/**
	 * Builds one SyntheticImg per ShareInfo; each shares the product id, which must parse as a
	 * long, and the loaded picture's URL, while the three text lines fill nickname, phone and
	 * address.
	 */
	private List<SyntheticImg> getData(List<ShareInfo> list) {
		List<SyntheticImg> _list = new ArrayList<>();
		for (ShareInfo info : list) {

			SyntheticImg img = new SyntheticImg();
			img.setId(Long.parseLong(mView.getPId()));
			img.setImgUrl(getPic().getImgUrl());
			img.setNickName(info.getLine1());
			img.setPhone(info.getLine2());
			img.setAddress(info.getLine3());
			img.setScanUrl(info.getUrl());
			img.isSynthetic = true;
			_list.add(img);

		}
		return _list;
	}

	private String getUid(){
		return (String) SPUtils.get(Contact.UID, "");
	}

	public void deleteShareFiles() {
		FileUtil.deleteAllFiles(dir_path);
	}

	/**
	 * Target type for JsonUitl; field names match the keys of the response data.
	 */
	public class Details
	{
		public UProductDetails product;
		public List<ProductDestination> siteBoardDestinationList;
		public List<ProductStartCity> startCityList;
		public List<ProductStage> productDate;
		public ProductPic pic;
		public List<ProductPic> atlas;
		public List<ProductPic> tripPics;
		public Attachment trip;
		public Business business;

		public List<Attachment> attachmentList;

	}
}
