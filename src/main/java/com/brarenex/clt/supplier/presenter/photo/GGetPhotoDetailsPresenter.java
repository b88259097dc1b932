/*
 * Loads one album's details by id and keeps the parsed album as the current selection for later
 * reads. getPhotoDetailsAction sends a GET tagged with this presenter. Its success body goes to
 * getPhotoDetailsResult, which checks the token and state, parses the whole response into the
 * inner PhotoData wrapper and passes its data field to setPhotoDetails. getSelectedPhotoAlbum
 * returns what the last successful load stored, or null before one completes. onDestroy cancels
 * tagged requests and clears both the delegate and the stored album.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

public class GGetPhotoDetailsPresenter {
    private IPhotoDetailsDelegate mPhotoDelegate;
    /**
     * Set only by a successful details response; it is null before that and after onDestroy.
     */
    private PhotoAlbum mSelectedPhotoAlbum = null;//当前选中的相册对象

    public GGetPhotoDetailsPresenter(IPhotoDetailsDelegate delegate) {
        this.mPhotoDelegate = delegate;
    }

    /**
     * 获取相册详情信息
     */
    public void getPhotoDetailsAction(String photoId) {
        // Skips the request after onDestroy, because the callbacks call the delegate without a
        // null check.
        if (mPhotoDelegate == null) return;
        ContentValues values = new ContentValues();
        values.put("albumId", photoId);
        String reqUrl = new RequestBuilder().buildUrl(SupplierApiUrls.getAlbumUrl, values);
        ((GetRequest) OkGo.get(reqUrl)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getPhotoDetailsResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mPhotoDelegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mPhotoDelegate.hideLoading();
                    }
                });
    }

    private void getPhotoDetailsResult(String res) {
        LogManager.w("TAG", "business>>getAlbum>>>>>>>" + res);
        BaseJson json = new BaseJson(res);
        json.onCheckToken(mPhotoDelegate.getContext());
        // State 0 shows the server message as an error and leaves the previously stored album
        // unchanged.
        if (json.getState() == 0) {
            mPhotoDelegate.loadError(json.getMsg());
            return;
        }
        // The full response is parsed, not just its data part, so the album is read from the
        // top-level "data" key.
        PhotoData photoData = JsonUitl.stringToObject(res, PhotoData.class);
        mSelectedPhotoAlbum = photoData.data;//当前选中的相册对象
        mPhotoDelegate.setPhotoDetails(mSelectedPhotoAlbum);
    }

    /** 获取当前选中的相册 */
    public PhotoAlbum getSelectedPhotoAlbum() {
        return mSelectedPhotoAlbum;
    }

    /**
     * Wrapper that matches the response shape, so the JSON utility can map the "data" object into
     * a PhotoAlbum.
     */
    class PhotoData{
        public PhotoAlbum data;
    }
    /** 取消当前的网络请求 */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        mPhotoDelegate = null;
        if (mSelectedPhotoAlbum!=null)
            mSelectedPhotoAlbum = null;
    }

    public interface IPhotoDetailsDelegate extends DataView {
        void setPhotoDetails(PhotoAlbum photoAlbum);
    }
}
