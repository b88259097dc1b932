/*
 * Validates the form for publishing a tweet and sends it as a multipart POST with a cover image.
 * onReleaseListener checks the release type, title, link, link format and cover in that order,
 * stops at the first failure with loadError, and only then calls onReleaseAction. onReleaseAction
 * picks the add, update or save-to-mine endpoint from the view's flags, fills the form fields and
 * posts them tagged with this presenter so stopOkGoRequest can cancel them. getUpLoadResult sends
 * a zero state to loadError and any other state to upLoadSuccess.
 */
package com.brarenex.clt.supplier.presenter.photo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.IsUrl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.photo.IGReleaseTweetsViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GReleaseTweetsPresenter extends BasePresenter<IGReleaseTweetsViewInfo> {


    /**
     * The picker only opens once a release type is set; a null or empty type shows an error
     * instead.
     */
    public void onSelectPhoto(){
        if (mView.getReleaseType() == null||mView.getReleaseType().isEmpty()){
            mView.loadError("未传发布类型");
            return ;
        }
        mView.showSelectImg();
    }

    public void onReleaseListener() {
        if (mView.getReleaseType() == null||mView.getReleaseType().isEmpty()){
            mView.loadError("发布类型错误！");
            return ;
        }
        if (mView.getTweetsTitle().isEmpty()){
            mView.loadError("请输入推文标题！");
            return;
        }
        if (mView.getUrl().isEmpty()){
            mView.loadError("请输入原文链接！");
            return;
        }
        if (!IsUrl.isUrl(mView.getUrl())){
            mView.loadError("请输入合法的原文链接！");
            return;
        }
        // Only a null list blocks publishing; an empty list, meaning a remote cover, passes.
        if (getImgFiles() == null){
            mView.loadError("请选择封面图片！");
            return;
        }
        onReleaseAction();

    }

    // null when no cover is chosen; an empty list when the cover is already on the server
    private List<File> getImgFiles(){
        // A local path is the picked photo's absolute path and is uploaded as it is.
        List<File> list = new ArrayList<>();
        // For example, an empty path gives null, while a path on the device gives a list holding
        // that one File.
        if (mView.getImgPath().isEmpty())
            return null;
        else if (mView.getImgPath().startsWith("http://api.supplier.example"))
            return list;
        else
            list.add(new File(mView.getImgPath()));
        return list;
    }

    private void onReleaseAction(){
        String url = SupplierApiUrls.addTweetUrl;
        // Editing wins when both flags are set, because the editor check comes first; if neither
        // is set, the add endpoint is used.
        if (mView.isEditorTweets())
            url = SupplierApiUrls.updateTweetUrl;
        else if (mView.isSaveToMyTweets())
            url = SupplierApiUrls.saveToTweetUrl;
        LogManager.w("TAG", "getReleaseType>>>>>>>>>>>>>>" + mView.getReleaseType());
        LogManager.w("TAG", "getTweetsTitle>>>>>>>>>>>>>>" + mView.getTweetsTitle());
        LogManager.w("TAG", "getUrl>>>>>>>>>>>>>>" + mView.getUrl());
        LogManager.w("TAG", "getMsg>>>>>>>>>>>>>>" + mView.getMsg());

        HttpParams params = new HttpParams();
        // The update and save endpoints both take the id of the tweet being edited; adding a new
        // tweet sends no id.
        if (mView.isEditorTweets()||mView.isSaveToMyTweets())
            params.put("tweetId", mView.getEditorTweets().tweetId);
        params.put("tweetType",mView.getReleaseType());
        params.put("title",mView.getTweetsTitle());
        params.put("tweetUrl",mView.getUrl());
        params.put("moodDsc",mView.getMsg());
        // getImgFiles is evaluated again here; validation has already ruled out null, so the list
        // holds either no file or the one local cover.
        params.putFileParams("imgUrl", getImgFiles());

        // isMultipart(true) forces a multipart body, so the file part and the text fields go in
        // one request.
        OkGo.<String>post(new RequestBuilder().buildUrl(url, null)).tag(this).params(params).isMultipart(true).execute(new StringCallback() {

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.showLoading("上传中...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                getUpLoadResult(response.body());
            }

            @Override
            public void onFinish() {
                // Runs after success or error and closes the dialog opened in onStart.
                mView.hideLoading();
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络出错，请稍后重试");
            }
        });

    }

    private void getUpLoadResult(String response){
        // onCheckToken gets the context before the state test, so it also runs on failed
        // responses.
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0){
            mView.loadError(json.getMsg());
            return;
        }
        mView.upLoadSuccess(json.getMsg());
    }


    /**
     * 取消 OkGo 网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}
