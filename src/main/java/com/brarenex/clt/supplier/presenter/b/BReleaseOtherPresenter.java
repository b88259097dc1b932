/*
 * Collects a poster image path and attachment files for releasing an "other" product, then uploads
 * them with a title and detail in one multipart POST. Picker results arrive through
 * callBackActivityResult, which passes the intent to the view. The path and files are set through
 * setPostersPath, addAttachment and removeAttachment, and setInit resets both.
 * onReleaseOtherAction checks title, detail and poster in that order and stops at the first
 * missing one. On success the view's onUpLoadSuccess is called, and onDestroy cancels tagged
 * requests and clears two label-selection singletons.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;
import com.brarenex.clt.supplier.utils.ScreeningReleaseSite;
import com.brarenex.clt.supplier.viewinterface.b.IBReleaseOtherViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * b端发布其他产品管理业务中介
 */
public class BReleaseOtherPresenter {
    /**
     * Request codes that tell poster-picker results apart from attachment-picker results in
     * callBackActivityResult.
     */
    public static final int RESULT_POSTERS_CODE=2000;
    public static final int RESULT_ATTACHMENT_CODE=3000;

    private IBReleaseOtherViewInfo mViewInfo;
    /**
     * An empty path means no poster is chosen, which blocks the release.
     */
    private String mPostersPath="";
    private List<File> mAttachmentList=new ArrayList<>();

    public BReleaseOtherPresenter(IBReleaseOtherViewInfo viewInfo){
        this.mViewInfo=viewInfo;
    }

    public void setInit(){
        mPostersPath="";
        mAttachmentList.clear();
    }

    /**
     * 回调图片或者附件选择结果
     */
    public void callBackActivityResult(int requestCode,int resultCode,Intent data){
        // Other request codes are ignored, resultCode is not looked at, and a null intent is
        // dropped for both codes.
        switch (requestCode){
            case RESULT_POSTERS_CODE:
                if(data==null){
                    return;
                }
                mViewInfo.setPostersResult(data);
                break;
            case RESULT_ATTACHMENT_CODE:
                if(data==null){
                    return;
                }
                mViewInfo.setAttachmentResult(data);
                break;
        }
    }

    public void setPostersPath(String path){
        mPostersPath=path;
    }

    public void addAttachment(File file){
        mAttachmentList.add(file);
    }
    public void removeAttachment(File file){
        if(mAttachmentList!=null||mAttachmentList.size()>0){
            mAttachmentList.remove(file);
        }
    }

    public void onReleaseOtherAction(){
        if(mViewInfo==null){
            return;
        }
        // An empty title or detail returns without any message; only a missing poster reports an
        // error.
        String titleMsg=mViewInfo.getTitleMsg();
        if(titleMsg.isEmpty()){
            return;
        }
        String detialMsg=mViewInfo.getMsg();
        if (detialMsg.isEmpty()){
            return;
        }
        LogManager.w("TAG","海报图片地址>>>>>>>>>>>>>>"+mPostersPath);
        if(mPostersPath.isEmpty()){
            mViewInfo.loadError("请选择海报图");
            return;
        }
        HttpParams params=new HttpParams();
        // The empty boolean array is the varargs argument that selects the String overload of put.
        params.put("title",titleMsg,new boolean[0]);
        params.put("detail",detialMsg,new boolean[0]);
        // The poster is sent as a file part built from the stored path.
        params.put("image",new File(mPostersPath));
        // The attachment key is only added when at least one file has been collected.
        if(mAttachmentList.size()>0){
            params.putFileParams("attachment",mAttachmentList);
        }
        String requestUrl=new RequestBuilder().buildUrl(SupplierApiUrls.addOtherProductUrl,null);
        LogManager.w("TAG","其他产品>>>>>>>>>>："+params.toString());
        // The URL is built with no query values; all fields travel in the multipart body.
        OkGo.<String>post(requestUrl).tag(this).params(params).isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // Shows the uploading indicator; onFinish hides it after either success or
                        // error.
                        mViewInfo.showLoading("上传中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        getReleaseResult(response.body());
                    }

                    @Override
                    public void onFinish() {
                        mViewInfo.hideLoading();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mViewInfo.loadError("网络出错，请稍后重试");
                    }
                });
    }

    private void getReleaseResult(String result){
        LogManager.w("TAG","发布其他产品>>>>>>>>>>>>>"+result);
        BaseJson json=new BaseJson(result);
        // The token check runs first; a state of 0 shows the server message instead of reporting
        // success.
        json.onCheckToken(mViewInfo.getContext());
        if(json.getState()==0){
            mViewInfo.loadError(json.getMsg());
            return;
        }
        mViewInfo.onUpLoadSuccess();
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
    /**
     * Besides cancelling requests, clears the label selections held by the ScreeningReleaseSite
     * and ReleaseTweetScreening singletons, which persist beyond this presenter.
     */
    public void onDestroy(){
        stopOkGoRequest();
        ScreeningReleaseSite.getInstance().clearLables();
        ReleaseTweetScreening.getInstance().clearLables();
    }

}
