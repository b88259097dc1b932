/*
 * Drives the release-product form. It keeps the choices that sub-screens return, routes their
 * results back to the view, and finally posts the whole product as a multipart request. Click
 * methods ask the view to open a sub-screen with a request code, and callBackActivityResult later
 * switches on that code to either store state (board, departure) or pass the data to the view.
 * onUpLoadProduct reads the remaining fields from the view, checks them, and combines them with
 * the stored state. getUpLoadResult resets that state once the server accepts the product. All
 * requests are tagged with this instance so stopOkGoRequest can cancel them.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.Intent;
import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ScreeningDestination;
import com.brarenex.clt.supplier.utils.ScreeningReleaseSite;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;
import com.brarenex.clt.supplier.viewinterface.b.IBReleaseProductViewInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc   ：发布产品（发布/校验）总调度器
 *
 */
public class BReleaseProductPresenter extends BasePresenter<IBReleaseProductViewInfo>{

    /**
     * Set only by the constructor; every method in this class talks to the view through this
     * field, not through the inherited mView.
     */
    private IBReleaseProductViewInfo mViewInfo;      //view接口对象
    private String mBoardParentId = "";              //父模块id
    private String mBoardParentName = "";            //父模块名称
    private String mBoardDestinations = "";          //目的地
    private File mAttachmentFile = null;             //行程附件
    private List<File> mAttachmentOtherList = new ArrayList<File>(); //附件other
    /**
     * Sent as isSeckill. "0" is the default, and setIsWeiDan replaces it with whatever string the
     * view passes.
     */
    private String isWeiDan = "0";                   //产品是否为尾单
    /**
     * JSON array text built by getCity. The upload refuses to start while it is empty, so choosing
     * a departure is required.
     */
    private String cityObject = "";                  //出发地json
    private Province mSelectProvince = null;         //被选中的出发地

    /**
     * Request codes that callBackActivityResult switches on; each sub-screen's result is routed by
     * the code it was opened with. Only the two attachment codes are public.
     */
    public static final int RESULT_ATTACHMENT_OTHER_CODE = 6000;
    public static final int RESULT_ATTACHMENT_CODE = 7000;
    private static final int RESULT_FRIEND_DESCRIBE_CODE = 9000;

    private static final int RESULT_PRODUCT_IMG_CODE = 5000;
    private static final int RESULT_PLATE_CODE = 1000;
    private static final int RESULT_TITLE_CODE = 2000;
    private static final int RESULT_DESCRIBE_CODE = 3000;
    private static final int RESULT_STAGE_CODE = 8000;


    public BReleaseProductPresenter(IBReleaseProductViewInfo viewInfo) {
        mViewInfo = viewInfo;
    }

    /**
     * 重置
     */
    public void setInit() {
        // Returns every stored choice to its starting value. Unlike getUpLoadResult, it also
        // clears cityObject and mSelectProvince, but it does not touch the ScreeningReleaseSite or
        // ScreeningDestination singletons.
        mBoardParentId = "";                            //父模块id
        mBoardParentName = "";                          //父模块名称
        mBoardDestinations = "";                        //目的地
        mAttachmentFile = null;                         //行程附件
        mAttachmentOtherList.clear();                   //附件other
        isWeiDan = "0";                                 //产品是否为尾单
        cityObject = "";
        mSelectProvince = null;
    }

