/*
 * Drives the screen that creates or edits a banner. It tracks the chosen jump link and reacts to
 * clicks that open pickers for time, product, album or a custom link. It reads picker results back
 * from the shared ScreeningReleaseStage and ReleaseTweetScreening singletons, then posts a
 * multipart form to save the banner. A non-empty id, set by setEditBanner, marks edit mode; there
 * the image may be left out and the time cannot be changed. LinkBean holds links in a local 0–3
 * scheme that is mapped to the server codes 5, 2, 7 and 1 on save, the reverse of the mapping in
 * setEditBanner. onDestroy clears both singletons, so selections do not carry into the next use.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.Intent;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.ProductStage;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;
import com.brarenex.clt.supplier.utils.ScreeningReleaseStage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BPermissionsBannerSettingPresenter extends BasePresenter<BPermissionsBannerSettingPresenter.BannerSettingDelegate> {
    //发布时间的返回码
    private static final int RESULT_TIME_CODE = 6000;
    //选择商品的返回码
    private static final int RESULT_PRODUCT_CODE = 7000;
    //选择相册的返回码
    private static final int RESULT_PHOTO_CODE = 8000;
    //展示的链接
    private LinkBean mLinkBean;
    //修改时的banner的id
    private String id;
    /**
     * The banner being edited, or null when creating a new one.
     */
    private Banner mEditBanner;
    public BPermissionsBannerSettingPresenter() {
        mLinkBean = null;
        // An empty id means a new banner. onClickCallBack and onSaveCommitAction both branch on
        // it.
        id = "";
        mEditBanner = null;
    }

    /**
     * 设置编辑的banner数据
     * @param banner
     */
    public void setEditBanner(Banner banner) {
        mEditBanner = banner;

        if (mEditBanner == null) return;

        // The string form of the banner id. From here on it is non-empty, which marks edit mode.
        id = "" + mEditBanner.id;
        ProductStage productStage = new ProductStage();
        productStage.setStartDate(mEditBanner.startDate);
        // The existing start date is pushed into the shared stage singleton, so saving finds a
        // time without the user picking one again.
        ScreeningReleaseStage.getInstance().addLable(productStage);

        int type = mEditBanner.linkType;
        LinkBean linkBean = null;
        // Maps server link codes to local ones: 5 → 0 homepage, 2 → 1 product, 7 → 2 album, 1 → 3
        // custom with title and details. Any other code leaves linkBean null, so saving will ask
        // for a link.
        if (type == 5) {
            linkBean = new LinkBean("", 0, "跳转到主页");
        } else if (type == 2) {
            linkBean = new LinkBean(mEditBanner.linkValue, 1, "跳转到产品");
        } else if (type == 7) {
            linkBean = new LinkBean(mEditBanner.linkValue, 2, "跳转到相册");
        } else if (type == 1) {
            linkBean = new LinkBean("", 3, mEditBanner.title);
            linkBean.setLinkDetails(mEditBanner.linkValue);
        }

        setLinkBean(linkBean);
    }

    public void onClickCallBack(View view) {
        // A homepage link needs no picker, so it is set and shown at once. The product, album and
        // time branches open a screen with a request code, and their result arrives through
        // callBackActivityResult.
        if (view.getId() == R.id.tvHomepage) {
            LinkBean linkBean = new LinkBean("", 0, "跳转到主页");
            setLinkBean(linkBean);
            mView.setLinkIntentResult(linkBean);
        } else if (view.getId() == R.id.tvProduct) {
            mView.onIntentProduct(RESULT_PRODUCT_CODE);
        } else if (view.getId() == R.id.tvPhoto) {
            mView.onIntentPhoto(RESULT_PHOTO_CODE);
        } else if (view.getId() == R.id.tvCustom) {
            // No request code is passed for a custom link; its result comes back through
            // setCustomLink.
            mView.onIntentCustom();
        } else if (view.getId() == R.id.tvTime) {
           // In edit mode the time picker is refused, so the start date loaded by setEditBanner
           // stays in place.
           if (!id.isEmpty()) {
               mView.loadError("不能修改起止时间！");
               return;
           }
            mView.onIntentTime(RESULT_TIME_CODE);
        }
    }

    /**
     * 回传结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches only on requestCode. Codes this presenter did not hand out fall through with no
        // effect.
        switch (requestCode) {
            case RESULT_TIME_CODE:
                List<ProductStage> productStageList = ScreeningReleaseStage.getInstance().getList();
                String startDate = "请选择时间";
                if (productStageList != null && productStageList.size() > 0){
                    // Shows the range from the first to the last stage. For example, stages dated
                    // A, B and C display "A至C", and a single stage shows its date on both sides.
                    startDate = productStageList.get(0).startDate +
                            "至" + productStageList.get(productStageList.size() - 1).startDate;

                }

                mView.setTimeResult(startDate);
                break;
            case RESULT_PRODUCT_CODE:
                // In ReleaseTweetScreening, type 1 selections are products and type 2 are albums.
                // If nothing is selected, the previous link is kept.
                if (ReleaseTweetScreening.getInstance().isSelectByType(1)) {
                    String productIds = ReleaseTweetScreening.getInstance().getSelectIdsByType(1);
                    LinkBean productLinkBean = new LinkBean(productIds, 1, "跳转到产品");
                    setLinkBean(productLinkBean);
                    mView.setLinkIntentResult(productLinkBean);
                }

                break;
            case RESULT_PHOTO_CODE:
                if (ReleaseTweetScreening.getInstance().isSelectByType(2)) {
                    String photoIds = ReleaseTweetScreening.getInstance().getSelectIdsByType(2);
                    LinkBean photoLinkBean = new LinkBean(photoIds, 2, "跳转到相册");
                    setLinkBean(photoLinkBean);
                    mView.setLinkIntentResult(photoLinkBean);
                }
                break;
        }
    }

    /**
     * 设置自定义的链接
     * @param title
     * @param details
     */
    public void setCustomLink(String title, String details) {
        // Local type 3 is a custom link. Its linkId stays empty, and the title and details come
        // from the caller.
        LinkBean customBean = new LinkBean("", 3, title);
        customBean.setLinkDetails(details);
        setLinkBean(customBean);
        mView.setLinkIntentResult(customBean);
    }

    /**
     * 提交保存事件
     */
    public void onSaveCommitAction() {
        if (mView == null) {
            return;
        }
        String filePath =  mView.getBannerPath();
        // An image is required only when creating. In edit mode an empty path means no new image
        // part is sent.
        if (id.isEmpty() && filePath.isEmpty()) {
            mView.loadError("请选择图片");
            return;
        }

        // The time comes from the singleton, filled either by the time picker or by setEditBanner.
        List<ProductStage> productStageList = ScreeningReleaseStage.getInstance().getList();

        if (productStageList == null) {
            productStageList = new ArrayList<>();
        }

        if (productStageList == null || productStageList.size() == 0) {
            mView.loadError("请选择时间");
            return;
        }

        if (mLinkBean == null) {
            mView.loadError("请设置跳转链接");
            return;
        }

        //类型为10或12时必须设置版块
        if (("10".equals(mView.getType()) || "12".equals(mView.getType()) ) && mView.getBoardParentId().isEmpty()) {
            mView.loadError("请设置版块");
            return;
        }

        File bannerFile = null;
        if (!filePath.isEmpty()) {
            // The view's path is "file://" + the absolute path; dropping those 7 characters keeps
            // the root "/".
            filePath = filePath.substring(7, filePath.length());
            bannerFile = new File(filePath);
        }

        String divId = id;
        // Only the first stage's start date is sent.
        String startDate = productStageList.get(0).getStartDate();
        String bannerType = mView.getType();
        int linkType = mLinkBean.linkType;
        String linkValue = "";
        String linkTitle = "";
        // Converts the local link type to the server code and picks the value to send. For
        // example, a product link with linkId "12,15" goes out as linkType 2 and linkValue
        // "12,15". A custom link sends its details as linkValue and its title as title.
        if (linkType == 0) {
            linkType = 5;
        } else if (linkType == 1) {
            linkValue = mLinkBean.linkId;
            linkType = 2;
        } else if (linkType == 2) {
            linkValue = mLinkBean.linkId;
            linkType = 7;
        } else if (linkType == 3) {
            linkValue = mLinkBean.linkDetails;
            linkTitle = mLinkBean.getLinkTitle();
            linkType = 1;
        }

        String boardParentId = mView.getBoardParentId();

        //上传文件
        HttpParams params = new HttpParams();
        // The id goes into the form only in edit mode.
        if (!divId.isEmpty()) {
            params.put("id", id, new boolean[0]);
        }
        if (bannerFile != null) {
            // The image goes in as a file part, which is why the request below is multipart.
            params.put("image",bannerFile);
        }

        if (!startDate.isEmpty()) {
            params.put("startDate",startDate, new boolean[0]);
        }

        // The type check runs after the other params are built but before sending, so an empty
        // type returns without any request.
        if (bannerType.isEmpty()) {
            mView.loadError("banner类型有误！");
            return;
        }
        params.put("type",bannerType, new boolean[0]);

        if (linkType != -1) {
            params.put("linkType",linkType, new boolean[0]);
        }

        if (!linkValue.isEmpty()) {
            params.put("linkValue",linkValue, new boolean[0]);
        }

        if (!linkTitle.isEmpty()) {
            params.put("title",linkTitle, new boolean[0]);
        }

        if (!boardParentId.isEmpty()) {
            params.put("boardParentId",boardParentId, new boolean[0]);
        }

        LogManager.w("TAG", "修改时的id>>>>>" + id);
        LogManager.w("TAG", "图片文件>>>>>" + bannerFile);
        LogManager.w("TAG", "开始时间>>>>>>>" + startDate);
        LogManager.w("TAG", "banner类型>>>>>>>" + bannerType);
        LogManager.w("TAG", "跳转外部链接Title>>>>>>>" + linkTitle);
        LogManager.w("TAG", "跳转链接类型>>>>>>>" + linkType);
        LogManager.w("TAG", "跳转链接内容>>>>>>>" + linkValue);
        LogManager.w("TAG", "一级版块id>>>>>>>" + boardParentId);

        // The URL is built without query values; every field travels in the multipart body.
        OkGo.<String>post(new RequestBuilder().buildUrl(SupplierApiUrls.doBannerUrl, null))
                .tag(this)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The server's message reaches the view either through showSuccess or
                        // through loadError when the state is 0.
                        getBannerResult(response.body());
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

    /**
     * 添加banner结果
     * @param response
     */
    private void getBannerResult(String response) {
        LogManager.w("TAG", "banner>>doBanner>>>>>>>" + response);
        //拼装返回数据
        BaseJson baseJson = new BaseJson(response);
        //判断登录是否过期
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        mView.showSuccess(baseJson.getMsg());
    }

    /**
     * okgo停止所有请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 设置banner的链接
     * @param linkBean
     */
    public void setLinkBean(LinkBean linkBean) {
        // Passing null clears the link, and saving then asks for one again.
        mLinkBean = linkBean;
    }

    public void onDestroy() {
        stopOkGoRequest();

        // Clears the shared selection singletons, so a later banner screen starts with no chosen
        // products, albums or time.
        ReleaseTweetScreening.getInstance().clearLables();
        ScreeningReleaseStage.getInstance().clearLables();
        mLinkBean = null;
        id = "";
    }

    /**
     * 接口回调
     */
    public interface BannerSettingDelegate extends DataView {
        /**
         * The type is a string here, and saving compares it with "10" and "12".
         */
        String getType();
        String getBannerPath();
        String getBoardParentId();
        void showSuccess(String result);

        void onIntentTime(int resultCode);
        void onIntentProduct(int resultCode);
        void onIntentPhoto(int resultCode);
        void onIntentCustom();

        void setTimeResult(String startDate);
        void setLinkIntentResult(LinkBean mLinkBean);
    }


    /**
     * The local link model, kept separate from the server's link codes.
     */
    public class LinkBean {
        //类型或者id
        public String linkId;
        /**
         * Local code: 0 homepage, 1 product, 2 album, 3 custom. Saving converts it to the server
         * code.
         */
        public int linkType;
        public String linkTitle;
        /**
         * Set only for custom links, and sent as linkValue.
         */
        public String linkDetails;

        public LinkBean(String linkId, int linkType, String linkTitle) {
            this.linkId = linkId;
            this.linkType = linkType;
            this.linkTitle = linkTitle;
        }

        public String getLinkTitle() {
            return linkTitle;
        }

        public void setLinkDetails(String linkDetails) {
            this.linkDetails =linkDetails;
        }
    }
}
