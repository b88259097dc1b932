/*
 * Routes a scanned QR string by the URL marker it contains. PC-login codes go straight to the
 * view. Collect and name-card codes are rewritten onto the app's base URL and requested. Any other
 * text is shown in an error dialog. Both network actions follow the same flow: onStart shows a
 * progress dialog, success parses the BaseJson envelope and checks the token, and onFinish hides
 * loading. Requests are tagged with the presenter, so stopOkGoRequest and onDestroy cancel them;
 * onDestroy also clears mView.
 */
package com.brarenex.clt.supplier.presenter.g;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGScanQRCodeViewInfo;

public class GScanQRCodePresenter extends BasePresenter<IGScanQRCodeViewInfo> {

    /**
     * 是否是验证收藏url
     */
    public boolean isCollectUrl(String url) {
        // The marker may appear anywhere in the string, so the scheme and host of the scanned code
        // do not affect the match.
        if (url.contains("/qrcode/collect-"))
            return true;
        else
            return false;
    }

    /**
     * 是否是验证PC端登录url
     */
    public boolean isPCLoginUrl(String url) {
        if (url.contains("/qrcode/pcLogin-"))
            return true;
        else
            return false;
    }

    /**
     * 是否是验证交换名片url
     */
    public boolean isSwapCardUrl(String url) {
        if (url.contains("/qrcode/nameCard-"))
            return true;
        else
            return false;
    }

    /**
     * 扫描二维码 成功!
     */
    public void getScanQrcodeResultAction(String result) {
        LogManager.w("TAG", "onScanQRCodeSuccess>>>>>>>>>>>>>" + result);
        if (mView == null) {
            return;
        }
        // The checks run in a fixed order: PC login, then collect, then name card. A string
        // holding more than one marker takes the first branch that matches.
        if (isPCLoginUrl(result)) { // 网页端登录
            mView.showPCLogin(result);
        } else if (isCollectUrl(result)) { // 收藏
            String base = RequestBuilder.baseUrl;
            // Only the text after the last slash is kept and appended to the app's own base URL.
            // For example, a code ending in "/qrcode/collect-abc" becomes baseUrl +
            // "/qrcode/collect-abc", whatever host was scanned.
            String collectUrl = base + "/qrcode" + result.substring(result.lastIndexOf("/"));
            LogManager.w("TAG", "collectUrl>>>>>>>>>>>>>" + collectUrl);
            onCollect(collectUrl);
        } else if (isSwapCardUrl(result)) { // 交换名片
            String base = RequestBuilder.baseUrl;
            String swapUrl = base + "/qrcode" + result.substring(result.lastIndexOf("/"));
            onSwapCardAction(swapUrl);
        } else { // 正常ORCode
            // Codes that match none of the markers are shown as raw text in the error dialog; no
            // request is sent.
            mView.showErrorDialog(result);
        }
    }

    /**
     * 操作二维码 收藏
     */
    private void onCollect(String collectUrl) {
        OkGo.<String>get(collectUrl).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
                        mView.showDialog("已扫描，正在处理...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        getResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.showErrorDialog("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });
    }

    private void getResult(String result) {
        LogManager.w("TAG", ">>scanResult>>>>>>>" + result);
        BaseJson bj = new BaseJson(result);
        bj.onCheckToken(mView.getContext());
        // A state of 0 means the server refused the action, and its message is shown as an error.
        if (bj.getState() == 0) {
            mView.showErrorDialog(bj.getMsg());
            return;
        }
        // A successful collect shows the server's own message, whereas a successful card swap
        // shows fixed text.
        mView.showScanQrcodeSuccess(bj.getMsg());
    }

    /**
     * 扫描二维码 交换名片
     */
    private void onSwapCardAction(String swapUrl) {
        OkGo.<String>get(swapUrl).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
                        mView.showDialog("已扫描，正在处理...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        getSwapCardResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mView.showErrorDialog("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mView.hideLoading();
                    }
                });
    }

    private void getSwapCardResult(String result) {
        LogManager.w("TAG", ">>SwapCard>>>>>>>" + result);
        BaseJson bj = new BaseJson(result);
        bj.onCheckToken(mView.getContext());
        if (bj.getState() == 0) {
            mView.showErrorDialog(bj.getMsg());
            return;
        }
        // The server message is ignored on success here; the view always receives the same
        // completion text.
        mView.showSwapCardSuccess("交换完成");
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Clearing mView makes getScanQrcodeResultAction return early from then on.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (mView != null) {
            mView = null;
        }
    }
}