    /**
     * 获取发布模块权限   此处只取tip
     */
    public void getReleaseProductLimit() {
        // Without a view there is nowhere to show the result, so no request is sent.
        if (mViewInfo == null) {return;}
        RequestBuilder mRequestBuilder = new RequestBuilder();
        OkGo.<String>get(mRequestBuilder.buildUrl(SupplierApiUrls.publishLimitUrl, null))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getReleaseProductLimitResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {mViewInfo.loadError("网络出错，请稍后重试");}

                    @Override
                    public void onFinish() {mViewInfo.hideLoading();}
                });
    }

    //请求成功，解析成bean类
    private void getReleaseProductLimitResult(String result) {
        BaseJson json = new BaseJson(result);
        json.onCheckToken(mViewInfo.getContext());
        if (json.getState() == 0) {
            mViewInfo.loadError(json.getMsg());
            return;
        }

        List<String> tips = new ArrayList<>();
        try {
            // The data must be an object holding publishLimit with its counts as numeric strings.
            // A missing key or non-object data throws JSONException, which is only printed, so
            // neither the tips nor the destination limit reach the view.
            JSONObject pubObject = new JSONObject(json.getData());
            JSONObject jsonObject = pubObject.getJSONObject("publishLimit");
            int totalPublishCount = Integer.valueOf(jsonObject.getString("totalPublishCount"));      //发布产品数量上限
            int publishCount = Integer.valueOf(jsonObject.getString("publishCount"));               //已发布产品数量
            int totalSeckillCount = Integer.valueOf(jsonObject.getString("totalSeckillCount"));     //秒杀个数上限
            int seckillCount = Integer.valueOf(jsonObject.getString("seckillCount"));               //已发布秒杀个数
            int seckillSameTimeLimitCount = Integer.valueOf(jsonObject.getString("seckillSameTimeLimitCount"));     //同时个数上限
            int destinationCount = Integer.valueOf(jsonObject.getString("destinationCount"));       //目的地个数上限
            int attachmentLimitCount = Integer.valueOf(jsonObject.getString("attachmentLimitCount"));     //最多上传附件数量

            // Four tips are built. destinationCount is not among them; it goes only to
            // setDestinationLimit below.
            tips.add("您可以发布的普通产品数量为："+totalPublishCount+"个，已发布"+publishCount+"个；");
            tips.add("尾单产品剩余总数为："+totalSeckillCount+"个，已发布"+seckillCount+"个；");
            tips.add("您可同时发布尾单数量为："+seckillSameTimeLimitCount+"个；");
            tips.add("最多可上传附件数量为："+attachmentLimitCount+"个；");

            mViewInfo.updatePrompt(tips);                        //显示特权提示信息
            mViewInfo.setDestinationLimit(destinationCount);     //设置订单目的地限制个数
        }catch (JSONException e){
            e.printStackTrace();
        }
    }



    /***************************************************获取结果页面数据*****************************************************/
    //点击选择板块
    public void setPlateAction() {
        mViewInfo.onPlateAction(RESULT_PLATE_CODE);
    }

    //点击编辑标题
    public void setTitleAction() {
        mViewInfo.onTitleAction(RESULT_TITLE_CODE);
    }

    //点击编辑描述
    public void setDescribeAction() {
        mViewInfo.onDescribeAction(RESULT_DESCRIBE_CODE);
    }

    //点击编辑备注描述
    public void setFriendDescribeAction() {
        mViewInfo.onFriendDescribeAction(RESULT_FRIEND_DESCRIBE_CODE);
    }

    //点击阶段编辑
    public void setStageAction() {
        mViewInfo.onStageAction(RESULT_STAGE_CODE);
    }

    //产品图 是否有图片
    public void setProductImgAction(String pathItemStr) {
        // An empty path means there is no product image yet, so the picker opens. Otherwise the
        // image is previewed under RESULT_PRODUCT_IMG_CODE, whose result may delete it.
        if ("".equals(pathItemStr)) {
            mViewInfo.onProductImgAction();
        }else {
            mViewInfo.onPreViewImage(RESULT_PRODUCT_IMG_CODE); //预览
        }
    }

    public void setAttachmentAction() {mViewInfo.onAttachmentAction();}  //添加行程附件

    public void setAttachmentOtherAction() {mViewInfo.onAttachmentOtherAction();}  //添加other附件

    public void addAttachment(File file) {mAttachmentFile = file;} //添加行程附件

    public void addAttachmentOther(File file) {mAttachmentOtherList.add(file);} //添加other附件

    public void removeAttachment() {mAttachmentFile = null;} //删除行程附件

    /**
     * List.remove matches by equals, so a File with the same path removes the first such entry; a
     * file not in the list leaves it unchanged.
     */
    public void removeAttachmentOther(File file) {if (mAttachmentOtherList.size() > 0) {mAttachmentOtherList.remove(file);}} //删除 other

    public void setIsWeiDan(String isWeiDan) {this.isWeiDan = isWeiDan;}  //是否为尾单

    public void onTakePhotoAction() {mViewInfo.onTakePhoto();}

    public void onSelectedPicAction() {mViewInfo.onSelectedPic();}

    /*************************************************获取返回结果页面数据******************************************************/
    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes not listed are ignored, and resultCode is only passed on for 10001 and 10002. Most
        // cases return early on null data. The stage case ignores data and reads the
        // ScreeningReleaseStage singleton instead, while 10001 and 10002 pass the data through
        // even when it is null.
        switch (requestCode) {
            case RESULT_ATTACHMENT_OTHER_CODE:     //other附件
                if (data == null) {return;}
                mViewInfo.setAttachmentOtherResult(data);
                break;
            case RESULT_ATTACHMENT_CODE:          //行程附件
                if (data == null) {return;}
                mViewInfo.setAttachmentResult(data);
                break;
            case RESULT_PLATE_CODE:                //选择板块结果
                if (data == null) {return;}
                setPlate(data.getExtras());
                break;
            case RESULT_TITLE_CODE:                // 编辑标题结果
                if (data == null) {return;}
                mViewInfo.setTitleResult(data.getExtras());
                break;
            case RESULT_PRODUCT_IMG_CODE:          //预览删除产品图 返回
                if (data == null) {return;}
                // Only an explicit isDelete of true clears the image; a missing extra counts as
                // false.
                boolean isDeleteImg = data.getBooleanExtra("isDelete", false);
                if (isDeleteImg) {mViewInfo.setPreViewImageDelete();}
                break;
            case RESULT_DESCRIBE_CODE:           //编辑描述结果
                if (data == null) {return;}
                mViewInfo.setDescribeResult(data.getExtras());
                break;
            case RESULT_FRIEND_DESCRIBE_CODE:    //编辑备注描述结果
                if (data == null) {return;}
                mViewInfo.setFriendDescribeResult(data.getExtras());
                break;
            case RESULT_STAGE_CODE:         //编辑阶段
                mViewInfo.setStageResult(ScreeningReleaseStage.getInstance().getShowLableStr());
                break;
            case 10001:   //拍照/选照返回
            case 10002:
                mViewInfo.onPicCallBack(requestCode,resultCode,data);
                break;
        }
    }

    //设置板块结果
    private void setPlate(Bundle extras) {
        // The board id, name and destinations are kept for the upload, while only showResult is
        // displayed. A missing key makes Bundle.getString return null, so these fields can become
        // null rather than empty.
        mBoardParentId = extras.getString("boardParentId");
        mBoardParentName = extras.getString("boardParentName");
        mBoardDestinations = extras.getString("boardDestination");
        String showResult = extras.getString("showResult");
        mViewInfo.setPlateResult(showResult);
    }


    //获取被选中的出发地
    public Province getSelectProvince() {return mSelectProvince;}

    //选择出发地 结果
    public void setSelectSetOut(Province province, List<City> cities) {
        // cityObject is rebuilt from scratch on each call, so a new choice replaces the old one
        // entirely.
        cityObject = getCity(province, cities);
        LogManager.e("TAG", "cityObject>>>>>>>>>>>>>" + cityObject);

        // A new Province is built from the id and name and then filled with the chosen cities; the
        // province passed in is only read.
        mSelectProvince = new Province(province.id, province.name);
        mSelectProvince.setSelect(true);

        String showResult = "";
        // Example: cities named A and B build "A,B,", which the trim below turns into "A,B". With
        // no cities, the province name is shown instead.
        for (City city : cities) {
            showResult += city.name + ",";
            mSelectProvince.addCity(city);
        }
        if (!showResult.isEmpty()) {
            showResult = showResult.substring(0, showResult.length() - 1);
            mViewInfo.setSetoutResult(showResult);
        }else {
            mViewInfo.setSetoutResult(province.name);
        }
    }

    //组装出发地jsonObject
    private String getCity(Province province, List<City> cities) {
        // With no cities, the province itself becomes the only entry, as [{"name": province name,
        // "value": province id}]. Otherwise each city gives one name/value object in list order,
        // and a city whose object fails to build is skipped.
        JSONArray cityList = new JSONArray();
        if (cities.size() == 0) {
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("name", province.name);
                object.put("value", province.id);
            }catch (JSONException e) {e.printStackTrace();}
            cityList.put(object);
            return cityList.toString();
        }
        for (City city : cities) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name",city.name);
                jsonObject.put("value",city.id);
                cityList.put(jsonObject);
            }catch (Exception e) {}
        }
        return cityList.toString();
    }

    /*************************************************发布产品 ******************************************************/

    public void onUpLoadProduct() {
        // An empty title, detail or start price stops the upload without any message; only the
        // departure check further down shows one.
        if (mViewInfo == null) {return;}

        if ("".equals(mViewInfo.getTitleMsg())) {return;}      //产品标题
        if ("".equals(mViewInfo.getDetail())) {return;}        //产品详情
        if ("".equals(mViewInfo.getStartPrice())) {return;}    //起拍价格

        String imgPath = mViewInfo.getProductImagePath();
        LogManager.w("TAG", "产品图片>>>>>>>>>>>>>>" + imgPath);
        // An empty main image path also stops the upload without a message.
        if (imgPath.isEmpty()) {return;}
        // Drops the "file://" (7 characters) the view puts before the stored path. A path shorter
        // than 7 characters throws.
        File image = new File(imgPath.substring(7, imgPath.length()));

        // Gallery paths are used exactly as the view returns them, without the prefix stripping
        // applied to the main image.
        List<File> atlas = new ArrayList<>();      //获取产品组图
        List<String> productPics = mViewInfo.getProductPics();
        for (String path : productPics) {
            LogManager.w("TAG", "产品图集>>>>>>>>>>>>>>" + path);
            File item = new File(path);
            atlas.add(item);
        }

        // This check runs only after the text fields and main image have passed, and it is the
        // first one that tells the user why nothing was sent.
        if (cityObject.isEmpty()) {
            mViewInfo.loadError("请选择出发地");
            return;
        }

        // These fields are always sent; the optional ones further down are added only when they
        // have content.
        HttpParams params = new HttpParams();         //请求参数Map
        params.put("isSeckill", isWeiDan);          //尾单/否
        params.put("boardParentId", mBoardParentId);    //板块
        params.put("boardParentName", mBoardParentName);//板块名称
        params.put("boardDestination", mBoardDestinations); //目的地
        params.put("city", cityObject);               //出发地
        params.put("title", mViewInfo.getTitleMsg());                   //产品标题
        params.put("detail", mViewInfo.getDetail());                 //产品详情
        params.put("startPrice", mViewInfo.getStartPrice());         //起拍价格
        params.put("image", image);                        //产品图片
        //阶段选择
        String lableStr = ScreeningReleaseStage.getInstance().getLableStr();
        // A non-empty stage string also sets dateSel to "0"; with no stage, neither key is sent.
        if (!lableStr.isEmpty()) {
            params.put("dateSel", "0");          //产品时间方式
            params.put("productDate", lableStr);     //阶段
        }

        //视频链接
        String videoLink = mViewInfo.getVideoUrl();
        if (!videoLink.isEmpty()) {
            // Only the start of the link is checked: any non-empty link must begin with "<iframe",
            // or the upload stops with a format message and nothing is sent.
            if (!videoLink.startsWith("<iframe")) {
                mViewInfo.loadError("请输入指定的视频链接，格式：<iframe>...</iframe>");
                return;
            }
            params.put("videoLink", videoLink);     //视频   格式 <iframe>
        }
        if (mAttachmentFile != null) {params.put("tripAttachment", mAttachmentFile);}   //行程附件
        // The other attachments and gallery images are sent as file lists under one key each, and
        // only when their lists are non-empty.
        if (mAttachmentOtherList.size() > 0) {params.putFileParams("attachment", mAttachmentOtherList);} //附件other
        if (atlas.size() > 0) {params.putFileParams("atlas", atlas);}       //产品组图
        String friendDescribe = mViewInfo.getFriendDescribe();
        if (!friendDescribe.isEmpty()) {params.put("friendDescribe", friendDescribe);}      //备注描述


        LogManager.e("TAG","params>>>>>>>>>>>"+params.toString());
        RequestBuilder mRequestBuilder = new RequestBuilder();

        // The request is posted as multipart because it carries the image and any attachment
        // files.
        OkGo.<String>post(mRequestBuilder.buildUrl(SupplierApiUrls.addProductUrl, null))
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // The loading text shown here is hidden in onFinish after either success
                        // or error.
                        mViewInfo.showLoading("上传中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        getUpLoadResult(response.body());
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

    private void getUpLoadResult(String result) {
        // A failed upload keeps the stored choices, so the user can retry without choosing them
        // again.
        BaseJson json = new BaseJson(result);
        json.onCheckToken(mViewInfo.getContext());
        if (json.getState() == 0) {
            mViewInfo.loadError(json.getMsg());
            return;
        }

        //上传成功后清空参数
        mBoardParentId = "";
        mBoardParentName = "";
        mBoardDestinations = "";
        mAttachmentFile = null;
        mAttachmentOtherList.clear();
        isWeiDan = "0";
        ScreeningReleaseSite.getInstance().clearLables();
        ScreeningDestination.getInstance().clearLables();

        mViewInfo.onUpLoadSuccess();
    }


    //停止网络请求
    public void stopOkGoRequest() {
        // Cancels every request tagged with this instance, including an upload still in progress.
        OkGo.getInstance().cancelTag(this);
    }
}
