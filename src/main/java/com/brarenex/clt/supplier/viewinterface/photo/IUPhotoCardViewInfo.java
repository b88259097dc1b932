package com.brarenex.clt.supplier.viewinterface.photo;

import com.brarenex.clt.supplier.base.DataView;

/**
 *  显示二维码
 */

public interface IUPhotoCardViewInfo extends DataView {

    /**
     * 设置用户二维码
     * @param qrcode
     */
    void setUserQrcode(String qrcode);

}
