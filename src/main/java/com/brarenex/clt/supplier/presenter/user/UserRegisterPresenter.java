/*
 * Runs the first sign-up step for the attached IGRegisterViewInfo view. Photo actions and activity
 * results are forwarded to the view, and onNext validates the form and then checks the code with
 * the server in a GET. The request carries only the phone and code, plus type "1" and accountType
 * 2, in a ContentValues map given to RequestBuilder. The view shows loading when the request
 * starts and hides it in onFinish. A non-zero state calls onNextAction with no payload.
 */
package com.brarenex.clt.supplier.presenter.user;

import android.content.ContentValues;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.utils.RegexUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGRegisterViewInfo;

public class UserRegisterPresenter extends BasePresenter<IGRegisterViewInfo> {
    /**
     * Request code for the image preview result, checked in callBackActivityResult.
     */
    private static final int RESULT_IMG_CODE = 5000;

    public void onTakePhotoAction() {
        mView.onTakePhoto();
    }

    public void onSelectedPicAction() {
        mView.onSelectedPic();
    }

    public void setCheckIconAction() {
        if (null == mView) {
            return;
        }
        mView.onSelecteIcon();
    }

    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        // Unknown request codes do nothing. For RESULT_IMG_CODE, only an intent whose isDelete
        // extra is true clears the preview.
        switch (requestCode) {
            // picture results are handled by the view
            case LQRPhotoSelectUtils.REQ_TAKE_PHOTO:
            case LQRPhotoSelectUtils.REQ_SELECT_PHOTO:
                mView.onPicCallBack(requestCode, resultCode, data);
                break;
            case RESULT_IMG_CODE:
                if (data == null) {
                    return;
                }
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {
                    mView.setPreViewImageDelete();
                }
        }
    }

    public void onNext() {
        if (null == mView) {
            return;
        }
        // The checks stop at the first failure, and "".equals treats a null value as filled in.
        // The password fields are checked here but are not part of the request below.
        if ("".equals(mView.getName())) {
            mView.showNickNameShakeAnimation("昵称不能为空");
        } else if ("".equals(mView.getPhone())) {
            mView.showPhoneShakeAnimation("手机号不能为空");
        } else if (!RegexUtils.isMobile(mView.getPhone())) {
            mView.showPhoneShakeAnimation("手机号格式不正确");
        } else if ("".equals(mView.getCode())) {
            mView.showCodeShakeAnimation("验证码不能为空");
        } else if ("".equals(mView.getPwd())) {
            mView.showPwdShakeAnimation("密码不能为空");
        } else if ("".equals(mView.getPwdAgain())) {
            mView.showPwdAgainShakeAnimation("请再次输入密码");
        } else if (!mView.getPwd().equals(mView.getPwdAgain())) {
            mView.showPwdDifShakeAnimation("密码不一致,请重新输入");
        } else {
            new RequestBuilder();
            // buildUrl receives these values along with the endpoint; accountType is stored as an
            // Integer and the other three as strings.
            ContentValues map = new ContentValues();
            map.put("phone", mView.getPhone());
            map.put("code", mView.getCode());
            map.put("type", "1");
            map.put("accountType", 2);
            OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.validateCaptchaUrl, map))
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onStart(Request<String, ? extends Request> request) {
                            mView.showLoading("验证中...");
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            getValidateResult(response.body());
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // The loading indicator is hidden in onFinish rather than in this
                            // callback.
                            mView.loadError("网络错误,请稍候重试");
                        }

                        @Override
                        public void onFinish() {
                            mView.hideLoading();
                        }
                    });
        }

    }

    private void getValidateResult(String result) {
        BaseJson json = new BaseJson(result);
        json.onCheckToken(mView.getContext());
        // A state of 0 shows the server message and onNextAction is not called.
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
        } else {
            mView.onNextAction();
        }
    }

    /**
     * Cancels the requests tagged with this presenter, which here means the validation GET.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
