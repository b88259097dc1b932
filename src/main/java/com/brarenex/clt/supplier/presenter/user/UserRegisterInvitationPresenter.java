/*
 * Drives the invitation sign-up screen through RegisterInvitationDelegate: photo actions and
 * activity results go to the view, and onNext validates the form before submitting it. Submission
 * is a chain of two POSTs: a multipart registration request, then, when its state is non-zero, a
 * login with the same phone and password. The login result installs the token as a common
 * Authorization header and persists it before the account is passed to onNextAction. The loading
 * indicator shown by the registration request stays up across the chain. It is hidden either by a
 * registration failure or by the login request's onFinish.
 */
package com.brarenex.clt.supplier.presenter.user;

import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.user.UserBean;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.utils.RegexUtils;
import com.brarenex.clt.supplier.utils.SPUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterInvitationPresenter {
    /**
     * Cleared by onDestroy; only setCheckIconAction, onNext and onLoginAction test it for null.
     */
    private RegisterInvitationDelegate delegate = null;
    /**
     * Request code handled in callBackActivityResult; its result may carry an isDelete flag that
     * clears the preview image.
     */
    private static final int RESULT_IMG_CODE = 5000;

    public UserRegisterInvitationPresenter(RegisterInvitationDelegate delegate) {
        this.delegate = delegate;
    }

    public void onTakePhotoAction() {
        delegate.onTakePhoto();
    }

    public void onSelectedPicAction() {
        delegate.onSelectedPic();
    }

    public void setCheckIconAction() {
        if (null == delegate) {
            return;
        }
        delegate.onSelecteIcon();
    }

    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. For RESULT_IMG_CODE, a null intent or a missing
        // isDelete extra leaves the preview unchanged; only true deletes it.
        switch (requestCode) {
            // picture results are handled by the view
            case LQRPhotoSelectUtils.REQ_TAKE_PHOTO:
            case LQRPhotoSelectUtils.REQ_SELECT_PHOTO:
                delegate.onPicCallBack(requestCode, resultCode, data);
                break;
            case RESULT_IMG_CODE:
                if (data == null) {
                    return;
                }
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {
                    delegate.setPreViewImageDelete();
                }
        }
    }

    public void onNext() {
        if (null == delegate) {
            return;
        }
        // The checks run in this order and stop at the first failure. The first six use "".equals,
        // under which a null value counts as filled in, while the last two call isEmpty on the
        // string.
        if ("".equals(delegate.getNickName())) {
            delegate.showNickNameShakeAnimation("昵称不能为空");
        } else if ("".equals(delegate.getPhone())) {
            delegate.showPhoneShakeAnimation("手机号不能为空");
        } else if (!RegexUtils.isMobile(delegate.getPhone())) {
            delegate.showPhoneShakeAnimation("手机号格式不正确");
        } else if ("".equals(delegate.getCode())) {
            delegate.showCodeShakeAnimation("验证码不能为空");
        } else if ("".equals(delegate.getPwd())) {
            delegate.showPwdShakeAnimation("密码不能为空");
        } else if ("".equals(delegate.getPwdAgain())) {
            delegate.showPwdAgainShakeAnimation("请再次输入密码");
        } else if (!delegate.getPwd().equals(delegate.getPwdAgain())) {
            delegate.showPwdDifShakeAnimation("密码不一致,请重新输入");
        } else if (delegate.getInvitationCode().isEmpty()) {
            delegate.showInvitationCodeDifShakeAnimation("邀请人手机号不能为空");
        }else if (delegate.getStoreName().isEmpty()){
            // An empty store name blocks submission with a loadError message instead of a shake
            // animation.
            delegate.loadError("推荐人手机号不存在");
        }else {
            HttpParams params = new HttpParams();
            // All fields go in one request; the avatar part is added only when the path is
            // non-empty.
            params.put("deviceId", "2");
            params.put("nickName", delegate.getNickName());
            String path = delegate.getAvatarPath();
            if (!path.isEmpty()) {
                // drop the "file://" prefix (7 characters) of the avatar path
                params.put("avatar", new File(path.substring(7, path.length())));
            }
            params.put("loginName", delegate.getPhone());
            params.put("password", delegate.getPwd());
            params.put("refereePhone", delegate.getInvitationCode());
            params.put("validCodeType", "1");
            params.put("validCode", delegate.getCode());
            // isMultipart(true) keeps the body multipart even when no avatar file is attached.
            OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.registerUrl, null))
                    .tag(this)
                    .params(params)
                    .isMultipart(true)
                    .execute(new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            delegate.showLoading("验证中...");
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            getValidateResult(response.body());
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // This callback has no onFinish, so a network failure hides the
                            // loading here. The success path leaves the loading shown for the
                            // login that follows.
                            delegate.hideLoading();
                            delegate.loadError("网络错误,请稍候重试");
                        }

                    });
        }

    }

    private void getValidateResult(String result) {
        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        // A state of 0 ends the chain with the server message. Any other state logs in with the
        // phone and password the form still holds.
        if (json.getState() == 0) {
            delegate.hideLoading();
            delegate.loadError(json.getMsg());
        } else {
            onLoginAction(delegate.getPhone(), delegate.getPwd());
        }
    }

    public void onLoginAction(String name, String pwd) {
        if (null == delegate) {
            return;
        }
        HttpParams map = new HttpParams();
        map.put("loginName", name);
        map.put("password", pwd);
        map.put("deviceId", "2");
        // Unlike the registration request, this one has no onStart, so it reuses the indicator
        // already shown; onFinish hides it when the request ends.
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
                        delegate.loadError("网络错误，请重新登录");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });
    }

    private void getLoginResult(String result) {
        // the response carries the login token, so its body is not logged
        LogManager.w("TAG", "Login>>>>>>>>>>>>>>>>>");
        BaseJson json = new BaseJson(result);
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json.getData());
                String token;
                if (jsonObject.has("token")) {
                    token = jsonObject.get("token").toString();
                } else {
                    token = "";
                }
                // OkGo attaches common headers to later requests, so every following call carries
                // this token, which is empty if the payload had none. SPUtils.put keeps the token
                // under Contact.TOKEN. Both steps happen before account is parsed, so a payload
                // without account still leaves the token stored.
                OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", token));
                SPUtils.put(Contact.TOKEN,token);
                UserBean userBean = JsonUitl.stringToObject(new JSONObject(json.getData()).getString("account"),
                        UserBean.class);
                delegate.onNextAction(userBean);
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.loadError("登录失败,请重新登录");
            }
        }
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels this presenter's tagged requests before dropping the delegate.
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }


    public interface RegisterInvitationDelegate extends DataView {
        void showLoading(String message);

        void onNextAction(UserBean userBean);

        void showPhoneShakeAnimation(String message);

        void showNickNameShakeAnimation(String message);

        void onPicCallBack(int requestCode, int resultCode, Intent data);

        void onTakePhoto();

        void onSelectedPic();

        void onSelecteIcon();

        void showPwdShakeAnimation(String message);

        void showCodeShakeAnimation(String message);

        String getPhone();

        String getNickName();

        String getPwd();

        String getAvatarPath();

        String getCode();

        String getPwdAgain();

        void setPreViewImageDelete();

        String getInvitationCode();

        void showPwdAgainShakeAnimation(String message);

        void showPwdDifShakeAnimation(String message);

        void showInvitationCodeDifShakeAnimation(String message);
        String getStoreName();
    }
}
