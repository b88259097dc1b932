/*
 * Downloads a product's share image into the local image directory and reports where it was saved.
 * onSaveImgAction builds the share-image URL from the productId. It names the file with the MD5 of
 * that URL plus ".jpg", then posts the request through a FileCallback that writes to
 * Contact.CLT_IMG_PATH under that name. The request is tagged with this presenter, so
 * stopOkGoRequest can cancel it. onDestroy also clears the delegate, after which onSaveImgAction
 * does nothing.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Contact;

import java.io.File;

/**
 * 产品-分享信息 保存图片
 */
public class GSaveProductImgPresenter {
    private SaveImgDelegate delegate = null;

    public interface SaveImgDelegate extends DataView {
        void showSaveResult(String msg);
    }

    public GSaveProductImgPresenter(SaveImgDelegate delegate) {
        this.delegate = delegate;
    }

    private String getShareImgPath(String productId) {
        ContentValues values = new ContentValues();
        values.put("productId", productId);
        return new RequestBuilder().buildUrl(SupplierApiUrls.shareImgUrl, values);
    }

    public void onSaveImgAction(String productId) {
        if (delegate == null) {
            return;
        }
        // Hashing the request URL gives the same file name for the same URL. Saving the same
        // product again therefore targets the same file instead of adding a new one.
        String imgName = BGAPhotoPickerUtil.md5(getShareImgPath(productId)) + ".jpg";
        OkGo.<File>post(getShareImgPath(productId)).tag(this).
                execute(
                        new FileCallback(Contact.CLT_IMG_PATH, imgName) {
                            @Override
                            public void onSuccess(Response<File> response) {
                                // The reported path joins the directory and the file name exactly
                                // as they were passed to FileCallback.
                                delegate.showSaveResult("下载成功\n路径：" + Contact.CLT_IMG_PATH + imgName);
                            }

                            @Override
                            public void onError(Response<File> response) {
                                delegate.loadError("下载失败!");
                            }

                            @Override
                            public void onFinish() {
                                delegate.hideLoading();
                            }
                        });
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * stopOkGoRequest alone keeps the delegate, so the presenter can be used again. onDestroy
     * nulls the delegate, so any later save request returns at the null check.
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }
}
