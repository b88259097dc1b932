/*
 * Backs the user settings screen with three server calls: toggling notification acceptance,
 * updating nickname and avatar, and logging out. Each request is tagged with the presenter so
 * stopOkGoRequest can cancel it. Each result handler reads the reply through BaseJson and treats a
 * state of 0 as failure. Photo picking is only forwarded to the view.
 */
package com.brarenex.clt.supplier.presenter.user;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.user.UserBean;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGUserSettingViewInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingPresenter extends BasePresenter<IGUserSettingViewInfo> {

    public void onTakePhotoAction(){
        mView.onTakePhoto();
    }
    public void onSelectedPicAction(){
        mView.onSelectedPic();
    }

    /*消息推送是否接收*/
    public void onCheckAcceptNotify(int acceptNotify){
        // The flag is sent as the acceptNotify query parameter exactly as given; no range is
        // checked here.
        ContentValues params = new ContentValues();
        params.put("acceptNotify", acceptNotify);
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.acceptNotifyUrl, params)).tag(this)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    getAcceptNotifyResult(response.body());
                }

                @Override
                public void onError(Response<String> response) {
                    mView.loadError("网络错误,请稍后重试");
                }

                @Override
                public void onFinish() {
                    mView.hideLoading();
                }
            });
    }

    private void getAcceptNotifyResult(String result){
        LogManager.w("TAG", "acceptNotify>>>>>>>>>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());

        // The server message goes through loadError whatever the state. On success the view also
        // gets a fixed confirmation through acceptNotifyResult.
        mView.loadError(baseJson.getMsg());
        if(baseJson.getState() == 0){
            return;
        }

        mView.acceptNotifyResult("修改成功");
    }

    /**
     * 设置个人信息
     */
    public void onCompleteAction(){
        if(mView == null){
            return;
        }
        // An empty nickname ends the call silently, with no message to the view.
        if(mView.getNickName().isEmpty()){
            return;
        }

        File file = null;
        // The avatar is optional; its "file://" prefix (7 characters) is cut off to get the path.
        // When it is empty, only nickName is posted.
        if(!mView.getAvatar().isEmpty()){
            file = new File(mView.getAvatar().substring(7, mView.getAvatar().length()));
        }

        HttpParams params = new HttpParams();
        params.put("nickName", mView.getNickName());
        if(file != null){
            params.put("avatar", file);
        }
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.updateInfoUrl, null)).tag(this).params(params)
            .isMultipart(true).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    getUpdateInfoResult(response.body());
                }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The sending notice goes through loadSuccess rather than a loading call, while
                // onFinish still calls hideLoading.
                mView.loadSuccess("发送中...");
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                mView.hideLoading();
            }
        });
    }

    private void getUpdateInfoResult(String result){
        LogManager.w("TAG", "updateInfo>>>>>>>>>>>>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());

        // As in getAcceptNotifyResult, the message is shown through loadError before the state is
        // checked, so it appears on success too.
        mView.loadError(baseJson.getMsg());
        if(baseJson.getState() == 0){
            return;
        }


        try {
            JSONObject temp = new JSONObject(baseJson.getData());
            // The updated user is read from the account field of the data object. A JSONException
            // is only printed, and updateSuccess is not called.
            UserBean currentUserBean = JsonUitl.stringToObject(temp.getString("account"), UserBean.class);
            mView.updateSuccess(currentUserBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出
     */
    public void onLoginOutAction(){
        if(mView == null){
            return;
        }

        ContentValues params = new ContentValues();
        // The same deviceId value that the registration request posts.
        params.put("deviceId", "2");

        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.logoutUrl, params)).tag(this)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    getLoginOutResult(response.body());
                }

                @Override
                public void onError(Response<String> response) {
                    mView.loadError("网络异常，请稍后重试");
                }

                @Override
                public void onFinish() {
                    mView.hideLoading();
                }
            });
    }

    /**
     * Unlike the other result handlers here, this one neither logs the reply nor calls
     * onCheckToken. A state of 0 shows the server message, and any other state reports logout
     * success.
     */
    private void getLoginOutResult(String result){
        BaseJson baseJson = new BaseJson(result);
        if(baseJson.getState() == 0){
            mView.loadError(baseJson.getMsg());
            return;
        }
        mView.onLoginOutSuccess();
    }

    public void stopOkGoRequest() {
        // Cancels every pending request tagged with this presenter.
        OkGo.getInstance().cancelTag(this);
    }

}
