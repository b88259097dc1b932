/*
 * Contract for a company profile form. The view supplies company, license, address, phone, brand
 * and site text, plus a local directory path and a server path for each of the logo and license
 * images. It holds the chosen Province, Zone and City, and receives image results and the loaded
 * Business record.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import android.content.Intent;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Zone;

public interface IGCompanyMsgViewInfo extends DataView {
    void onPreViewLogoImage(int position);
    void onPreViewLicenseImage(int position);
    void onTakePhoto();
    String getCompany();
    String getLicense();
    String getAddress();
    String getTel();
    String getBrands();
    String getLogoImageDirPath();
    String getLogoImageServerPath();
    String getLicenseImageDirPath();
    String getLicenseImageServerPath();
    String getSiteId();
    Province getProvince();
    Zone getZone();
    City getCity();
    void setProvince(Province province);
    void setZone(Zone zone);
    void setCity(City city);
    void onSelectedPic();
    void setPreViewImageDelete();
    /**
     * Takes the same request code, result code and Intent as Android's onActivityResult, so those
     * results can be passed straight through.
     */
    void onPicCallBack(int requestCode, int resultCode,  Intent data);
    void showLoading(String content);
    void onCheckLogoImage();
    void onCheckLicenseImage();
    void onCompanySuccess();
    void setCompanyInfo(Business info);
    int isReadProduct();
    String getAccountType();
    /**
     * Takes a Province, which can be the value getProvince returns.
     */
    void showCheckAddress(Province mProvince);
}
