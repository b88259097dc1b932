/*
 * Drives the company certification screen: it decides whether tapping the license or logo image
 * picks a new one or previews the current one, and routes activity results back to the view. It
 * also validates the form the view holds and posts it as one multipart request. getCompanyInfo
 * loads the saved company and pushes it, with its province, city and district, back into the view.
 * A site's region tree is fetched once and cached in mProvince; isShow makes a fetch started by
 * showCheckAddress open the picker when it lands. Every request is tagged with the presenter, so
 * stopOkGoRequest cancels them all.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.DataList;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Zone;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.LQRPhotoSelectUtils;
import com.brarenex.clt.supplier.viewinterface.g.IGCompanyMsgViewInfo;

import java.io.File;

/*
* 功能：供应商端--我的--公司认证业务
* */
public class GCompanyMsgPresenter extends BasePresenter<IGCompanyMsgViewInfo> {
    /**
     * Both the license and the logo preview use this one request code, so callBackActivityResult
     * cannot tell which preview returned and leaves the deletion to the view through
     * setPreViewImageDelete.
     */
    private static final int RESULT_PRODUCT_IMG_CODE = 5000; // 请求码(图片预览)
    private static int LICENSE_RESULR_CODE = 1000, LOGO_RESULT_CODE = 2000;

    /**
     * Stays null until getAddressResult parses a region list, and showCheckAddress uses that null
     * to decide whether a fetch is needed.
     */
    private Province mProvince = null; // 地址数据
    /**
     * Filled by getCompanyInfoResult and handed out by getBusiness; it is null before that load
     * succeeds.
     */
    private Business mBusiness;
    /**
     * Only showCheckAddress sets this to true, and nothing shown sets it back, so once set every
     * later address result also opens the picker.
     */
    private boolean isShow = false;

    /**
     * 点击选择营业执照
     */
    public void setOnCheckLicenseImageAction(String licenseImageDirPath, String licenseImageServerPath) {
        if (mView == null) {
            return;
        }
        // Both paths empty means there is no image yet, so the view opens the chooser; otherwise
        // it previews. A null path is not equal to "", so it counts as an existing image and leads
        // to the preview.
        if ("".equals(licenseImageDirPath) && "".equals(licenseImageServerPath)) {
            mView.onCheckLicenseImage();
        } else {
            mView.onPreViewLicenseImage(RESULT_PRODUCT_IMG_CODE);
        }
    }

    /**
     * 点击选择logo
     */
    public void setOnCheckLogoImageAction(String logoImageDirPath, String logoImageServerPath) {
        // Same choice as for the license: picker when both the local and the server path are
        // empty, preview with the shared request code otherwise.
        if ("".equals(logoImageDirPath) && "".equals(logoImageServerPath)) {
            mView.onCheckLogoImage();
        } else {
            mView.onPreViewLogoImage(RESULT_PRODUCT_IMG_CODE);
        }
    }

    /**
     * 点击拍照
     */
    public void onTakePhotoAction() {
        mView.onTakePhoto();
    }

