/*
 * Drives the release screen. It fetches the word-limit prompts and sends five edit and bind
 * actions to the view, each with its own request code. It reads back the results by code: title
 * and content come from the returned Intent, while the product, photo and tweet bindings are read
 * from the ReleaseTweetScreening singleton. The release itself checks that title, content and
 * start price are present, adds any bound ids and posts the request. onDestroy cancels tagged
 * requests and clears the singleton's labels.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;
import com.brarenex.clt.supplier.viewinterface.b.IBReleaseTweetViewInfo;

import java.util.List;

/**
 * desc   :商家/用户发布今日特推统一的P层
 */

public class BReleaseTweetPresenter {

    //intent请求统一跳转
    private static final int RESULT_TITLE_CODE = 2000;
    /**
     * These codes must stay distinct, because callBackActivityResult tells the returned screens
     * apart only by the request code.
     */
    private static final int RESULT_DESCRIBE_CODE = 3000;
    private static final int RESULT_PRODUCT_CODE = 7000;
    private static final int RESULT_PHOTO_CODE = 8000;
    private static final int RESULT_TWEETS_CODE = 9000;

    /**
     * Every UI call goes through this view, and every value sent in a release is read from it.
     */
    private IBReleaseTweetViewInfo mViewInfo;

    public BReleaseTweetPresenter(IBReleaseTweetViewInfo viewInfo) {
        mViewInfo = viewInfo;
    }

    /*请求内容字数限制*/
    public void getReleaseTweetLimit() {

        // Without a view, no request is sent.
        if(mViewInfo == null){ return; }

        RequestBuilder builder = new RequestBuilder();
        String url = builder.build(SupplierApiUrls.wordsPublishLimitUrl,null);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getReleaseTweetLimitResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mViewInfo.loadError("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        mViewInfo.hideLoading();
                    }
                });
    }

    /*解析内容字数限制*/
    private void getReleaseTweetLimitResult(String response) {
        LogManager.w("TAG","今日特推限制>>>>>>>>>>>>>>>>"+response);
        BaseJson json = new BaseJson(response);
        // The token is checked before the state, on each response.
        json.onCheckToken(mViewInfo.getContext());
        if(json.getState() == 0) {
            mViewInfo.loadError(json.getMsg());
            return;
        }

        DataList list = JsonUitl.stringToObject(json.getData(),DataList.class);

        List<String> prompt = list.publishLimit;
        // If there is no publishLimit array, the prompt is left as it was.
        if(prompt == null){ return; }

        mViewInfo.updatePrompt(prompt);

    }

    //【标题】点击进入修改标题页面
    public void setTitleAction(){
        mViewInfo.onTitleAction(RESULT_TITLE_CODE);
    }

    //【内容】点击进入修改推文内容页面
    public void setMsgAction(){
        mViewInfo.onMsgAction(RESULT_DESCRIBE_CODE);
    }

    //【产品】点击关联产品
    public void setProductAction() {
        mViewInfo.onProductAction(RESULT_PRODUCT_CODE);
    }

    //【图片】点击关联相册
    public void setPhotoAction() {
        mViewInfo.onPhotoAction(RESULT_PHOTO_CODE);
    }

    //【指定推文】点击关联推文
    public void setTweetsAction(){
        mViewInfo.onTweetsAction(RESULT_TWEETS_CODE);
    }

    /**************************************************************************/

    /*接收返回混合关联结果*/
    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never read. Title and content need the Intent, while the three bind cases
        // ignore it and query the singleton by the type number each case uses. An unknown code
        // does nothing.
        switch (requestCode) {
            case RESULT_TITLE_CODE: //【标题】
            {
                if (data == null) {
                    return;
                }

                // The extras Bundle is passed whole, and the view picks out the title from it.
                mViewInfo.setTitleResult(data.getExtras());
            }
            break;
            case RESULT_DESCRIBE_CODE: //【内容】
            {
                if (data == null) {
                    return;
                }

                mViewInfo.setMsgResult(data.getExtras());
            }
            break;
            case RESULT_PRODUCT_CODE: //【产品】
            {
                // The selection comes from singleton state, so the result reflects what was picked
                // even when the screen returned no Intent.
                boolean haveSelect = ReleaseTweetScreening.getInstance().isSelectByType(1);
                mViewInfo.setProductResult(haveSelect);
            }
            break;
            case RESULT_PHOTO_CODE: //【图片】
            {
                boolean haveSelect = ReleaseTweetScreening.getInstance().isSelectByType(2);
                mViewInfo.setPhotoResult(haveSelect);
            }
            break;
            case RESULT_TWEETS_CODE: //【指定推文】
            {
                boolean haveSelect = ReleaseTweetScreening.getInstance().isSelectByType(3);
                mViewInfo.setTweetsResult(haveSelect);
            }
            break;
        }
    }

    /**************************************************************************/

    /*【发布】今日特推*/
    public void onReleaseTweetAction() {

        if(mViewInfo == null){ return; }

        String titleMsg = mViewInfo.getTitleMsg(); //标题

        // An empty title, content or price returns without any message or request.
        if(titleMsg.isEmpty()){
            return;
        }

        String msg = mViewInfo.getMsg(); //内容

        if(msg.isEmpty()){
            return;
        }

        String price = mViewInfo.getStartPrice(); //起拍价

        if(price.isEmpty()){
            return;
        }

        ContentValues values = new ContentValues();
        values.put("title", titleMsg);
        values.put("detail", msg);
        values.put("startPrice", price);

        // The bound ids are optional: for example, an empty productIds string means no productId
        // key is sent at all.
        String productIds = mViewInfo.getBindProductIds(); //绑定的产品的Id

        if(!productIds.isEmpty()){
            values.put("productId",productIds);
        }

        String photoIds = mViewInfo.getBindPhotoIds(); //绑定的相册的Id

        if(!photoIds.isEmpty()){
            values.put("albumId",photoIds);
        }

        String tweetIds = mViewInfo.getBindTweetsIds(); //绑定的推文的Id

        if(!tweetIds.isEmpty()){
            values.put("tweetId",tweetIds);
        }

        RequestBuilder builder = new RequestBuilder();
        // Built with the same builder as the GET requests, then posted with no separate body set
        // here.
        String url = builder.build(SupplierApiUrls.addWordsUrl,values);

        LogManager.w("TAG","今日特推》》》》URL："+url);

        OkGo.<String>post(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // Loading is shown when the upload starts, and onFinish hides it after
                        // either success or error.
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

    /*解析发布今日特推结果*/
    private void getReleaseResult(String response) {
        LogManager.w("TAG","发布今日特推>>>>>>>>>>>>>"+response);
        BaseJson json = new BaseJson(response);
        json.onCheckToken(mViewInfo.getContext());
        // State 0 shows the server message, and the success callback is skipped.
        if(json.getState() == 0) {
            mViewInfo.loadError(json.getMsg());
            return;
        }

        // Called only when the server reports a non-zero state.
        mViewInfo.onUpLoadSuccess();

    }

    /**************************************************************************/

    /*停止网络请求*/
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Clearing the singleton's labels keeps this screen's bindings from carrying over to the next
     * release.
     */
    public void onDestroy() {
        stopOkGoRequest();

        ReleaseTweetScreening.getInstance().clearLables();
    }


    /************************************************************************************************/

    class DataList { //请求内容字数限制信息
        /**
         * Prompt lines read from the data field's "publishLimit" array.
         */
        public List<String> publishLimit;
    }


}
