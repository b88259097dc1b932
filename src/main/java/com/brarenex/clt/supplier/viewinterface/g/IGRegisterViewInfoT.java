package com.brarenex.clt.supplier.viewinterface.g;

import android.content.Intent;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.bean.Zone;

import org.json.JSONObject;

public interface IGRegisterViewInfoT extends DataView {
    String getPhone();
    String getPwd();
    String getNickName();
    String getCaptchaRandom();
    String getCompany();
    String getTel();
    String getLogoImagePath();
    String getLicenseImagePath();
    String getBrands();
    String getLicense();
    String getSiteId();
    String getAddress();
    void onPreViewLogoImage(int position);
    void onPreViewLicenseImage(int position);
    void onTakePhoto();
    void onSelectedPic();
    void setPreViewImageDelete();
    /**
     * The argument order is resultCode before requestCode, reversed from Android's
     * onActivityResult.
     */
    void onPicCallBack(int resultCode, int requestCode,  Intent data);
    void showLoading(String content);
    void onCheckLogoImage();
    void onCheckLicenseImage();
    /**
     * Success hands over the raw JSONObject rather than a bean.
     */
    void onRegisterSuccess(JSONObject jsonObject);
    /**
     * The site is set in two forms: a Site object here and an int through setCheckSite.
     */
    void setSite(Site site);
    void setCheckSite(int site);
    Province getProvince();
    Zone getZone();
    City getCity();
    void showCheckAddress(Province mProvince);
}
