/*
 * Declares a release screen contract. It supplies message and title text. It receives poster and
 * attachment results as Intents, a loading message and an upload-success callback.
 */
package com.brarenex.clt.supplier.viewinterface.b;

import android.content.Intent;

import com.brarenex.clt.supplier.base.DataView;

public interface IBReleaseOtherViewInfo extends DataView {

	void setPostersResult(Intent intent);

	void setAttachmentResult(Intent intent);

	void showLoading(String message);

	void onUpLoadSuccess();

	String getMsg();

	String getTitleMsg();
}
