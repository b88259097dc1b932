/*
 * Contract for a full registration form that combines account fields, company fields, logo and
 * license image paths, site and address. The view handles image picking and address selection, and
 * receives the server's JSON reply on success.
 */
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
    void onPicCallBack(int requestCode, int resultCode,  Intent data);
    void showLoading(String content);
    void onCheckLogoImage();
    void onCheckLicenseImage();
    /**
     * Receives the raw org.json JSONObject, so the implementer reads any fields it needs from it.
     */
    void onRegisterSuccess(JSONObject jsonObject);
    /**
     * The site is set as a Site object here; setCheckSite takes the request code for picking one.
     */
    void setSite(Site site);
    void setCheckSite(int requestCode);
    /**
     * Location comes back as Province, Zone and City objects, while the site comes back as a
     * String id from getSiteId.
     */
    Province getProvince();
    Zone getZone();
    City getCity();
    void showCheckAddress(Province mProvince);
}
