/*
 * Backs a screen that creates or edits one hot-search keyword: the word, its start date and its
 * jump target. Dates are held in the ScreeningReleaseStage singleton and product or album picks in
 * ReleaseTweetScreening. Screens the view launches with the request codes below fill them, and
 * callBackActivityResult reads them back. The chosen target lives in mLinkBean with local link
 * types 0 to 3. onSaveCommitAction maps these to server codes 5, 2, 7 and 1, the reverse of what
 * setEditHot does. A non-empty id marks edit mode, which blocks date changes and is sent with the
 * save. onDestroy clears both singletons and this state.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.DisDate;
import com.brarenex.clt.supplier.bean.ProductStage;
import com.brarenex.clt.supplier.bean.SearchHot;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;

import java.util.List;

public class BPermissionsHotSettingPresenter extends BasePresenter<BPermissionsHotSettingPresenter.HotSettingDelegate> {
    /**
     * Request codes handed to the view when it launches a picker, and matched again in
     * callBackActivityResult to tell the results apart.
     */
    private static final int RESULT_TIME_CODE = 6000;
    private static final int RESULT_PRODUCT_CODE = 7000;
    private static final int RESULT_PHOTO_CODE = 8000;
    public interface HotSettingDelegate extends DataView {
        void onIntentTime(int code);//启动时间筛选
        void onIntentProduct(int code);//启动产品筛选
        void onIntentPhoto(int code);//启动相册选择
        void onIntentCustom();//启动自定义链接
        int getLevel();
        String getEditHotWord();
        void showSuccess(String msg);
        void setLinkIntentResult(LinkBean linkBean);
        void setTimeResult(String times);

        void setDisDateResult(List<DisDate> list, int codeMark);//可用时间结果
    }
    //------------------------------------
    public class LinkBean {
        /**
         * A jump target in the screen's own numbering. For products and albums linkId holds the
         * selected ids; linkDetails is set only for a custom link.
         */
        public String linkId;//跳转id
        public int linkType;//跳转类型：[0:首页,1:产品,2:相册,3:其他页面]
        public String linkTitle;//跳转标题
        public String linkDetails;//跳转type=3使用,自定义链接跳转的详情
        public LinkBean(String linkId,int linkType,String linkTitle) {
            this.linkId = linkId;
            this.linkType = linkType;
            this.linkTitle = linkTitle;
        }
        public String getLinkTitle() {
            return linkTitle;
        }

        public void setLinkDetails(String linkDetails) {
            this.linkDetails = linkDetails;
        }
    }
    private LinkBean mLinkBean = null;
    /**
     * Empty while creating a keyword. While editing it holds the keyword's id as text, and that is
     * what turns on edit mode.
     */
    private String id = "";
    //-----------------------------------------
    private SearchHot mEditHot = null;
    /**
     * Loads an existing keyword into the shared state. A null keyword only stores null and leaves
     * id and the current link as they were.
     */
    public void setEditHot(SearchHot editHot) {
        this.mEditHot = editHot;
        if (mEditHot == null)
            return;
        id = mEditHot.id + "";
        //时间
        ProductStage stage = new ProductStage();
        stage.setStartDate(mEditHot.startDate);
        // Seeds the shared date store with the stored start date, so the save check finds a
        // non-empty list without opening the picker.
        ScreeningReleaseStage.getInstance().addLable(stage);
        //跳转信息
        LinkBean bean = null;
        // Maps server link types 5, 2, 7 and 1 to local 0, 1, 2 and 3. For example, a stored type
        // 7 with linkValue "12" becomes local type 2 with linkId "12". Any other type leaves bean
        // null, which clears the current link.
        if (mEditHot.linkType == 5) {//首页
            bean = new LinkBean("",0,"跳转到主页");
        } else if (mEditHot.linkType == 2) {//产品
            bean = new LinkBean(mEditHot.linkValue,1,"跳转到产品");
        } else if (mEditHot.linkType == 7) {//相册
            bean = new LinkBean(mEditHot.linkValue,2,"跳转到相册");
        } else if (mEditHot.linkType == 1) {//自定义
            bean = new LinkBean("",3,mEditHot.keyword);
            bean.setLinkDetails(mEditHot.linkValue);
        }
        setLinkBean(bean);
    }
    //-----------------------------------------
    /** 列表设置点击事件 */
    public void onClickCallBack(View v) {
        // Homepage needs no picker, so it is applied at once. Product, album and custom open other
        // screens, and their results arrive later through callBackActivityResult or setCustomLink.
        if (v.getId() == R.id.tvHomepage) {//首页
            LinkBean bean = new LinkBean("",0,"跳转到主页");
            setLinkBean(bean);
            mView.setLinkIntentResult(bean);
        } else if (v.getId() == R.id.tvProduct) {//产品
            mView.onIntentProduct(RESULT_PRODUCT_CODE);
        } else if (v.getId() == R.id.tvPhoto) {//相册
            mView.onIntentPhoto(RESULT_PHOTO_CODE);
        } else if (v.getId() == R.id.tvCustom) {//自定义
            mView.onIntentCustom();
        } else if (v.getId() == R.id.tvTime) {//时间设置
            // In edit mode the start date cannot change, so the error is shown and the date picker
            // never opens.
            if (!id.isEmpty()) {
                mView.loadError("不能修改起止时间！");
                return;
            }
            mView.onIntentTime(RESULT_TIME_CODE);
        }
    }
    /** 回调---启动页面返回 */
    public void callBackActivityResult(int requestCode,int resultCode,Intent data) {
        // Results are read from the shared singletons, not from the Intent, and resultCode is not
        // checked, so a cancelled picker still refreshes the label from whatever the store holds.
        if (requestCode == RESULT_TIME_CODE) {
            String time;
            List<ProductStage> list = ScreeningReleaseStage.getInstance().getList();
            // The label joins the first and last stage start dates with "至". Stages on dates A and
            // B give "A至B", and a single stage shows its date on both sides.
            if (list != null && list.size() > 0) {
                ProductStage startStage = list.get(0);
                ProductStage endStage = list.get(list.size() - 1);
                time = startStage.startDate + "至" + endStage.startDate;
            } else {
                time = "请选择时间";
            }
            mView.setTimeResult(time);
        } else if (requestCode == RESULT_PRODUCT_CODE) {
            // When nothing of type 1 is selected, the previous link stays in place.
            if (ReleaseTweetScreening.getInstance().isSelectByType(1)) {
                String ids = ReleaseTweetScreening.getInstance().getSelectIdsByType(1);
                LinkBean bean = new LinkBean(ids,1,"跳转到产品");
                setLinkBean(bean);
                mView.setLinkIntentResult(bean);
            }
        } else if (requestCode == RESULT_PHOTO_CODE) {
            if (ReleaseTweetScreening.getInstance().isSelectByType(2)) {
                String ids = ReleaseTweetScreening.getInstance().getSelectIdsByType(2);
                LinkBean bean = new LinkBean(ids,2,"跳转到相册");
                setLinkBean(bean);
                mView.setLinkIntentResult(bean);
            }
        }
    }
    /** 设置跳转到自定义链接 */
    public void setCustomLink(String title,String details) {
        LinkBean bean = new LinkBean("",3,title);
        bean.setLinkDetails(details);
        setLinkBean(bean);
        mView.setLinkIntentResult(bean);
    }
    //-----------------------------------------
    public void getDisDateAction(String startDate,String endDate) {
        ContentValues values = new ContentValues();
        values.put("startDate", startDate);
        values.put("endDate", endDate);
        int level = mView.getLevel();
        if (level != -1)
            values.put("level", level);
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.searchDateNumUrl, values);
        GetRequest r = (GetRequest) OkGo.get(url).tag(this);
        r.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getDisDateResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                mView.hideLoading();
            }
        });
    }
    private void getDisDateResult(String result) {
        LogManager.w("TAG", "banner>>bannerDateNum>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        // Parses the whole body; its data list is passed on as read, which can be null when the
        // key is absent.
        ResultData resultData = JsonUitl.stringToObject(result, ResultData.class);
        if (mView != null)
            mView.setDisDateResult(resultData.data,RESULT_TIME_CODE);
    }
    class ResultData {
        public List<DisDate> data;
    }
    //-----------------------------------------
    /** 热搜保存提交 */
    public void onSaveCommitAction() {
        // Checks run in order: word, then dates, then link. The first failure is shown and no
        // request is sent.
        if (mView == null) return;
        String keyword = mView.getEditHotWord();
        if (keyword.isEmpty()) {
            mView.loadError("请输入热搜词");
            return;
        }
        List<ProductStage> list = ScreeningReleaseStage.getInstance().getList();
        if (list == null || list.size() == 0) {
            mView.loadError("请选择时间");
            return;
        }
        if (mLinkBean == null) {
            mView.loadError("请设置跳转链接");
            return;
        }
        ContentValues values = new ContentValues();
        if (!id.isEmpty())
            values.put("id", id);
        // The word is already known to be non-empty here, so it is always added.
        if (!keyword.isEmpty())//热搜词
            values.put("keyword", keyword);

        //开始日期
        ProductStage startStage = list.get(0);
        // Only the first stage's start date is sent; later stages only affect the label built in
        // callBackActivityResult.
        String startDate = startStage.getStartDate();
        if (!startDate.isEmpty())
            values.put("startDate", startDate);
        int level = mView.getLevel();
        if (level != -1)
            values.put("level", level);
        //跳转类型：[0:首页,1:产品,2:相册,3:其他页面]
        int linkType = mLinkBean.linkType;
        // Maps local link types back to server codes. A product pick with linkId "4,9" is sent as
        // linkType 2 with linkValue "4,9". Homepage becomes 5 with no linkValue, and custom
        // becomes 1 with its details as the value.
        String linkValue = "";
        if (linkType == 0) {
            linkType = 5;
        } else if (linkType == 1) {
            linkType = 2;
            linkValue = mLinkBean.linkId;
        } else if (linkType == 2) {
            linkType = 7;
            linkValue = mLinkBean.linkId;
        } else if (linkType == 3) {
            linkValue = mLinkBean.linkDetails;
            linkType = 1;
            mLinkBean.getLinkTitle();
        }
        // A local type outside 0 to 3 is sent unchanged unless it is -1.
        if (linkType != -1)
            values.put("linkType", linkType);
        // linkValue is left out when empty, as it is for the homepage target.
        if (!linkValue.isEmpty())
            values.put("linkValue", linkValue);

        // The save goes out as a GET, with every field in the query string built by
        // RequestBuilder.
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.doKeywordUrl, values);
        GetRequest r = (GetRequest) OkGo.get(url).tag(this);
        r.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getSaveKeywordResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                mView.hideLoading();
            }
        });
    }
    private void getSaveKeywordResult(String result) {
        LogManager.w("TAG", "search>>doKeyword>>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        // On success the server's own message is shown to the user.
        mView.showSuccess(baseJson.getMsg());
    }
    //-----------------------------------------
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void setLinkBean(LinkBean mLinkBean) {
        this.mLinkBean = mLinkBean;
    }

    /**
     * Clearing both singletons lets the next screen start with no date or selection left over.
     * Resetting id leaves edit mode.
     */
    public void onDestroy() {
        stopOkGoRequest();
        ReleaseTweetScreening.getInstance().clearLables();
        ScreeningReleaseStage.getInstance().clearLables();
        mLinkBean = null;
        id = "";
    }
}
