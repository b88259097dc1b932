/*
 * Loads an existing product for editing, shows it in the view, and later sends the edited product
 * back as one multipart POST. getProductDetails fetches the product, and getProductDetailResult
 * fills the view and the presenter's fields: board and destination JSON, start-city JSON, cover
 * path, attachments and selected stages. Screen results arriving through callBackActivityResult
 * overwrite those same fields, and onUpLoadProduct reads them together with the view's current
 * values to build the request. Stage selection lives in the ScreeningReleaseStage singleton rather
 * than in this presenter. Both requests are tagged with this presenter, so stopOkGoRequest and
 * onDestroy cancel them.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Attachment;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.bean.ProductDestination;
import com.brarenex.clt.supplier.bean.ProductPic;
import com.brarenex.clt.supplier.bean.ProductStage;
import com.brarenex.clt.supplier.bean.ProductStartCity;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.UProductDetails;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.FileUtil;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;
import com.brarenex.clt.supplier.utils.UriPathUtils;
import com.brarenex.clt.supplier.viewinterface.b.IBEditProductViewInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * b端端新增发布编辑
 */

public class BEditProductPresenter extends BasePresenter<IBEditProductViewInfo> {

    /**
     * Parent board id and name, and the board/destination JSON below, come from the loaded product
     * or from the platform screen's result; they are sent unchanged as boardParentId,
     * boardParentName and boardDestination.
     */
    private String mBoardParentId = "";
    private String mBoardParentName = "";
    /**
     * JSON array of {"name": "board/destination", "value": "boardId/destinationId"} objects, as
     * built in onRecordBoardDestination or taken as-is from the result bundle.
     */
    private String mBoardDestinations = "";
    /**
     * JSON array of {"name", "value"} start-place objects, holding either a single province or a
     * list of cities; it is sent as the city parameter.
     */
    private String cityObject = "";
    private Province mSelectProvince = null;
    /**
     * Cover image path: the server thumbnail URL after loading, or a local file path once the user
     * picks a new cover; upload refuses to proceed while it is empty.
     */
    private String mPath = "";
    /**
     * Server ids of atlas pictures the user removed, joined by getDelIds into deleteAtlasIds on
     * upload.
     */
    private List<Long> delPicIds = new ArrayList<>();
    /**
     * The single required (trip) attachment; id -1 marks a locally picked file, which is the only
     * kind uploaded.
     */
    private Attachment mAttachment = null;
    /**
     * Other attachments, both loaded from the server and picked locally; only entries with id -1
     * and a non-empty path are uploaded.
     */
    private List<Attachment> mAttachmentOtherList = new ArrayList<>();
    private List<Long> delOtherAttIds = new ArrayList<>();


    /**
     * Request codes passed to the view when it launches each sub-screen, and matched again in
     * callBackActivityResult to route the returned Intent.
     */
    private static final int RESULT_PLATE_CODE = 1000;          //平台回调结果
    private static final int RESULT_TITLE_CODE = 2000;          //标题回调结果
    private static final int RESULT_DESCRIBE_CODE = 3000;       //描述回调回调结果
    public static final int RESULT_ATTACHMENT_OTHER_CODE = 6000;//其他附件回调结果
    public static final int RESULT_ATTACHMENT_CODE = 7000;      //必要附件回调结果
    private static final int RESULT_STAGE_CODE = 8000;          //期数回调结果
    private static final int RESULT_FRIEND_DESCRIBE_CODE = 9000;//朋友推荐回调结果
    private static final int RESULT_PRODUCT_IMG_CODE = 5000;    //产品图片回调结果

