/*
 * Declares the contract between an edit-product screen and the code that drives it. Getters hand
 * out the screen's current text and selections as strings, plus the chosen pictures as an
 * ArrayList of PhotoSelectProduct. Each set...Result method pushes one value back into its field,
 * and each on...Action method receives an int code for its field. Picture results from another
 * activity arrive through onPicCallBack.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import android.content.Intent;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Attachment;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.bean.ProductPic;

import java.util.ArrayList;
import java.util.List;

public interface IBEditProductViewInfo extends DataView {

	String getTitleMsg();

	String getVideoLink();

	String getSetout();

	String getStartPrice();

	String getDetail();

	void setTitleResult(String title);

	void setVideLinkResult(String link);

	void setSetoutResult(String setOut);

	void setStartPriceResult(String price);

	void setDescribeResult(String describe);

	void onTitleAction(int titleActionCode);

	void onDescribeAction(int describeActionCode);

	void showLoading(String message);

	void setPlateResult(String brand);

	void onPlateAction(int plateActionCode);

	void setStageResult(String stage);

	void onStageAction(int stageActionCode);

	void onProductImgAction();

	void setProductPicResult(String pic);

	void onFriendDescribeAction(int describeCode);

	void setFriendDescribeResult(String describe);

	String getFriendDescribe();

	/**
	 * The product id is a String here, while IBEditProductOtherViewInfo returns it as a long.
	 */
	String getProductId();

	void onReleaseWeiDanFail(int postersType);

	void setAttachmentResult(Attachment attachment);

	void onTakePhoto();

	void onSelectedPic();

	void setProductPicsResult(List<ProductPic> list);

	void setOtherAttachmentResult(List<Attachment> attachment);

	ArrayList<PhotoSelectProduct> getProductPics();

	/**
	 * Takes the three activity-result values: request code, result code and the returned Intent,
	 * which Android may pass as null.
	 */
	void onPicCallBack(int requestCode, int resultCode, Intent data);

	void onUpLoadSuccess();
}
