/*
 * Lets the user save an edited album: it shows the album's images, sends the user to a picker
 * chosen by user type and release type, and posts the result back to the server. onResetData turns
 * each album image into a type-3 selection for the view. When the user releases, onReleaseListener
 * snapshots the ordered selection, and onReleaseAction builds a multipart form from it. That form
 * holds the album id, the text from the view, and three lists derived from the same order.
 * onResetData must run first, because getAlbumId reads the album it stores. onDestroy cancels the
 * tagged request and nulls the view, list and album.
 */
package com.brarenex.clt.supplier.presenter.photo;


import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.viewinterface.photo.IGPhotoEditorViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GPhotoSaveToMePresenter extends BasePresenter<IGPhotoEditorViewInfo> {
    /**
     * Set only by onResetData; getAlbumId reads its id when building the release request.
     */
    private PhotoAlbum mSelectPhotoAlbum;
    /**
     * Ordered selection from the last release. getImgIds, getProductIds and getImgFiles each walk
     * it in this order, so their outputs line up by position.
     */
    private List<PhotoSelectProduct> mSelectPhotoList = new ArrayList<>();

    public GPhotoSaveToMePresenter() {
        super();
    }

    /**
     * 视图层调用的方法，数据初始化
     */
    public void onResetData(PhotoAlbum album) {
        // A null album stops here with an error, so the view never gets a photo list or message.
        if (album == null) {
            mView.loadError("数据传入失败");
            return;
        }
        mSelectPhotoAlbum = album;
        mView.setMsg(album.getMoodDsc());

        List<PhotoAlbum.AlbumImg> list = album.imgList;
        ArrayList<PhotoSelectProduct> selectList = new ArrayList<>();

        // Each existing album image becomes a type-3 selection. getImgIds later sends type 3 by
        // its real id.
        for (PhotoAlbum.AlbumImg img : list) {
            selectList.add(new PhotoSelectProduct(img.id, img.getImgUrl(), 3));
        }
        mView.setPhotos(selectList);
    }

    /**
     * 视图层调用的方法
     */
    public void onSelectPhoto() {
        // A release type is required before any picker is shown. Null and the empty string are
        // both rejected.
        if (mView.getReleaseType() == null || mView.getReleaseType().isEmpty()) {
            mView.loadError("未传发布类型");
            return;
        }
        if ("2".equals(mView.getUserType())) {
            if ("1".equals(mView.getReleaseType())) {
                mView.showSupplierCompany();
            } else {
                mView.showSupplierUser();
            }
        } else {//商家
            if ("1".equals(mView.getReleaseType())) {
                mView.showStoreCompany();
            } else {
                mView.showStoreCompany();
            }
        }
    }

    /**
     * 视图层调用的方法，发布点击事件的监听，处理逻辑
     */
    public void onReleaseListener(ArrayList<PhotoSelectProduct> photoSelectProducts) {
        // The selection is copied into the presenter's own list, so later changes to the caller's
        // list do not affect the request.
        mSelectPhotoList.clear();
        mSelectPhotoList.addAll(photoSelectProducts);

        onReleaseAction();
    }

    private String getAlbumId() {
        return mSelectPhotoAlbum.id + "";
    }

    /**
     * 获取图片id空串拼接
     */
    private String getImgIds() {
        // Emits one entry per selection, keeping positions aligned with the selection order. Type
        // 3 sends its id and every other type sends -1. The trailing comma is kept. Example:
        // selections [type 3 id 5, type 1, type 2 id 9] give "5,-1,-1,".
        String imgIds = "";
        for (PhotoSelectProduct product : mSelectPhotoList) {
            if (product.getType() == 3) {
                imgIds += product.getId() + ",";
            } else {
                imgIds += "-1" + ",";
            }
        }
        return imgIds;
    }

    /**
     * 获取产品id空串拼接
     */
    private String getProductIds() {
        // Type 2 sends its id and type 1 sends 0, while type 3 is skipped. The last comma is then
        // trimmed. With the same example as getImgIds, "0,9," becomes "0,9". An empty selection
        // stays "".
        String productIds = "";
        for (PhotoSelectProduct product : mSelectPhotoList) {
            if (product.getType() == 2) {
                productIds += product.getId() + ",";
            } else if (product.getType() == 1) {
                productIds += "0" + ",";
            }
        }
        return !productIds.isEmpty() ? productIds.substring(0, productIds.length() - 1) : productIds;
    }

    /**
     * 获取首页顺序中上传图片file集合
     */
    private List<File> getImgFiles() {
        List<File> imgFiles = new ArrayList<>();
        // Only type-1 selections add a file, built from their path, in selection order. In the
        // example above that is just the one type-1 item.
        for (PhotoSelectProduct product : mSelectPhotoList) {
            if (product.getType() != 1) {
                continue;
            }
            imgFiles.add(new File(product.getPath()));
        }
        return imgFiles;
    }

    /**
     * 发布
     */
    private void onReleaseAction() {
        HttpParams params = new HttpParams();
        params.put("albumId", getAlbumId());
        params.put("albumType", mView.getReleaseType());
        params.put("imgIds", getImgIds());
        params.put("moodDsc", mView.getMsg());
        params.put("productIds", getProductIds());
        // All file parts share the single field name "images", and isMultipart forces a multipart
        // body.
        params.putFileParams("images", getImgFiles());
        OkGo
                .<String>post(new RequestBuilder().build(SupplierApiUrls.saveToAlbumUrl, null))
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        mView.showLoading("上传中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        getUpLoadResult(response.body());
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.loadError("网络出错，请稍后重试");
                    }
                });
    }

    private void getUpLoadResult(String res) {
        // The token check runs on every response before the state is read. A state of 0 reports
        // the server message as an error, and any other state is treated as success.
        BaseJson baseJson = new BaseJson(res);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        mView.upLoadSuccess(baseJson.getMsg());
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (mSelectPhotoList != null) {
            mSelectPhotoList.clear();
            mSelectPhotoList = null;
        }

        mSelectPhotoAlbum = null;
        mView = null;//记得释放内存。
    }
}
