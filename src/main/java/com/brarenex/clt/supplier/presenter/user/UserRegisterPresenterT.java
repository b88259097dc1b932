/*
 * Drives the supplier registration screen. It routes image and site picking to the view, matches
 * returning activity results by request code, checks the form, posts it, and hands the parsed
 * reply back to the view. Region choices depend on the chosen site. They are fetched on demand and
 * kept in mProvince, and isShow decides whether a fetched list is shown. Every request is tagged
 * with the presenter, so stopOkGoRequest cancels any that are still pending.
 */
package com.brarenex.clt.supplier.presenter.user;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.DataList;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGRegisterViewInfoT;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterPresenterT extends BasePresenter<IGRegisterViewInfoT> {
    /**
     * Region list cached for the chosen site. getAddressAction sets it back to null before each
     * fetch, and it stays null when the fetch fails or cannot be parsed.
     */
    private Province mProvince = null;
    /**
     * Set by showCheckAddress before it triggers a fetch, so the list is shown when it arrives; no
     * code here sets it back to false.
     */
    private boolean isShow = false;
    private static int LICENSE_RESULR_CODE = 1000;
    private static int LOGO_RESULT_CODE = 2000;
    /**
     * Passed to both preview calls, so a returning license or logo preview arrives under this one
     * code and is handled the same way.
     */
    private static final int RESULT_PRODUCT_IMG_CODE = 5000;

    /**
     * 设置营业执照图片
     */
    public void setOnCheckLicenseImageAction(String path){
        if(mView == null){
            return;
        }
        // An empty path means no image has been chosen yet, so the picker opens. Any other value,
        // including null, opens the preview instead.
        if("".equals(path)){
            mView.onCheckLicenseImage();
        }else{
            mView.onPreViewLicenseImage(RESULT_PRODUCT_IMG_CODE);
        }
    }

    /**
     * 设置Logo图片
     */
    public void setOnCheckLogoImageAction(String path){
        if("".equals(path)){
            mView.onCheckLogoImage();
        }else{
            mView.onPreViewLogoImage(RESULT_PRODUCT_IMG_CODE);
        }
    }

    /**
     * 设置站点
     */
    private final static int SITE_RESULT_CODE = 3000;
    /**
     * The site screen's reply comes back to callBackActivityResult under SITE_RESULT_CODE, where
     * it is turned into a Site.
     */
    public void setOnCheckSiteAction(){
        mView.setCheckSite(SITE_RESULT_CODE);
    }

    public void onTakePhotoAction(){
        mView.onTakePhoto();
    }
    public void onSelectedPicAction(){
        mView.onSelectedPic();
    }

    public void callBackActivityResult(int requestCode, int resultCode, Intent data){
        // Results are matched on requestCode alone. Only the photo cases pass resultCode on, the
        // other cases rely on data being non-null, and unknown codes are ignored.
        switch (requestCode){
            // 拍照或相册选图返回
            case LQRPhotoSelectUtils.REQ_TAKE_PHOTO:
            case LQRPhotoSelectUtils.REQ_SELECT_PHOTO:
                mView.onPicCallBack(requestCode, resultCode, data);
                break;
            case RESULT_PRODUCT_IMG_CODE:
                if(data == null){
                    return;
                }
                // The preview reports removal through the isDelete extra; a missing extra counts
                // as false and leaves the image in place.
                if(data.getBooleanExtra("isDelete", false)){
                    mView.setPreViewImageDelete();
                }
                break;
            case SITE_RESULT_CODE:
                if(data == null){
                    return;
                }
                // Rebuilds the chosen Site from the id and name extras; either field is null if
                // its extra was not set.
                Site site = new Site();
                site.id = data.getStringExtra("id");
                site.name = data.getStringExtra("name");
                mView.setSite(site);
                break;
        }
    }

    /**
     * 提交注册信息
     */
    public void onSaveAction(Bundle bundle){
        if(mView == null){
            return;
        }
        // Each required field that equals "" ends the save silently with no message. A null value
        // is not equal to "" and passes these checks.
        if("".equals(mView.getBrands())){
            return;
        }
        if("".equals(mView.getCompany())){
            return;
        }
        if("".equals(mView.getAddress())){
            return;
        }
        if("".equals(mView.getSiteId())){
            return;
        }
        if("".equals(mView.getTel())){
            return;
        }
        if("".equals(mView.getLicense())){
            return;
        }
        if("".equals(mView.getLicenseImagePath())){
            return;
        }
        // This is the only check that tells the user why the save stopped.
        if(mView.getProvince() == null || mView.getCity() == null || mView.getZone() == null){
            mView.loadError("请选择公司所在地区");
            return;
        }

        final String avatar = bundle.getString("avatar");

        // The stored image paths carry the "file://" prefix (7 characters), dropped here.
        File licenseFile = new File(mView.getLicenseImagePath().substring(7, mView.getLicenseImagePath().length()));
        // The logo is optional. With an empty path it stays null, and an empty string is posted
        // for it below.
        File logoFile = null;
        if(!"".equals(mView.getLogoImagePath())){
            logoFile = new File(mView.getLogoImagePath().substring(7, mView.getLogoImagePath().length()));
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        HttpParams params = new HttpParams();
        params.put("accountType", 2);
        params.put("nickName", mView.getNickName());
        params.put("phone", mView.getPhone());
        params.put("password", mView.getPwd());
        params.put("brand", mView.getBrands());
        params.put("company", mView.getCompany());
        params.put("address", mView.getAddress());
        params.put("siteId", mView.getSiteId());
        params.put("tel", mView.getTel());
        params.put("license", mView.getLicense());
        // An empty avatar is sent as the empty string; any other value is taken as a file path and
        // uploaded as a file.
        if("".equals(avatar)){
            params.put("avatar", avatar);
        }else{
            params.put("avatar", new File(avatar));
        }
        params.put("licenseImage", licenseFile);
        if(logoFile == null){
            params.put("logo", "");
        }else{
            params.put("logo", logoFile);
        }

        params.put("provinceId", mView.getProvince().id);
        params.put("provinceName", mView.getProvince().name);
        params.put("cityId", mView.getCity().id);
        params.put("cityName", mView.getCity().name);
        params.put("districtId", mView.getZone().id);
        params.put("districtName", mView.getZone().name);
        params.put("deviceId", "2");
        params.put("random", mView.getCaptchaRandom());

        // Tagging with this lets stopOkGoRequest cancel the upload. onStart shows the loading
        // view, and onFinish hides it after either success or error.
        OkGo.<String>post(requestBuilder.buildUrl(SupplierApiUrls.registerUrl, null)).tag(this)
            .params(params)
            .execute(new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    mView.showLoading("正在提交，请稍等...");
                }

                @Override
                public void onSuccess(Response<String> response) {
                    getValidateResult(response.body());
                }

                @Override
                public void onError(Response<String> response) {
                    mView.loadError("网络错误,请稍后重试");
                }

                @Override
                public void onFinish() {
                    mView.hideLoading();
                }
            });
    }

    private void getValidateResult(String result){
        LogManager.w("TAG", "regist>>>>>>>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());

        // The server message is passed to loadSuccess before the state is checked, so it is shown
        // for failures too; a state of 0 stops there.
        mView.loadSuccess(baseJson.getMsg());
        if(baseJson.getState() == 0){
            return;
        }
        try {
            // On success the data field is parsed as a JSON object for onRegisterSuccess. If it is
            // not valid JSON, the error is only printed and the view gets no success call.
            JSONObject jsdata = new JSONObject(baseJson.getData());
            mView.onRegisterSuccess(jsdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取地址
     */
    public void getAddressAction(String siteId){
        // Cleared first so a list from an earlier site is not shown while this request runs. No
        // onError is set, so a network failure leaves it null with no message.
        mProvince = null;
        ContentValues contentValues = new ContentValues();
        contentValues.put("siteId", siteId);
        OkGo.<String>get(new RequestBuilder().buildUrl("http://api.example/api/loadSiteRegionList", contentValues)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getAddressResult(response.body());
                    }
                });
    }

    private void getAddressResult(String result){
        LogManager.w("TAG", "getAddressResult>>>>>>>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());

        // A state of 0 reports the message and leaves mProvince null, so the next showCheckAddress
        // call fetches again.
        if(baseJson.getState() == 0){
            mView.loadError(baseJson.getMsg());
            return;
        }
        try {
            // If parsing fails, mProvince stays null, as getAddressAction cleared it.
            mProvince = JsonUitl.stringToObject(baseJson.getData(), DataList.class).regionList;
        } catch (Exception e) {
            LogManager.e("TAG", "getAddressResult>>>>>>>>>>>>>"+e.getMessage());
        }
        // The list is shown only when showCheckAddress asked for it, and a null list is passed on
        // if parsing failed.
        if(isShow){
            mView.showCheckAddress(mProvince);
        }
    }


    /**
     * A site must be chosen first. The region list is fetched once per site and cached on the
     * presenter, and later calls for the same site reuse it without a request.
     */
    public void showCheckAddress(Site site){
        if(site == null){
            mView.loadError("请先选择站点");
        }else{
            // The cache is not keyed by site id: a list already held is shown for whatever site is
            // passed, until getAddressAction runs again and clears it.
            if(mProvince == null){
                isShow = true;
                getAddressAction(site.id);
            }else{
                mView.showCheckAddress(mProvince);
            }
        }
    }

    public void stopOkGoRequest() {
        // Cancels every request still tagged with this presenter.
        OkGo.getInstance().cancelTag(this);
    }
}
