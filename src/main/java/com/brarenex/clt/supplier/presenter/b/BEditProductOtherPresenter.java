/*
 * Loads one product's details, lets the user change its title, text, poster image and attachments,
 * and submits the changes as a multipart post. getOtherProductDetails fills the view and seeds
 * mPicPath and mAttachmentList from the server response. callBackActivityResult sends picked files
 * into the same state, and removed server attachment ids are gathered in delOtherAttIds.
 * onReleaseOtherAction reads that shared state, uploads only local files and lists deleted ids.
 * Both requests are tagged with this presenter, so stopOkGoRequest and onDestroy can cancel them.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Attachment;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.ProductPic;
import com.brarenex.clt.supplier.bean.UProductDetails;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.UriPathUtils;
import com.brarenex.clt.supplier.viewinterface.b.IBEditProductOtherViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *   @desc : b端编辑其他产品逻辑代码实现类
 */

public class BEditProductOtherPresenter {

    /**
     * Request codes that callBackActivityResult matches; any other request code is ignored.
     */
    public static final int RESULT_POSTERS_CODE = 2000;//海报图片
    public static final int RESULT_ATTACHMENT_CODE = 3000;//附件

    private IBEditProductOtherViewInfo mViewInfo;
    /**
     * Holds either the thumbnail URL from the loaded details or a local file path;
     * onReleaseOtherAction uses the difference to decide whether to upload an image.
     */
    private String mPicPath="";
    /**
     * Mixes attachments loaded from the server with newly picked ones (id -1); only the latter are
     * uploaded.
     */
    private List<Attachment> mAttachmentList=new ArrayList<>();
    /**
     * Server attachment ids queued for deletion, sent joined by commas on submit.
     */
    private List<Long> delOtherAttIds=new ArrayList<>();

    public BEditProductOtherPresenter(IBEditProductOtherViewInfo viewInfo) {
        this.mViewInfo=viewInfo;
    }

