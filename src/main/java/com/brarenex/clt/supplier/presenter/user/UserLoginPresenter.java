/*
 * Validates the login form read from the attached view and posts the credentials to the login
 * endpoint. isLogin runs its checks in a fixed order and stops at the first failure, showing a
 * shake animation with a message. onLoginAction sends whatever it is given and does not call
 * isLogin itself. The POST result goes through getLoginResult, which hands the view either a token
 * and a UserBean or an error message. Requests are tagged with the presenter, so stopOkGoRequest
 * cancels only its own.
 */
package com.brarenex.clt.supplier.presenter.user;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.user.UserBean;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.RegexUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGLoginViewInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginPresenter extends BasePresenter<IGLoginViewInfo> {
    /**
     * Returns false when no view is attached. Each check assumes the earlier ones passed; for
     * example, an empty phone number shows the empty message and no format check runs.
     */
    public boolean isLogin() {
        if (null == mView) {
            return false;
        }
        if (TextUtils.isEmpty(mView.getUserName())) {
            mView.showUserNameShakeAnimation("手机号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mView.getPwd())) {
            mView.showUserPwdShakeAnimation("密码不能为空");
            return false;
        }
        if (!RegexUtils.isMobile(mView.getUserName())) {
            mView.showUserNameShakeAnimation("手机号格式不正确");
            return false;
        }
        // The bounds are inclusive: 6 and 30 characters pass, while 5 or 31 fail.
        if (mView.getPwd().length() < 6 || mView.getPwd().length() > 30) {
            mView.showUserPwdShakeAnimation("密码为6-30位字符");
            return false;
        }
        if (isContainChinese(mView.getUserName())) {
            mView.showUserNameShakeAnimation("用户名不支持中文");
            return false;
        }
        // whatContain repeats this leading-character test, but running this check first gives the
        // more specific message.
        if (!whatStartWith(mView.getUserName())) {
            mView.showUserNameShakeAnimation("用户名以字母或者数字开头");
            return false;
        }
        if (!whatContain(mView.getUserName())) {
            mView.showUserNameShakeAnimation("只能含有: 数字 字母 下划线 . - @");
            return false;
        }
        return true;
    }

    public void onLoginAction(String name, String pwd) {
        if (null == mView) {
            return;
        }
        HttpParams map = new HttpParams();
        map.put("loginName", name);
        map.put("password", pwd);
        // deviceId is sent as the fixed string "2" on every login.
        map.put("deviceId", "2");
        // buildUrl receives null extra parameters, so the credentials travel only as POST params.
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.loginUrl, null))
            .tag(this)
            .params(map)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    getLoginResult(response.body());
                }

                @Override
                public void onError(Response<String> response) {
                    mView.loadError("网络错误，请重新登录");
                }
            });
    }

    private void getLoginResult(String result) {
        // the response carries the login token, so its body is not logged
        LogManager.w("TAG", "Login>>>>>>>>>>>>>>>>>");
        BaseJson json = new BaseJson(result);
        json.onCheckToken(mView.getContext());
        // A state of 0 shows the server message; any other state is parsed as a success payload.
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json.getData());
                String token;
                // A missing token becomes an empty string instead of failing. setToken runs before
                // account is read, so a payload without account still sets the token and then
                // reports the login error.
                if (jsonObject.has("token")) {
                    token = jsonObject.get("token").toString();
                } else {
                    token = "";
                }
                mView.setToken(token);
                UserBean userBean = JsonUitl.stringToObject(new JSONObject(json.getData()).getString("account"),
                        UserBean.class);
                mView.onLoginSuccess(userBean);
            } catch (JSONException e) {
                e.printStackTrace();
                mView.loadError("登录失败，请重新登录");
            }

        }
    }

    private boolean isContainChinese(String str) {
        // find() matches anywhere in the string, so a single character in U+4E00 to U+9FA5 rejects
        // the whole name.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean whatStartWith(String content) {
        String regEx = "^([A-Za-z]|[0-9])";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean whatContain(String content) {
        // The pattern is anchored at both ends: one letter or digit, then 3 to 127 letters,
        // digits, underscores, hyphens, @ signs or dots, for a total length of 4 to 128. For
        // example, "ab" fails on length and "a b1" fails on the space.
        String regEx = "^[0-9a-zA-Z][a-zA-Z0-9_\\-@\\.]{3,127}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        if (m.find()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Cancels every OkGo request tagged with this presenter, which here means those started by
     * onLoginAction.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
