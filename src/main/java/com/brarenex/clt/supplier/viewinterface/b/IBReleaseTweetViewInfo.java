/*
 * Declares a release-tweet screen contract. Getters supply the message, title, start price and
 * three bound-id values as strings. Message and title results arrive as Bundles, while photo,
 * product and tweet results arrive as boolean completion flags. Each on...Action method takes an
 * int code. The view also receives prompts, a loading message, a site limit and an upload-success
 * callback.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import android.os.Bundle;

import com.brarenex.clt.supplier.base.DataView;

import java.util.List;

public interface IBReleaseTweetViewInfo extends DataView {

	void setMsgResult(Bundle msgBundle);

	void onMsgAction(int msgActionCode);

	void setTitleResult(Bundle titleBundle);

	void onTitleAction(int titleActionCode);

	void setPhotoResult(boolean isFinish);

	void setProductResult(boolean isFinish);

	void setTweetsResult(boolean isFinish);

	void onPhotoAction(int photoActionCode);

	void onProductAction(int productActionCode);

	void onTweetsAction(int tweetsActionCode);

	void showLoading(String message);

	void onUpLoadSuccess();

	void showPrompt(String msg);

	String getMsg();

	String getTitleMsg();

	String getStartPrice();

	String getBindTweetsIds();

	String getBindPhotoIds();

	String getBindProductIds();

	void updatePrompt(List<String> strings);

	void onSiteAction(int siteActionCode);

	void setSiteLimit(int size);
}
