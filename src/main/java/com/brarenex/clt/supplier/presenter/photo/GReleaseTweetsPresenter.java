package com.brarenex.clt.supplier.presenter.photo;

import com.lzy.b.b_2;
import com.lzy.b.c.e;
import com.lzy.b.j.c;
import com.lzy.b.j.f;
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


    public void onSelectPhoto(){
        if (mView.getReleaseType() == null||mView.getReleaseType().isEmpty()){
            mView.loadError("未传发布类型");
            return ;
        }
        mView.showSelectImg();
    }

    /**
     * Checks run in this order and stop at the first failure: type, title, link, link format,
     * cover. The title and link must not be null.
     */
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
        // Only an empty image path counts as no cover. A cover already on the server passes with
        // an empty list.
        if (getImgFiles() == null){
            mView.loadError("请选择封面图片！");
            return;
        }
        onReleaseAction();

    }

    // null when no cover is chosen; an empty list when the cover is already on the server
    private List<File> getImgFiles(){
        // A local path loses its first character before it becomes a File, so "x/a.jpg" becomes
        // "/a.jpg".
        List<File> list = new ArrayList<>();
        if (mView.getImgPath().isEmpty())
            return null;
        else if (mView.getImgPath().startsWith("http://api.tourvendor.example"))
            return list;
        else
            list.add(new File(mView.getImgPath().substring(1,mView.getImgPath().length())));
        return list;
    }

    /**
     * Editing takes priority over saving to own tweets. With neither flag set, a new tweet is
     * added.
     */
    private void onReleaseAction(){
        String url = SupplierApiUrls.addTweetUrl;
        if (mView.isEditorTweets())
            url = SupplierApiUrls.updateTweetUrl;
        else if (mView.isSaveToMyTweets())
            url = SupplierApiUrls.saveToTweetUrl;
        LogManager.w("TAG", "getReleaseType>>>>>>>>>>>>>>" + mView.getReleaseType());
        LogManager.w("TAG", "getTweetsTitle>>>>>>>>>>>>>>" + mView.getTweetsTitle());
        LogManager.w("TAG", "getUrl>>>>>>>>>>>>>>" + mView.getUrl());
        LogManager.w("TAG", "getMsg>>>>>>>>>>>>>>" + mView.getMsg());

        c params = new c();
        // Edit and save modes both send the id from getEditorTweets, which must then be non-null.
        // A new tweet sends no id.
        if (mView.isEditorTweets()||mView.isSaveToMyTweets())
            params.a("tweetId", mView.getEditorTweets().tweetId);
        params.a("tweetType",mView.getReleaseType());
        params.a("title",mView.getTweetsTitle());
        params.a("tweetUrl",mView.getUrl());
        params.a("moodDsc",mView.getMsg());
        // getImgFiles runs again here. Its empty list sends no file when the cover is already on
        // the server.
        params.b("imgUrl", getImgFiles());

        b_2.<String>b(new RequestBuilder().buildUrl(url, null)).a(this).a(params).a(true).b(new e() {

            @Override
            public void onStart(com.lzy.b.k.a.e<String, ? extends com.lzy.b.k.a.e> request) {
                mView.showLoading("上传中...");
            }

            @Override
            public void onSuccess(f<String> response) {
                getUpLoadResult(response.e());
            }

            @Override
            public void onFinish() {
                mView.hideLoading();
            }

            @Override
            public void onError(f<String> response) {
                mView.loadError("网络出错，请稍后重试");
            }
        });

    }

    /**
     * State 0 shows the server message as an error. Any other state hands the message to
     * upLoadSuccess.
     */
    private void getUpLoadResult(String response){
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
        b_2.a().a(this);
    }
}
