/*
 * Runs one GET against a URL supplied by the caller and reports the outcome through
 * PCLoginDelegate. loginPC tags the request with the presenter so that stopOkGoRequest and
 * onDestroy can cancel it. It shows a dialog when the request starts, calls hideLoading when it
 * ends, and passes the body to getResult. In getResult a state of 0 is the failure branch, which
 * may open an errorUrl sent by the server in a viewer activity, and any other state reports
 * success. onDestroy cancels pending requests and then drops the delegate that every callback
 * uses.
 */
package com.brarenex.clt.supplier.presenter.user;

import android.content.Intent;
import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.utils.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：用户PC登录
 */
public class UserLoginPCPresenter {
    /**
     * Receives every UI callback; the constructor sets it and onDestroy clears it.
     */
    private PCLoginDelegate delegate = null;

    public UserLoginPCPresenter(PCLoginDelegate delegate) {
        this.delegate = delegate;
    }

    public void loginPC(String url) {
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        delegate.showDialog("登录中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        getResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        delegate.showErrorDialog("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        delegate.hideLoading();
                    }
                });
    }

    private void getResult(String result){
        LogManager.w("TAG","pcLogin>>>>>>>>>>>>>>>"+result);
        BaseJson json = new BaseJson(result);
        // The context goes to onCheckToken before the state is read, whichever branch follows.
        json.onCheckToken(delegate.getContext());
        if (json.getState() == 0){
            // When the state is 0 and the data string is empty, only the server message is shown
            // and no JSON parse is attempted.
            if (json.getData().isEmpty()){
                delegate.loadError(json.getMsg());
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json.getData());
                // Only a data object that holds errorUrl opens a view, through ACTION_VIEW with
                // that URI. An object without the key, or data that does not parse, falls back to
                // loadError with the server message.
                if (jsonObject.has("errorUrl")){
                    String errorUrl = jsonObject.get("errorUrl").toString();
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(errorUrl));
                    delegate.getContext().startActivity(intent);
                }else {
                    delegate.loadError(json.getMsg());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                delegate.loadError(json.getMsg());
            }
            return;
        }
        delegate.showLoginSuccess("登录成功！");
    }

    /**
     * 停止请求
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels the requests tagged with this presenter, then drops the delegate reference.
     */
    public void onDestroy(){
        stopOkGoRequest();
        delegate = null;
    }


    public interface PCLoginDelegate extends DataView {
        void showDialog(String message);
        @Override
        void hideLoading();
        void showErrorDialog(String message);
        void showLoginSuccess(String message);
    }
}
