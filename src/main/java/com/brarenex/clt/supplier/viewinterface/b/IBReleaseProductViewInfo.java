/*
 * Declares the contract for a release-product screen. Getters pass out text fields, the video URL,
 * the site id, the product image path and the picture paths as strings. Each set...Result method
 * feeds a result back, several as Bundles or Intents, and each on...Action method takes an int
 * code for its field. onPicCallBack receives activity-result values, and onPreViewImage takes a
 * picture position.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import android.content.Intent;
import android.os.Bundle;

import com.brarenex.clt.supplier.base.DataView;

import java.util.List;

public interface IBReleaseProductViewInfo extends DataView {

	String getTitleMsg();

	String getVideoUrl();

	String getStartPrice();

	String getDetail();

	void setTitleResult(Bundle bundle);

	void setSetoutResult(String setOut);

	void setDescribeResult(Bundle bundle);

	void onTitleAction(int titleActionCode);

	void onDescribeAction(int describeActionCode);

	void showLoading(String message);

	void setStageResult(String stage);

	void onStageAction(int stageActionCode);

	void setPlateResult(String brand);

	void onPlateAction(int plateActionCode);

	void setAttachmentResult(Intent intent);

	void onProductImgAction();

	String getProductImagePath();

	void onFriendDescribeAction(int describeCode);

	void setFriendDescribeResult(Bundle bundle);

	String getFriendDescribe();

	void onReleaseFail(String message);

	/**
	 * This method takes a String identifier here, while the method of the same name in
	 * IBEditProductViewInfo takes an int postersType.
	 */
	void onReleaseWeiDanFail(String identifying);

	void onTakePhoto();

	void onSelectedPic();

	void onUpLoadSuccess();

	String getSiteId();

	void onAttachmentAction();

	List<String> getProductPics();

	void onPreViewImage(int position);

	void updatePrompt(List<String> prompts);

	void setDestinationLimit(int limit);

	void onAttachmentOtherAction();

	void setAttachmentOtherResult(Intent intent);

	void onPicCallBack(int requestCode, int resultCode, Intent data);

	void setPreViewImageDelete();
}
