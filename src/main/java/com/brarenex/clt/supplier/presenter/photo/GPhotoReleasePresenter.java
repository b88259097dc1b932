/*
 * Publishes a new photo album. onSelectPhoto opens a picker chosen by user type and release type,
 * and onReleaseListener stores the picked items and immediately uploads them as a multipart POST.
 * The text comes from the view's getMsg, type 1 items go up as image files and type 2 items as ids
 * in productIds, and the reply is parsed by getUpLoadResult. Loading is shown when the request
 * starts and hidden on finish.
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
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.viewinterface.photo.IGPhotoReleaseViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GPhotoReleasePresenter extends BasePresenter<IGPhotoReleaseViewInfo> {

    private List<PhotoSelectProduct> mSelectPhotoList;

    public GPhotoReleasePresenter() {
        mSelectPhotoList = new ArrayList<>();
    }

    public void onSelectPhoto() {
        // A missing or empty release type stops with an error before any picker opens.
        if (mView.getReleaseType() == null || mView.getReleaseType().isEmpty()) {
            mView.loadError("未传发布类型");
            return;
        }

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

    /**
     * The previous selection is replaced, not merged, so each release sends exactly the list
     * passed in.
     */
    public void onReleaseListener(ArrayList<PhotoSelectProduct> list) {
        mSelectPhotoList.clear();
        mSelectPhotoList.addAll(list);
        onReleaseAction();
    }


    /**
     * Type 2 adds its id and type 1 adds 0; other types are left out. Example: types 1, 2 (id 9),
     * 1 give "0,9,0", and no matching items give an empty string.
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
        // Release type "1" posts to addAccountAlbumUrl, and any other value posts to addAlbumUrl.
        if ("1".equals(mView.getReleaseType())) {
            url = SupplierApiUrls.addAccountAlbumUrl;
        } else {
            url = SupplierApiUrls.addAlbumUrl;
        }

        HttpParams params = new HttpParams();
        params.put("moodDsc", mView.getMsg());
        params.put("productIds", getProductIds());
        params.putFileParams("images", getImgFiles());

        RequestBuilder rb = new RequestBuilder();
        // buildUrl gets no extra query values here, so all fields travel in the multipart body.
        // The request is tagged so stopOkGoRequest can cancel it.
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
        // State 0 is failure and its message goes to loadError; any other state passes the message
        // to upLoadSuccess, after the token check has run.
        if (bj.getState() == 0) {
            mView.loadError(bj.getMsg());
            return;
        }
        mView.upLoadSuccess(bj.getMsg());
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }


}