    /**
     * 点击选择图片
     */
    public void onSelectedPicAction() {
        mView.onSelectedPic();
    }
    /**
     * 接收回调图片结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the preview code and the two photo codes are handled; any other request code is
        // ignored.
        switch (requestCode) {
            case RESULT_PRODUCT_IMG_CODE:
                if (data == null) {
                    return;
                }
                // The preview screen reports a removal through the boolean extra "isDelete"; when
                // the extra is absent it reads false and nothing changes.
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {
                    mView.setPreViewImageDelete();
                }
                break;
            // Both the camera and the gallery result go to the view unchanged, and resultCode is
            // not checked here.
            case LQRPhotoSelectUtils.REQ_TAKE_PHOTO:
            case LQRPhotoSelectUtils.REQ_SELECT_PHOTO:
                mView.onPicCallBack(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 点击保存
     */
    public void onSaveAction() {
        // Each required text field that is empty ends the save silently, with no message; only a
        // missing region below reports an error. The logo is optional.
        if (mView == null)
            return;
        if ("".equals(mView.getBrands())) // 品牌名称
            return;
        if ("".equals(mView.getCompany())) // 公司名称
            return;
        if ("".equals(mView.getAddress()))
            return;
        if ("".equals(mView.getSiteId())) // 所属景区
            return;
        if ("".equals(mView.getTel()))
            return;
        if ("".equals(mView.getLicense())) // 营业执照号
            return;

        // The license image is satisfied either by a new local file or by a path already on the
        // server.
        if ("".equals(mView.getLicenseImageDirPath()) && "".equals(mView.getLicenseImageServerPath())) { // 营业执照图片
            return;
        }

        if (mView.getProvince() == null || mView.getCity() == null || mView.getZone() == null) {
            mView.loadError("请选择公司所在地区");
            return;
        }

        // A file stays null when its local path is empty, which makes the request fall back to the
        // server path for the license.
        File licenseImageFile = null, logoImageFile = null;
        if (!"".equals(mView.getLicenseImageDirPath())) {
            // Drops the "file://" prefix (7 characters) of the local path: "file:///x.jpg" gives
            // "/x.jpg".
            licenseImageFile = new File(mView.getLicenseImageDirPath().substring(7, mView.getLicenseImageDirPath().length()));
        }
        if (!"".equals(mView.getLogoImageDirPath())) {
            // Strips the same seven-character prefix as the license path.
            logoImageFile = new File(mView.getLogoImageDirPath().substring(7, mView.getLogoImageDirPath().length()));
        }

        HttpParams params = new HttpParams();
        params.put("brand", mView.getBrands()); // 品牌名称
        params.put("company", mView.getCompany()); // 公司名称
        params.put("address", mView.getAddress());
        params.put("tel", mView.getTel());
        params.put("businessLicense", mView.getLicense()); // 营业执照号
        // The license sends either the new file or the old server path, never both.
        if (licenseImageFile == null) {
            params.put("oldLicenseImage", mView.getLicenseImageServerPath());
        } else {
            params.put("licenseImageFile", licenseImageFile); // 营业执照
        }
        // Unlike the license, the logo may send both the old server path and a new file in the
        // same request.
        String logoImageServerPath = mView.getLogoImageServerPath();
        if (!"".equals(logoImageServerPath)) {
            params.put("oldLogoImage", logoImageServerPath);
        }
        if (logoImageFile != null) {
            params.put("logoImageFile", logoImageFile); // logo
        }
        params.put("provinceId", mView.getProvince().id); // 公司地理位置--省Id
        params.put("provinceName", mView.getProvince().name); // 公司地理位置--省Name
        params.put("cityId", mView.getCity().id); // 公司地理位置--城市Id
        params.put("cityName", mView.getCity().name); // 公司地理位置--城市Name
        params.put("districtId", mView.getZone().id); // 公司地理位置--区县Id
        params.put("districtName", mView.getZone().name); // 公司地理位置--区县Name
        params.put("isReadProduct", mView.isReadProduct()); // 是否读过大宗产品协议
        // The casts are needed because the chained OkGo builder methods return a general request
        // type; isMultipart(true) forces multipart encoding even when no file is attached.
        PostRequest request = (PostRequest) ((PostRequest) ((PostRequest) OkGo.post(new RequestBuilder().buildUrl(SupplierApiUrls.doCompanyUrl, null)) // 公司认证
                .tag(this))
                .params(params))
                .isMultipart(true);
        // onStart shows the loading view and onFinish hides it, after either onSuccess or onError.
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.showLoading("正在提交，请稍等...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                getValidateResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                mView.hideLoading();
            }
        });
    }

    /*
    * 完善信息结果
    * */
    private void getValidateResult(String data) {
        LogManager.w("TAG", "doCompany>>>>>>>>>>>>>" + data);
        // The server message is shown in every case, and a state of 0 stops before
        // onCompanySuccess is called.
        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(mView.getContext());
        mView.loadSuccess(baseJson.getMsg());
        int state = baseJson.getState();
        if (state == 0) return;
        mView.onCompanySuccess();
    }

    /**
     * 获取公司详情
     */
    public void getCompanyInfo() {
        if (mView == null) {
            return;
        }
        GetRequest request = (GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.companyInfoUrl, null)) // 公司信息详情
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The body is parsed in getCompanyInfoResult; only onFinish touches the loading
                // view here.
                getCompanyInfoResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mView.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                mView.hideLoading();
            }
        });
    }

    /*
    * 公司信息详情结果
    * */
    private void getCompanyInfoResult(String data) {
        LogManager.w2length("TAG", "getCompanyInfoResult>>>>>>>>>>>>>>>" + data);
        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(mView.getContext());
        int state = baseJson.getState();
        if (state == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        // The data payload is a wrapper whose "business" field holds the company; if parsing gives
        // null, the view and mBusiness are left unchanged.
        CompanyInfoData companyInfoData = JsonUitl.stringToObject(baseJson.getData(), CompanyInfoData.class);
        if (companyInfoData != null) {
            mBusiness = companyInfoData.business;
            mView.setCompanyInfo(mBusiness);
            // The saved region ids and names are rebuilt into Province, City and Zone objects, so
            // the region check in onSaveAction passes without picking again.
            mView.setProvince(new Province(mBusiness.provinceId, mBusiness.provinceName));
            mView.setCity(new City(mBusiness.cityId, mBusiness.cityName));
            mView.setZone(new Zone(mBusiness.districtId, mBusiness.districtName));
        }
    }

    /**
     * 获取地址
     */
    public void getAddressAction(String siteId) {
        ContentValues params = new ContentValues();
        params.put("siteId", siteId); // 景区Id
        GetRequest request = (GetRequest) OkGo.get(new RequestBuilder().buildUrl("http://api.supplier.example/api/loadSiteRegionList", params)) // 地址
                .tag(this);
        // Only onSuccess is handled: a network error shows nothing, and the pending picker from
        // showCheckAddress does not open.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getAddressResult(response.body());
            }
        });
    }

    /*
    * 地址结果
    * */
    private void getAddressResult(String data) {
        LogManager.w("TAG", "getAddressResult>>>>>>>>>>>>>" + data);
        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(mView.getContext());
        int state = baseJson.getState();
        if (state == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        try {
            // A missing or malformed payload, including a null DataList, is caught and logged, and
            // mProvince keeps its earlier value, which is null on the first load.
            DataList dataList = JsonUitl.stringToObject(baseJson.getData(), DataList.class);
            mProvince = dataList.regionList;
        } catch (Exception e) {
            LogManager.e("TAG", "getAddressResult>>>>>>>>>>>>>" + e.getMessage());
        }
        if (isShow) {
            // This can pass a null mProvince when the first parse failed.
            mView.showCheckAddress(mProvince);
        }
    }

    /**
     * 弹出地址选择框
     */
    public void showCheckAddress(String siteId) {
        // The first call fetches and defers the picker to getAddressResult; later calls open it at
        // once from the cached tree.
        if (mProvince == null) {
            isShow = true;
            getAddressAction(siteId);
        } else {
            mView.showCheckAddress(mProvince);
        }
    }

    /**
     * 获取公司信息
     *
     * @return
     */
    public Business getBusiness() {
        return mBusiness;
    }

    /**
     * 公司信息Data
     */
    private class CompanyInfoData {
        public Business business;
    }

    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        // Cancels every request still running that was tagged with this presenter.
        OkGo.getInstance().cancelTag(this);
    }
}
