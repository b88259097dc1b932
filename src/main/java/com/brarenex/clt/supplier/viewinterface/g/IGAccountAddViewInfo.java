/*
 * Contract for a view that adds or edits an account. Form values such as phone, passwords, code
 * and account id come back as strings, and callbacks report loading, add success, update success
 * or showing the edit content.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;

public interface IGAccountAddViewInfo extends DataView {
    String getPwdAgain();
    String getPhone();
    String getNickName();
    String getType();
    String getCode();
    String getPwd();
    String getCaptchaRandom();
    String getAccountId();
    void showLoading(String content);
    void onAddSuccess();
    /**
     * Returns an int rather than a boolean, so callers must compare it against values defined
     * outside this interface.
     */
    int isShow();
    void showUpdateContentView();
    void onUpdateSuccess();
}
