package com.brarenex.clt.supplier.viewinterface.photo;

import com.brarenex.clt.supplier.base.DataView;

/**
 * 图E管家
 * 发布
 */
public interface IGPhotoReleaseViewInfo extends DataView {

    /**
     * 发布类型
     * @return
     */
    String getReleaseType();

    /**
     * 用户身份类型
     * @return
     */
    String getUserType();

    /**
     * 上传成功
     *
     * @param msg
     */
    void upLoadSuccess(String msg);

    /**
     * 显示加载框
     * @param msg
     */
    void showLoading(String msg);

    /**
     * Text the user typed for the release.
     */
    String getMsg();

    /**
     * 供应商用户
     */
    void showSupplierUser();

    /**
     * 供应商企业
     */
    void showSupplierCompany();

    /**
     * Store company view, beside the supplier user, supplier company and store user views.
     */
    void showStoreCompany();
    /**
     * 门店用户
     */
    void showStoreUser();
}
