/*
 * Edits an existing photo album. onResetData loads the album's text and images into the view,
 * onSelectPhoto opens a picker chosen by user type and release type, and onReleaseListener takes
 * the final selection and uploads it as a multipart POST. The selection list and the album stored
 * by onResetData are shared state, and getAlbumId reads that album, so onResetData must succeed
 * before a release. Each selected item's type decides how it is sent: type 3 contributes its id to
 * imgIds, type 2 its id to productIds, and type 1 a file to images plus placeholders in both id
 * lists.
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

public class GPhotoEditorPresenter extends BasePresenter<IGPhotoEditorViewInfo> {

    private List<PhotoSelectProduct> mSelectPhotoList;

    private PhotoAlbum mSelectPhotoAlbum;

    public GPhotoEditorPresenter() {
        mSelectPhotoList = new ArrayList<>();
    }

    public void onResetData(PhotoAlbum photoAlbum) {
        // A null album stops here with an error and leaves any previously stored album in place.
        if (photoAlbum == null) {
            mView.loadError("数据传入失败");
            return;
        }

        mSelectPhotoAlbum = photoAlbum;

        mView.setMsg(photoAlbum.getMoodDsc());

        List<PhotoAlbum.AlbumImg> list = photoAlbum.imgList;

        ArrayList<PhotoSelectProduct> resultList = new ArrayList<>();

        // Each album image becomes a type-3 item, which is how getImgIds later recognises images
        // the album already had. imgList must not be null.
        for (PhotoAlbum.AlbumImg albumImg : list) {
            PhotoSelectProduct product = new PhotoSelectProduct(
                    albumImg.id,
                    albumImg.getImgUrl(),
                    3);
            resultList.add(product);
        }
        mView.setPhotos(resultList);

    }

    public void onSelectPhoto() {
        if (mView.getReleaseType() == null || mView.getReleaseType().isEmpty()) {
            mView.loadError("未传发布类型");
            return;
        }

        // User type "2" with release type "1" shows the supplier-user picker, and with any other
        // release type the supplier-company picker; every other user type gets the store-company
        // picker.
        if ("2".equals(mView.getUserType())) {// 是供应链用户
            if ("1".equals(mView.getReleaseType())) {
                mView.showSupplierUser();
            } else {
                mView.showSupplierCompany();
            }


        } else {
            if ("1".equals(mView.getReleaseType())) {
                mView.showStoreCompany();
            } else {
                mView.showStoreCompany();
            }


        }
    }

    public void onReleaseListener(ArrayList<PhotoSelectProduct> list) {
        mSelectPhotoList.clear();
        mSelectPhotoList.addAll(list);
        onReleaseAction();
    }

    private String getAlbumId() {
        return mSelectPhotoAlbum.id + "";
    }

    /**
     * Builds one comma-separated entry per selected item, in list order: the id for type 3 and -1
     * for anything else, then drops the trailing comma. Example: types 3 (id 5), 1, 3 (id 8) give
     * "5,-1,8", and an empty selection gives an empty string.
     */
    private String getImgIds() {
        String ids = "";

        for (PhotoSelectProduct item : mSelectPhotoList) {
            if (item.getType() == 3) {
                ids = ids + item.getId() + ",";
            } else {
                ids = ids + "-1,";
            }
        }

        if (!ids.isEmpty()) {
            ids = ids.substring(0, ids.length() - 1);
        }

        return ids;
    }

    /**
     * Unlike getImgIds, type 3 items are skipped here: type 2 contributes its id and type 1
     * contributes 0. Example: types 2 (id 7), 3, 1 give "7,0".
     */
    private String getProductIds() {
        String ids = "";

        for (PhotoSelectProduct item : mSelectPhotoList) {
            if (item.getType() == 2) {
                ids = ids + item.getId() + ",";
            } else if (item.getType() == 1) {
                ids = ids + "0,";
            }
        }

        if (!ids.isEmpty()) {
            ids = ids.substring(0, ids.length() - 1);
        }

        return ids;
    }

    private List<File> getImgFiles() {
        List<File> files = new ArrayList<>();

        for (PhotoSelectProduct item : mSelectPhotoList) {
            if (item.getType() != 1)
                continue;
            // The picker hands back the photo's absolute path, which is uploaded as it is.
            files.add(new File(item.getPath()));
        }

        return files;
    }

    private void onReleaseAction() {
        String url = "";
        // Release type "1" updates through updateAccountAlbumUrl; any other value uses
        // updateAlbumUrl.
        if ("1".equals(mView.getReleaseType())) {
            url = SupplierApiUrls.updateAccountAlbumUrl;
        } else {
            url = SupplierApiUrls.updateAlbumUrl;
        }

        HttpParams params = new HttpParams();
        params.put("albumId", getAlbumId());
        params.put("imgIds", getImgIds());
        params.put("moodDsc", mView.getMsg());
        params.put("productIds", getProductIds());
        // The file list comes from the same selection as the id lists, so each type 1 item yields
        // a placeholder in imgIds and productIds and a file under images, all in the same list
        // order.
        params.putFileParams("images", getImgFiles());

        RequestBuilder rb = new RequestBuilder();
        OkGo.<String>post(rb.buildUrl(url, null)).tag(this)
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

    private void getUpLoadResult(String result) {
        BaseJson bj = new BaseJson(result);
        bj.onCheckToken(mView.getContext());
        // State 0 is failure and shows the server message; otherwise upLoadSuccess receives it.
        // The token check runs in both cases.
        if (bj.getState() == 0) {
            mView.loadError(bj.getMsg());
            return;
        }
        mView.upLoadSuccess(bj.getMsg());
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
        mView = null;
    }
}
