/*
 * Contract for user settings: the view picks an avatar from the gallery or camera, supplies avatar
 * and nickname, and is told of logout, a notification result and an updated UserBean.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.user.UserBean;

public interface IGUserSettingViewInfo extends DataView {
    void onSelectedPic();
    void onTakePhoto();
    String getAvatar();
    String getNickName();
    void onLoginOutSuccess();
    void acceptNotifyResult(String userWebServiceId);
    void updateSuccess(UserBean userBean);
}