    /**
     * 请求其他产品详情
     */
    public void getOtherProductDetails(){
        // No request is made once onDestroy has cleared the view.
        if(mViewInfo==null){
            return;
        }
        ContentValues mValues=new ContentValues();
        mValues.put("productId",mViewInfo.getProductId());

        String mUrl= new RequestBuilder().build(SupplierApiUrls.viewProductUrl,mValues);

        OkGo.<String>get(mUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getDetailsResult(response.body());
            }

            @Override
            public void onFinish() {
                // Runs after either success or error, so the loading indicator is hidden in both
                // cases.
                mViewInfo.hideLoading();
            }

            @Override
            public void onError(Response<String> response) {
                mViewInfo.loadError("网络出错，请稍后重试");
            }
        });
    }

    /**
     * 处理详情数据
     */
    private void getDetailsResult(String result){
        LogManager.w2length("TAG","其他产品详情>>>>>>>>>>>>>>"+result);
        BaseJson mBaseJson=new BaseJson(result);
        // The token check runs before the state check, so it also sees failed responses.
        mBaseJson.onCheckToken(mViewInfo.getContext());

        // A state of 0 marks failure; the server message is shown and no fields are filled.
        if(mBaseJson.getState()==0){
            mViewInfo.loadError(mBaseJson.getMsg());
            return;
        }

        Details mDetails=JsonUitl.stringToObject(mBaseJson.getData(),Details.class);

        //显示其他产品详情
        mViewInfo.setProductDetails(mDetails.product);

        //显示海报图片
        String mPicUrl=mDetails.pic.getThumbImgUrl();
        // Storing the URL means an unchanged poster passes the empty-path check on submit but is
        // not re-uploaded.
        setPicPath(mPicUrl);
        mViewInfo.setProductPic(mPicUrl);

        //显示附件
        mViewInfo.setAttachmentList(mDetails.attachmentList);
        // Server attachments are appended to the shared list so new picks are added after them and
        // all show together.
        List<Attachment> mList=mDetails.attachmentList;
        if(mList!=null){
            for(Attachment mAttachment:mList){
                addAttachment(mAttachment);
            }
            mViewInfo.setAttachmentList(mList);
        }
    }

    /**
     * 回调图片选择地址
     */
    public void callBackActivityResult(int requestCode,int resultCode,Intent data){
        // resultCode is not checked; a null Intent alone ends handling.
        switch (requestCode){
            case RESULT_POSTERS_CODE:
                if (data==null){
                    return;
                }
                // The poster Intent goes back to the view; setPicPath is the setter that puts a
                // new path into mPicPath.
                mViewInfo.setPostersResult(data);
                break;
            case RESULT_ATTACHMENT_CODE:
                if (data==null){
                    return;
                }
                onAttachmentOtherCallBack(data);
                break;
        }
    }

    /**
     * 保存海报图片地址
     */
    public void setPicPath(String mPath){
        this.mPicPath=mPath;
    }

    /**
     * 获取海报图片地址
     */
    public String getPicPath(){
        return mPicPath;
    }

    /**
     * 获取其他附件返回地址
     */
    private void onAttachmentOtherCallBack(Intent data){
        // Resolves the content Uri to a file path so the name and extension can be taken from it.
        Uri mUri=data.getData();
        String mFilePath=UriPathUtils.getRealFilePath(mViewInfo.getContext(),mUri);
        String mFileName= FileUtil.getFileNameFromPath(mFilePath);
        String type= FileUtil.getExtensionName(mFilePath);

        // The comparison is exact, so an extension of "PDF" is rejected just like any other
        // non-matching type.
        if(!"pdf".equals(type)&&!"txt".equals(type)){
            mViewInfo.loadError("其他附件只支持pdf或txt格式");
            return;
        }

        Attachment mAttachment=new Attachment();
        // The id -1 marks this as a local file that onReleaseOtherAction will upload.
        mAttachment.id=-1L;
        mAttachment.fileName=mFileName;
        mAttachment.filePath=mFilePath;
        mAttachment.fileType=type;

        addAttachment(mAttachment);
        // Passes the shared list itself, so the view and presenter see the same entries.
        mViewInfo.setAttachmentList(getAttachmentList());
    }

    /**
     * 添加附件
     */
    public void addAttachment(Attachment mAttachment){
        mAttachmentList.add(mAttachment);
    }

    /**
     * 获取附件集合
     */
    public List<Attachment> getAttachmentList(){
        return  mAttachmentList;
    }

    /**
     * 删除附件
     */
    public void removeAttachment(Attachment mAttachment){
        // Removal uses equals on Attachment; it does not queue the id for server deletion, which
        // happens only through onRecordDelOtherAttId.
        if(mAttachmentList.size()>0){
            mAttachmentList.remove(mAttachment);
        }
    }

    /**
     * 记录删除的服务器附件Id
     */
    public void onRecordDelOtherAttId(long id){
        delOtherAttIds.add(id);
    }

    /**
     * 拼接删除的附件Id，以逗号分隔
     */
    private String getDelIds(List<Long> delIds){
        // Example: ids [5, 12] build "5,12," and the trailing comma is cut to give "5,12"; an
        // empty list returns "".
        String delImgIdsStr="";
        for(Long delId:delIds){
            delImgIdsStr+=delId+",";
        }
        if(!delImgIdsStr.isEmpty()){
            delImgIdsStr=delImgIdsStr.substring(0,delImgIdsStr.length()-1);
        }
        return delImgIdsStr;
    }

    /**
     * 其他产品提交按钮事件
     */
    public void onReleaseOtherAction(){
        if(mViewInfo==null){
            return;
        }

        String titleMsg=mViewInfo.getTitleMsg();
        // Empty title or text ends the submit without any message, unlike a missing poster.
        if(titleMsg.isEmpty()){
            return;
        }

        String msg=mViewInfo.getMsg();
        if(msg.isEmpty()){
            return;
        }

        final String picPath=getPicPath();
        if(picPath.isEmpty()){
            mViewInfo.loadError("请选择海报图");
            return;
        }

        LogManager.w("TAG","海报图片地址>>>>>>>>>>>>>>"+picPath);

        HttpParams mParams=new HttpParams();
        // The product id identifies which record the update applies to.
        mParams.put("id",mViewInfo.getProductId());

        mParams.put("title",titleMsg);
        mParams.put("detail",msg);

        // A poster path containing the image host (ProductPic's URL prefix) is the URL loaded from
        // the details, so no image part is sent and the poster stays unchanged; only a newly
        // picked local file is uploaded.
        if(!picPath.contains("http://img.demo-service.example")){
            mParams.put("image", new File(picPath));
        }

        //附件集合
        List<File> filesList=new ArrayList<>();
        List<Attachment> attachments=getAttachmentList();
        for(Attachment mAttachment:attachments){
            String mFilePath=mAttachment.getFilePath();
            // Entries with an empty path or loaded from the server (id other than -1) are not
            // uploaded; every other path is sent as a file.
            if(mFilePath.isEmpty()||!Long.valueOf(-1L).equals(mAttachment.id)){
                continue;
            }
            filesList.add(new File(mFilePath));
        }

        // The attachment part is left out when nothing new was picked.
        if(filesList.size()>0){
            mParams.putFileParams("attachment",filesList);
        }

        // Deleted ids are sent only when at least one was recorded.
        String delImStr=getDelIds(delOtherAttIds);
        if(!delImStr.isEmpty()){
            mParams.put("deleteAttachmentsIds",delImStr);
        }

        String mUrl=new RequestBuilder().build(SupplierApiUrls.updateOtherProductUrl,null);

        LogManager.w("TAG","其他产品>>>>>>>>>>："+mParams.toString());
        // Multipart is forced so file parts and text fields go in one body.
        OkGo.<String>post(mUrl).tag(this).params(mParams).isMultipart(true).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The loading text is shown when the request starts, after all checks have passed.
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

    /**
     * 处理提交数据
     */
    private void getReleaseResult(String result){
        LogManager.w("TAG","修改其他产品>>>>>>>>>>>>>"+result);
        BaseJson mBaseJson=new BaseJson(result);
        mBaseJson.onCheckToken(mViewInfo.getContext());

        // As with details, a state of 0 is failure and shows the server message; only other states
        // count as a successful update.
        if(mBaseJson.getState()==0){
            mViewInfo.loadError(mBaseJson.getMsg());
            return;
        }

        mViewInfo.onUpLoadSuccess();
    }

    /**取消网络请求*/
    public void stopOkGoRequest(){
        // Cancels every request tagged with this presenter, both the detail load and the submit.
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        // Requests are cancelled before the references are cleared; afterwards the two request
        // methods return early because the view is null.
        stopOkGoRequest();
        mPicPath = "";
        mAttachmentList =null;
        delOtherAttIds=null;
        mViewInfo=null;
    }

    /**
     * Shape of the details payload that JsonUitl maps the response data onto; business is parsed
     * but not read here.
     */
    public class Details{
        public Business business;
        public UProductDetails product;//产品基本信息
        public ProductPic pic;//产品图片
        public List<Attachment> attachmentList;
    }


}