    /**
     * 从网络获取服务器数据
     */
    public void getProductDetails() {
        // Returns quietly when no view is attached; the callbacks below use mView without checking
        // it again.
        if (mView == null) return;
        ContentValues contentValues=new ContentValues();
        contentValues.put("productId",mView.getProductId());
        RequestBuilder builder=new RequestBuilder();
        // The product id goes into the query through RequestBuilder, and the tag lets
        // stopOkGoRequest cancel this call.
        GetRequest<String> request = OkGo.<String>get(builder.buildUrl(SupplierApiUrls.viewProductUrl, contentValues)).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getProductDetailResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络出错，请稍后重试");
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and error, so loading is hidden either way.
                mView.hideLoading();
            }
        });
    }

    /**
     * 获取推荐详情回调结果
     */
    private void getProductDetailResult(String content) {
        LogManager.w("TAG","Editor>>>>>>>>>>>>>>>>>"+content);
        BaseJson baseJson=new BaseJson(content);
        // The token check runs before the state check, so it sees failure responses as well.
        baseJson.onCheckToken(mView.getContext());
        // A state of 0 marks failure: the server message is shown and nothing is filled in.
        if (baseJson.getState()==0){
            mView.loadError(baseJson.getMsg());
            return;
        }
        // Maps the response's data section onto the inner Details class; the steps below read its
        // lists and objects without null checks, apart from atlas, trip and attachmentList.
        Details details = JsonUitl.stringToObject(baseJson.getData(), Details.class);
        //1.平台回调结果
        onSiteBoardDestinationConversion(details.siteBoardDestinationList);
        //2.出发地
        onStartCityConversion(details.startCityList);
        //3.产品标题、描述、朋友圈推荐、起价
        UProductDetails product = details.product;
        mView.setTitleResult(product.title);
        mView.setDescribeResult(product.detail);
        mView.setFriendDescribeResult(product.friendDescribe);
        mView.setStartPriceResult(product.startPrice+"");
        //4.期数添加
        List<ProductStage> productDate = details.productDate;
        // Today as a yyyyMMdd number, compared with each stage's start date to drop past stages.
        long nowDate = getNowDate();
        for (ProductStage productStage:productDate) {
            // Removing the dashes turns a yyyy-MM-dd start date into the same 8-digit yyyyMMdd
            // form, so numeric order matches calendar order; a stage starting today is kept and
            // only strictly earlier ones are skipped.
            if (Long.parseLong(productStage.getStartDate().replaceAll("-","").trim()) < nowDate)
                continue;
            ScreeningReleaseStage.getInstance().addLable(productStage);
        }
        // The singleton now holds every kept stage; its display string goes to the view, while
        // getLableStr on the same singleton supplies productDate at upload.
        mView.setStageResult(ScreeningReleaseStage.getInstance().getShowLableStr());
        //5.封面、行程单
        String thumbImgUrl = details.pic.getThumbImgUrl();
        // Storing the server thumbnail URL as the cover path satisfies upload's non-empty check;
        // upload sends no image file while the path is still this server URL.
        setPicPath(thumbImgUrl);
        mView.setProductPicResult(thumbImgUrl);
        List<ProductPic> atlas = details.atlas;
        if (atlas!=null){
            mView.setProductPicsResult(atlas);
        }
        Attachment trip = details.trip;
        if (trip!=null){
            // The loaded trip attachment keeps its server id, so upload will not send it again
            // unless the user replaces it with a local pick.
            addAttachment(trip);
            mView.setAttachmentResult(trip);
        }
        List<Attachment> attachmentList = details.attachmentList;
        if (attachmentList!=null) {
            for (Attachment attachment:attachmentList){
                addAttachmentOther(attachment);
            }
            // Each loaded attachment is copied into mAttachmentOtherList before the list is shown,
            // so later removals through removeAttachmentOther act on the same objects.
            mView.setOtherAttachmentResult(attachmentList);
        }
        //6.视频连接
        String videoLink = product.videoLink;
        if (!videoLink.isEmpty())mView.setVideLinkResult(videoLink);
        //7.是否秒杀
        mView.onReleaseWeiDanFail(product.isSeckill);
    }

    /**
     * 获取当前系统时间
     */
    public long getNowDate(){
        // Formats the current date as yyyyMMdd and parses it, so it yields an 8-digit number that
        // sorts in calendar order.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    /**
     * 获取选择或拍摄的图片地址
     */
    public String getPicPath() {
        return mPath;
    }

    /**
     * 设置 选择或拍摄的图片地址
     */
    public void setPicPath(String path) {
        this.mPath = path;
    }

    /**
     * 启动“选择适用平台”
     */
    public void setPlateAction() {
        mView.onPlateAction(RESULT_PLATE_CODE);
    }

    /**
     * 启动“清输入标题”
     */
    public void setTitleAction() {
        mView.onTitleAction(RESULT_TITLE_CODE);
    }

    /**
     * 启动“描述”
     */
    public void setDescribeAction() {
        mView.onDescribeAction(RESULT_DESCRIBE_CODE);
    }

    /**
     * 启动“朋友圈推荐”
     */
    public void setFriendDescribeAction() {
        mView.onFriendDescribeAction(RESULT_FRIEND_DESCRIBE_CODE);
    }

    /**
     * 启动“设置期数”
     */
    public void setStageAction() {
        mView.onStageAction(RESULT_STAGE_CODE);
    }

    /**
     * 启动“添加产品图片”
     */
    public void setProductImgAction() {
        mView.onProductImgAction();
    }

    /**
     * 添加必要附件
     */
    public void addAttachment(Attachment mAttachment) {
        // Replaces any earlier required attachment; only one is held at a time.
        this.mAttachment = mAttachment;
    }

    /**
     * 设置其它附件
     */
    public void addAttachmentOther(Attachment attachment) {
        mAttachmentOtherList.add(attachment);
    }

    /**
     * 获取其它附件列表集合
     */
    public List<Attachment> getAttachmentOtherList() {
        return mAttachmentOtherList;
    }

    /**
     * 移除必要附件
     */
    public void removeAttachment() {
        mAttachment = null;
    }

    /**
     * 从列表中移除其它附件
     */
    public void removeAttachmentOther(Attachment attachment) {
        if (mAttachmentOtherList.size() > 0) {
            // List.remove matches by equals, so the same Attachment instance (or an equal one)
            // must be passed; the call returns false and changes nothing when no entry matches.
            mAttachmentOtherList.remove(attachment);
        }
    }

    /*-----------------产品图片功能上传图片-----------------*/
    /**
     * 拍照
     */
    public void onTakePhotoAction() {
        mView.onTakePhoto();
    }

    /**
     * 从本地相册选择图片
     */
    public void onSelectedPicAction() {
        mView.onSelectedPic();
    }

    /**
     * Activity回调结果
     */
    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two photo codes pass resultCode on; the other branches ignore it and act on
        // data alone.
        switch (requestCode) {
            case LQRPhotoSelectUtils.REQ_TAKE_PHOTO://拍照
            case LQRPhotoSelectUtils.REQ_SELECT_PHOTO://本地相册
                mView.onPicCallBack(requestCode, resultCode, data);
                break;
            case RESULT_PLATE_CODE://站点、版块回调
                // A null Intent, as when a sub-screen returns without a result, leaves the current
                // values untouched.
                if (data == null) return;
                onSiteBoardDestinationCallback(data.getExtras());
                break;
            case RESULT_TITLE_CODE://标题
                if (data == null) return;
                mView.setTitleResult(data.getExtras().getString("title"));
                break;
            case RESULT_DESCRIBE_CODE://描述
                if (data == null) return;
                mView.setDescribeResult(data.getExtras().getString("describe"));
                break;
            case RESULT_FRIEND_DESCRIBE_CODE://朋友推荐
                if (data == null) return;
                mView.setFriendDescribeResult(data.getExtras().getString("describe"));
                break;
            case RESULT_STAGE_CODE://期数结果
                // The stage screen returns no data; the new label text is read straight from the
                // shared ScreeningReleaseStage singleton.
                mView.setStageResult(ScreeningReleaseStage.getInstance().getShowLableStr());
                break;
            case RESULT_ATTACHMENT_CODE://必要附件
                if (data == null) return;
                onAttachmentCallBack(data);
                break;
            case RESULT_ATTACHMENT_OTHER_CODE://其它附件
                if (data == null) return;
                onAttachmentOtherCallBack(data);
                break;
        }
    }

    /*-----------------产品图片功能(end)-----------------*/

    /*----------------------回显处理（start）----------------------------*/
    /**
     * 平台和版块结果处理
     */
    private void onSiteBoardDestinationConversion(List<ProductDestination> siteBoardDestinationList) {
        // Stores the ids first, so upload can resend the loaded selection even if the user never
        // reopens the platform screen.
        onRecordBoardDestination(siteBoardDestinationList);//记录过程数据
        StringBuffer result=new StringBuffer();
        boolean isAppend=false;
        long parentId=-1;
        for (ProductDestination productDestination:siteBoardDestinationList) {
            String parentName=productDestination.getBoardParentName();
            // A parent id of 1 makes the text just the parent name, and the loop stops at the
            // first such entry.
            if (productDestination.getBoardParentId()==1){
                result.append(parentName);
                break;
            }
            // Consecutive entries that share a board id are grouped under one header line. For
            // example, entries for board 3 (A, B) and board 4 (C) under parent P give
            // "P→board3\n城市：A、B、\nP→board4\n城市：C、"; the header changes whenever the board id
            // changes.
            if (parentId != productDestination.getBoardId()){//分割版块、地区
                if (isAppend){
                    result.append("\n");
                }
                result.append(parentName);
                result.append("→");
                result.append(productDestination.getBoardName());
                result.append("\n");
                result.append("城市：");
                isAppend=true;
            }
            // Each destination is followed by the separator, including the last one in its group.
            result.append(productDestination.getDestinationName()+"、");
            parentId=productDestination.getBoardId();
        }
        // The platform result shows this text, whereas upload sends the JSON built in
        // onRecordBoardDestination.
        mView.setPlateResult(result.toString());
    }

    /**
     * 记录编辑回显出来的版块、地区id数据
     */
    private void onRecordBoardDestination(List<ProductDestination> siteBoardDestinationList) {
        // Parent id and name are taken from the first entry only; an empty list leaves the earlier
        // values in place.
        for (ProductDestination productDestination:siteBoardDestinationList){
            mBoardParentId=productDestination.getBoardParentId()+"";
            mBoardParentName=productDestination.getBoardParentName();
            break;
        }
        //记录板块地区数据
        JSONArray array=new JSONArray();
        // Every entry becomes one object whose name and value combine board and destination with
        // "/", e.g. {"name":"B/D","value":"3/17"}.
        for (ProductDestination productDestination:siteBoardDestinationList){
            long boardId=productDestination.getBoardId();
            String boardName=productDestination.getBoardName();
            long destinationId=productDestination.getDestinationId();
            String destinationName=productDestination.getDestinationName();
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("name",boardName+"/"+destinationName);
                jsonObject.put("value",boardId+"/"+destinationId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(jsonObject);
        }
        // An empty list gives "[]", which replaces any earlier value.
        mBoardDestinations=array.toString();
    }

    /**
     * 从产品编辑回掉结果bundle中获取数据
     */
    private void onSiteBoardDestinationCallback(Bundle bundle) {
        // The platform screen hands back ready-made ids, names, JSON and display text, so nothing
        // is rebuilt here.
        mBoardParentId = bundle.getString("boardParentId");
        mBoardParentName = bundle.getString("boardParentName");
        mBoardDestinations = bundle.getString("boardDestination");
        String content = bundle.getString("showResult");
        mView.setPlateResult(content);
    }

    /**
     * 出发地结果处理
     */
    private void onStartCityConversion(List<ProductStartCity> productStartCities) {
        onRecordStartCity(productStartCities);//记录出发地过程数据
        String result="";
        for (ProductStartCity productStartCity:productStartCities) {
            String cityName=productStartCity.cityName;//取城市
            if (cityName.isEmpty()){//如果城市名为空，则说明该出发地到省，取省拼接
                result+=productStartCity.provinceName+",";
            }else{
                result+=cityName+",";
            }
        }
        // Cuts the trailing comma: entries X (city) and P (province only) give "X,P".
        if (!result.isEmpty()){
            result=result.substring(0,result.lastIndexOf(","));
        }
        mView.setSetoutResult(result);
    }

    /**
     * 记录编辑回显出来的出发地数据
     */
    private void onRecordStartCity(List<ProductStartCity> productStartCities) {
        //记录出发地数据
        JSONArray array=new JSONArray();
        JSONObject temp=null;
        for (ProductStartCity productStartCity:productStartCities){
            // Reaching a province-only entry adds that province and stops the loop, so later
            // entries are dropped while cities added before it remain.
            if (productStartCity.cityName.isEmpty()){
                try {
                    temp=new JSONObject();
                    temp.put("name",productStartCity.provinceName);
                    temp.put("value",productStartCity.provinceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(temp);
                break;
            }else{
                try {
                    temp= new JSONObject();
                    temp.put("name",productStartCity.cityName);
                    temp.put("value",productStartCity.cityId);
                    array.put(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // The same JSON shape as getCity, so loaded and newly chosen start places are sent alike.
        cityObject=array.toString();
    }

    /*---------------------回显处理（end）--------------------*/

    /*-----------------------国内版块设置（start）----------------*/

    /**
     * 获取当前选择的省份
     */
    public Province getSelectProvince() {
        return mSelectProvince;
    }

    /**
     * 设置出发地
     */
    public void setSelectSetOut(Province province, List<City> setoutCitys) {
        // Builds the start-place JSON first, from the chosen province and cities.
        cityObject = getCity(province, setoutCitys);
        LogManager.e("TAG","cityObject>>>>>>>>>>>>>"+cityObject);
        // A new Province object holds the selection, so the caller's instance is not marked
        // selected; getSelectProvince returns this copy.
        mSelectProvince = new Province(province.id, province.name);
        mSelectProvince.setSelect(true);
        String citys = "";
        for (City city : setoutCitys) {
            citys += city.name + ",";
            mSelectProvince.addCity(city);
        }
        // Cities A and B are shown as "A,B"; with no cities the province name is shown.
        if (!citys.isEmpty()) {
            citys = citys.substring(0, citys.length() - 1);
            mView.setSetoutResult(citys);
        } else {
            mView.setSetoutResult(province.name);
        }
    }

    /**
     * Builds the city JSON: a single province object when no city is chosen, otherwise one
     * {"name","value"} object per city.
     */
    private String getCity(Province province, List<City> mCityList) {
        JSONArray array = new JSONArray();
        JSONObject temp = null;
        if (mCityList.size() == 0) {//个数为0,则性情按为省份
            try {
                temp = new JSONObject();
                temp.put("name", province.name);
                temp.put("value", province.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(temp);
            return array.toString();
        }

        // A failing put is swallowed, and that city is left out of the array.
        for (City city : mCityList) {
            try {
                temp = new JSONObject();
                temp.put("name", city.name);
                temp.put("value", city.id);
                array.put(temp);
            } catch (Exception e) {
            }
        }
        return array.toString();
    }

    /*-------------------------国内版块设置（end）-----------------*/

    /**
     * 必要附件
     */
    private void onAttachmentCallBack(Intent data) {
        Uri fileUri = data.getData(); //附件的原始资源地址
        // Resolves the picked content URI to a file path, then takes the file name and extension
        // from that path.
        String filePath = UriPathUtils.getRealFilePath(mView.getContext(), fileUri);
        String fileName = FileUtil.getFileNameFromPath(filePath);
        String fileType = FileUtil.getExtensionName(filePath);
        // Only a pdf is accepted; any other type shows an error and leaves the current attachment
        // in place.
        if (!"pdf".equals(fileType)) {
            mView.loadError("附件上传只支持pdf格式");
            return;
        }
        Attachment attachment = new Attachment();
        attachment.id = -1L;//本地新选附件，尚无服务器id
        attachment.fileName = fileName;
        attachment.filePath = filePath;
        attachment.fileType = fileType;
        addAttachment(attachment);
        mView.setAttachmentResult(attachment);
    }

    /**
     * 其它附件
     */
    private void onAttachmentOtherCallBack(Intent data) {
        Uri fileUri = data.getData(); //附件的原始资源地址
        String filePath = UriPathUtils.getRealFilePath(mView.getContext(), fileUri);
        String fileName = FileUtil.getFileNameFromPath(filePath);
        String fileType = FileUtil.getExtensionName(filePath);
        // Other attachments accept pdf or txt; a rejected file is not added.
        if (!"pdf".equals(fileType) && !"txt".equals(fileType)) {
            mView.loadError("其他附件只支持pdf或txt格式");
            return;
        }
        Attachment attachment = new Attachment();
        attachment.id = -1L;//本地新选附件，尚无服务器id
        attachment.fileName = fileName;
        attachment.filePath = filePath;
        attachment.fileType = fileType;
        addAttachmentOther(attachment);
        // Passes the whole list, old and new entries, so the view redraws everything.
        mView.setOtherAttachmentResult(getAttachmentOtherList());
    }

    /*--------------------------网络操作（start）-------------------------*/
    /**
     * 移除已存在的图片
     */
    public void onRecordDelPicsId(long id) {
        // Ids accumulate for the whole session and are sent together as one comma-separated value
        // on upload.
        delPicIds.add(id);
    }

    /**
     * 移除已存在的其它附件
     */
    public void onRecordDelOtherAttId(long id) {
        delOtherAttIds.add(id);
    }

    /**
     * 生成要删除的id字符串
     */
    private String getDelIds(List<Long> list) {
        // Joins ids with commas and cuts the final one: [5, 9] gives "5,9", and an empty list
        // gives "", which upload then leaves out.
        String delIds="";
        for (long id:list){
            delIds += id + ",";
        }
        if (!delIds.isEmpty()){
            delIds = delIds.substring(0, delIds.length() - 1);
        }
        return delIds;
    }

    /**
     * 获取要上传的图片File集合
     */
    private List<File> getPicFileList() {
        // The view's current picture list is the source; type 1 marks a locally picked picture
        // whose path is a file to upload.
        List<PhotoSelectProduct> productPics = mView.getProductPics();
        List<File> files=new ArrayList<>();
        for (PhotoSelectProduct photoSelectProduct:productPics){
            if (photoSelectProduct.getType()==1){
                files.add(new File(photoSelectProduct.getPath()));
            }
        }
        return files;
    }

    /**
     * 生成当前的图片排序字符串
     */
    private String getPicsIds() {
        List<PhotoSelectProduct> productPics = mView.getProductPics();
        String ids="";
        // Builds the order of all pictures: existing ones send their server id, and new ones send
        // a position marker.
        for (int i=0;i<productPics.size();i++){
            PhotoSelectProduct photoSelectProduct=productPics.get(i);
            String id=photoSelectProduct.getId()+"";
            if (photoSelectProduct.getType()==1){
                // A new picture at index i is sent as "-i", or "0" at index 0. For example,
                // [server 12, new, server 7] gives "12,-1,7".
                id=i==0?"0":"-"+i+"";
            }
            ids += id + ",";
        }
        if (!ids.isEmpty()){
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * 开始发布
     */
    public void onUpLoadProduct() {
        if (mView == null) return;
        // Empty title, detail, price or start place stops the upload without any message; only a
        // missing cover shows an error.
        String title = mView.getTitleMsg();
        if (title.isEmpty()) return;
        String describe = mView.getDetail();
        if (describe.isEmpty()) return;
        String startPrice = mView.getStartPrice();
        if (startPrice.isEmpty()) return;
        // Holds either the loaded server URL or a new local path; only a path that is not the
        // server image URL is attached as the image file.
        String picPath = getPicPath();
        if (picPath.isEmpty()) {
            mView.loadError("请选择产品图片");
            return;
        }
        String setOut = mView.getSetout();
        if (setOut.isEmpty()) return;

        // Each text field goes in with an empty boolean array, which leaves the default behaviour
        // of OkGo's varargs put in effect.
        HttpParams params = new HttpParams();
        params.put("id", mView.getProductId(), new boolean[0]);
        params.put("boardParentId", mBoardParentId, new boolean[0]);
        params.put("boardParentName", mBoardParentName, new boolean[0]);
        params.put("boardDestination", mBoardDestinations, new boolean[0]);
        params.put("city", cityObject, new boolean[0]);
        params.put("title", title, new boolean[0]);
        params.put("detail", describe, new boolean[0]);
        params.put("startPrice", startPrice, new boolean[0]);
        // dateSel "0" is sent only together with a non-empty productDate from the stage singleton.
        String productDate = ScreeningReleaseStage.getInstance().getLableStr();
        if (!productDate.isEmpty()) {
            params.put("dateSel", "0", new boolean[0]);
            params.put("productDate", productDate, new boolean[0]);
        }
        //视频链接
        String videoLink = mView.getVideoLink();
        if (!videoLink.isEmpty()) params.put("videoLink", videoLink, new boolean[0]);
        //第一张图片
        if (!picPath.contains("http://img.demo-service.example"))
            params.put("image", new File(picPath));
        //行程单附件
        if (mAttachment != null) {
            String tripAttachmentPath = mAttachment.getFilePath();
            // Only a newly picked file (id -1) with a non-empty path is sent; one loaded from the
            // server is not re-sent.
            if (!tripAttachmentPath.isEmpty() && mAttachment.id == -1L)
                params.put("tripAttachment", new File(tripAttachmentPath));
        }
        //图片集合
        List<File> picFileList = getPicFileList();
        // New atlas files go as the multi-file atlas field, and sortAtlasIds below gives their
        // positions through the negative markers.
        if (picFileList.size() > 0) params.putFileParams("atlas", picFileList);
        //图片排序id
        String picsIds = getPicsIds();
        // Sent whenever any picture exists, so the server receives the full order on every upload.
        if (!picsIds.isEmpty()) params.put("sortAtlasIds", picsIds, new boolean[0]);
        //移除
        String delIds = getDelIds(delPicIds);
        if (!delIds.isEmpty()) params.put("deleteAtlasIds", delIds, new boolean[0]);
        //其它附件集合
        List<File> publishList = new ArrayList<>();
        // Other attachments with an empty filePath or loaded from the server (id other than -1)
        // are not uploaded again.
        for (Attachment attachment : mAttachmentOtherList) {
            String filePath = attachment.getFilePath();
            if (!filePath.isEmpty() && attachment.id == -1L) publishList.add(new File(filePath));
        }
        // Sent only when at least one new local attachment exists.
        if (publishList.size() > 0) params.putFileParams("attachment", publishList);
        //移除
        String delOtherIds = getDelIds(delOtherAttIds);
        if (!delOtherIds.isEmpty()) params.put("deleteAttachmentsIds", delOtherIds, new boolean[0]);
        //朋友推荐
        String describeFriend = mView.getFriendDescribe();
        if (!describeFriend.isEmpty()) params.put("friendDescribe", describeFriend, new boolean[0]);

        RequestBuilder requestBuilder=new RequestBuilder();
        // The URL has no query parameters, since every field travels in the multipart body.
        PostRequest<String> postRequest = OkGo.<String>post(requestBuilder.buildUrl(SupplierApiUrls.updateProductUrl, null));
        postRequest.tag(this);
        // isMultipart(true) forces a multipart body even when no file parameter was added.
        postRequest.<String>isMultipart(true).params(params).execute(new StringCallback() {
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
                mView.hideLoading();
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络出错，请稍后重试");
            }
        });

    }

    /**
     * 获上传结果
     */
    private void getUpLoadResult(String content) {
        LogManager.w("TAG","update>>>>>>>>>>>>"+content);
        BaseJson baseJson = new BaseJson(content);
        // Success and failure follow the same rule as loading: state 0 shows the server message,
        // and any other state reports success to the view.
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        mView.onUpLoadSuccess();
    }

    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        // Cancels every request tagged with this presenter, both loading and upload.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 页面销毁
     */
    public void onDestroy() {
        stopOkGoRequest();
    }


    /**
     * Target of the response's data section; business and tripPics are never read in this class.
     */
    public class Details{
        public Business business;
        public List<ProductDestination> siteBoardDestinationList;
        public List<ProductStartCity> startCityList;
        public List<ProductStage> productDate;
        public UProductDetails product;
        public ProductPic pic;
        public List<ProductPic> atlas;
        public Attachment trip;
        public List<Attachment> attachmentList;
        public List<ProductPic> tripPics;
    }
}
