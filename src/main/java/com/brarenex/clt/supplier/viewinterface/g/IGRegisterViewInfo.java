/*
 * Contract for the first registration step. The view supplies name, phone, both passwords and a
 * code, and picks an icon by camera or gallery. It shakes each invalid field with a message and is
 * told to move to the next action.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import android.content.Intent;

import com.brarenex.clt.supplier.base.DataView;

public interface IGRegisterViewInfo extends DataView {
    void onTakePhoto();
    void onSelecteIcon();
    void setPreViewImageDelete();
    void onSelectedPic();
    /**
     * Takes the same request code, result code and Intent as Android's onActivityResult.
     */
    void onPicCallBack(int requestCode, int resultCode,  Intent data);
    void onNextAction();
    void showLoading(String content);
    void showPhoneShakeAnimation(String msg);
    void showPwdShakeAnimation(String msg);
    void showNickNameShakeAnimation(String msg);
    void showPwdAgainShakeAnimation(String msg);
    /**
     * A separate shake method exists for this case, apart from the ones for the empty password
     * fields.
     */
    void showPwdDifShakeAnimation(String msg);
    void showCodeShakeAnimation(String msg);
    String getName();
    String getPhone();
    String getPwdAgain();
    String getCode();
    String getPwd();
}
