package com.brarenex.clt.supplier.viewinterface.photo;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;

import java.util.ArrayList;

/**
 * 图E管家 - 编辑发布界面
 */
public interface IGPhotoEditorViewInfo extends DataView {

    /**
     * 供应商用户
     */
    void showSupplierUser();

    /**
     * 供应商企业
     */
    void showSupplierCompany();
    /**
     * Store company view, the counterpart of showSupplierCompany above.
     */
    void showStoreCompany();
    /**
     * 门店用户
     */
    void showStoreUser();

    /**
     * 获取相册
     * @return
     */
    PhotoAlbum getPhotoAlbum();

    /**
     * 设置图内容
     * @param photos
     */
    void setPhotos(ArrayList<PhotoSelectProduct> photos);

    /**
     * 用户描述
     * @param msg
     */
    void setMsg(String msg);

    /**
     * 显示加载框
     * @param msg
     */
    void showLoading(String msg);

    /**
     * 用户类型,发布类型
     * @return
     */
    String getUserType();
    /**
     * Release type. The doc comment above covers both getUserType and this method, and both return
     * a String.
     */
    String getReleaseType();

    /**
     * 获取用户输入
     * @return
     */
    String getMsg();


    /**
     * 上传成功
     *
     * @param msg
     */
    void upLoadSuccess(String msg);
}
