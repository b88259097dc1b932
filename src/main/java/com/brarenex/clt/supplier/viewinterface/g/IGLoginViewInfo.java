/*
 * Contract for a login screen that supplies user name and password, stores a token, shakes a field
 * with a message on bad input, and receives the logged-in UserBean.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.user.UserBean;

public interface IGLoginViewInfo extends DataView {
    String getUserName();
    String getPwd();
    void setToken(String token);
    void showLoading(String content);
    void showUserNameShakeAnimation(String msg);
    void showUserPwdShakeAnimation(String msg);
    void onLoginSuccess(UserBean ub);
}
