/*
 * Loads the user's QR code card URL from the server, lets the view show it, and saves the image on
 * request. getMyQrcodeAction fetches the data, and getResult builds the full URL, stores it in
 * mQrcodeUrl and passes it to the view. downLoadQrcodeImg saves from that stored URL, so it needs
 * a successful load first. onDestroy cancels pending requests and drops the view and the stored
 * URL.
 */
package com.brarenex.clt.supplier.presenter.photo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.BaseSaveImgUtil;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.photo.IUPhotoCardViewInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UPhotoCardPresenter extends BasePresenter<IUPhotoCardViewInfo>{

    /**
     * Empty until a load succeeds; downLoadQrcodeImg treats empty as not loaded and shows an
     * error.
     */
    private String mQrcodeUrl = "";
    private BaseSaveImgUtil saveImgUtil = null;

    public void getMyQrcodeAction() {
        if (mView == null) return;
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.myQrcodeUrl, null)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络错误，请稍后重试");
            }
        });
    }

    private void getResult(String response) {
        LogManager.w("TAG", "my>>myQrcode>>>>>>>" + response);
        BaseJson entity = new BaseJson(response);
        entity.onCheckToken(mView.getContext());
        if (entity.getState() == 0) {
            mView.loadError(entity.getMsg());
            return;
        }

        // If the data lacks a qrcode string, the parse error is only printed and qrcode stays
        // empty, so the stored URL is just the fixed prefix and is still non-empty.
        String qrcode = "";
        try {
            JSONObject jsonObject = new JSONObject(entity.getData());
            qrcode = jsonObject.getString("qrcode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mQrcodeUrl = "http://api.tourvendor.example/" + qrcode;
        mView.setUserQrcode(mQrcodeUrl);
    }


    public void downLoadQrcodeImg(){
        if (mQrcodeUrl.isEmpty()){
            mView.loadError("名片加载失败，请退出重新加载！");
            return;
        }

        // Created on the first save with the view's context and reused for later saves.
        if (saveImgUtil == null)
            saveImgUtil = new BaseSaveImgUtil(mView.getContext());
        saveImgUtil.onSaveAction(mQrcodeUrl);
    }

    /**
     * 取消 OkGo 网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        if (mView != null)
            mView = null;
        mQrcodeUrl = "";
    }

}
