/*
 * Declares a product edit view. It supplies a product id and two text fields. It receives product
 * details, attachments, a poster result Intent, a picture string, a loading message and an
 * upload-success callback.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import android.content.Intent;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Attachment;
import com.brarenex.clt.supplier.bean.UProductDetails;

import java.util.List;

public interface IBEditProductOtherViewInfo extends DataView {

	void setPostersResult(Intent intent);

	void setProductDetails(UProductDetails productDetails);

	void showLoading(String message);

	void onUpLoadSuccess();

	void setAttachmentList(List<Attachment> attachmentList);

	String getMsg();

	String getTitleMsg();

	/**
	 * The id is a long here, while the other view contracts return ids as Strings.
	 */
	long getProductId();

	void setProductPic(String photo);
}
