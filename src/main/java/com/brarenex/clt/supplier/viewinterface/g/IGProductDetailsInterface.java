/*
 * Contract for a product details view. It supplies the product id and a record task id, and
 * receives the details object and separate results for pictures, destination, setout, trip
 * attachment pictures, other attachments and stages. It also covers loading, toasts, task details
 * and share bitmaps.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import android.graphics.Bitmap;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Attachment;
import com.brarenex.clt.supplier.bean.ProductPic;
import com.brarenex.clt.supplier.bean.ProductStage;
import com.brarenex.clt.supplier.bean.UProductDetails;

import java.util.List;

public interface IGProductDetailsInterface extends DataView {
    void setProductDetails(UProductDetails productDetails);
    String getPId();
    void showLoading(String content);
    /**
     * Unlike most hide calls, this one also takes a content string, mirroring showLoading.
     */
    void hidDialogLoading(String content);
    void setProductPicsResult(List<ProductPic> result);
    void setDestinationResult(String result);
    void setProductSetoutResult(String result);
    void setAttachmentTripPicResult(List<ProductPic> result);
    void setOtherAttachmentList(List<Attachment> result);
    void setProductStageResult(List<ProductStage> result);
    void setProductPic(String imagePath);
    /**
     * Delivers a record task id with the result; getRecordTaskId is the matching getter on the
     * view.
     */
    void setProductDetailsResult(String result,String recordTaskId);
    String getRecordTaskId();
    void showTaskDetails(String p);
    void showToast(String msg);
    /**
     * There are two separate share setters, each taking its own Bitmap.
     */
    void setSharePImgToCircle(Bitmap b);
    void setSharePImgToFriend(Bitmap b);
}
