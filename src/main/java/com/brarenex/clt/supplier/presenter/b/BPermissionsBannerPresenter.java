/*
 * Loads a paged list of banners and the remaining banner quota for one service type, and hands
 * both to a view through BannerDelegate. A refresh clears the gathered list and sends both
 * requests. Load-more sends only the list request, whose pages are appended to the same
 * mBannerList, so the view always receives everything gathered so far. Both requests are tagged
 * with the presenter, so stopOkGoRequest and onDestroy cancel them together. Each response goes
 * through BaseJson, which checks the login token and the state flag before any data is read.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BPermissions;
import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BPermissionsBannerPresenter extends BasePresenter<BPermissionsBannerPresenter.BannerDelegate> {
    /**
     * Holds banners gathered across pages. It is cleared on refresh and set to null in onDestroy.
     */
    private List<Banner> mBannerList;
    /**
     * Remaining count for the current type, taken from the last quota response. It keeps its
     * previous value when no entry matches the type or the response is rejected.
     */
    private int mBannerNum;

    public BPermissionsBannerPresenter() {
        mBannerList = new ArrayList<>();
        mBannerNum = 0;
    }

    /**
     * 获取界面 下拉刷新数据
     */
    public void onRefreshAction() {
        // Clearing before the requests makes the next list response start a fresh list instead of
        // appending to pages already shown.
        if (mBannerList != null) {
            mBannerList.clear();
        }

        getBannerListAction();
        // The quota request runs alongside the list request, and both callbacks call hideLoading
        // in onFinish.
        getBannerNumAction();
    }

    public void onLoadAction() {
        // Sends the same page request and appends its result. It relies on the view to return the
        // next page from getPageNumber, and it does not refresh the quota.
        getBannerListAction();
    }

    /**
     * 获取Banner列表
     */
    public void getBannerListAction() {
        if (mView == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPageNumber());
        // Page size is fixed at 10 items.
        values.put("pageSize", "10");

        int type = mView.getType();
        // -1 means no type filter, so serviceId is left out of the query.
        if (type != -1) {
            values.put("serviceId", type);
        }

        // Tagging with this lets cancelTag(this) drop the request when the screen stops.
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.businessBannerUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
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
     * 获取banner列表数据结果
     * @param response
     */
    private void getBannerResult(String response) {
        LogManager.w("TAG", "banner>>设置过的banner列表>>>>>>>" + response);
        //拼装返回数据
        BaseJson baseJson = new BaseJson(response);
        //判断登录是否过期
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        //提供是否为最后一页
        try {
            // lastPage is read from the data object on its own. A JSON error is only printed, and
            // list parsing still runs below.
            JSONObject object = new JSONObject(baseJson.getData());
            boolean lastPage = object.getBoolean("lastPage");
            mView.isLastPage(lastPage);
            String totalRow = object.getString("totalRow");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //取出data中的banner列表
        BannerResultList bannerResultList = JsonUitl.stringToObject(baseJson.getData(), BannerResultList.class);
        // If parsing fails or the list is missing, nothing is appended, but the view is still
        // handed the current list.
        if (bannerResultList != null && bannerResultList.list != null)
            mBannerList.addAll(bannerResultList.list);
        mView.setBannerList(mBannerList);
    }

    /**
     * 获取剩余数量
     */
    private void getBannerNumAction() {
        ContentValues values = new ContentValues();

        int type = mView.getType();
        if (type != -1) {
            values.put("limitType", type);
        }
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.doMyLimitListUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getPermissionsResult(response.body());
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
     * 获取权限请求列表结果
     * @param response
     */
    private void getPermissionsResult(String response) {
        LogManager.w("TAG", "business>>获取剩余个数>>>>>>>" + response);
        //拼装返回数据
        BaseJson baseJson = new BaseJson(response);
        //判断登录是否过期
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }

        // The whole response body is parsed here rather than the data field, because ResultList
        // maps the top-level data array.
        ResultList resultList = JsonUitl.stringToObject(response, ResultList.class);
        List<BPermissions> bPermissionsList = resultList.data;

        if (bPermissionsList == null) {
            mView.loadError("剩余数量有误！");
            return;
        }

        // An empty list gives the same error as a null one and leaves mBannerNum unchanged.
        if (bPermissionsList.size() == 0) {
            mView.loadError("剩余数量有误！");
            return;
        }

        int type = mView.getType();

        // The first entry whose serviceId equals the type wins. For example, with type 3 and
        // entries (serviceId 1, num 5) and (serviceId 3, num 2), mBannerNum becomes 2.
        for (BPermissions permissions : bPermissionsList) {
            if (type == permissions.serviceId) {
                mBannerNum = permissions.num;
                break;
            }
        }

        mView.setBannerNum(mBannerNum);
    }

    /**
     * 获取剩余数量
     * @return
     */
    public int getBannerNum() {
        // Returns the cached value, which is 0 until a matching quota response arrives.
        return mBannerNum;
    }

    /**
     * okgo停止所有请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        // Requests are cancelled before the list is released, so pending callbacks do not write
        // into it.
        stopOkGoRequest();

        if (mBannerList != null) {
            mBannerList.clear();
            mBannerList = null;
        }
    }

    /**
     * 接口回调
     */
    public interface BannerDelegate extends DataView {
        /**
         * Receives the whole gathered list, not only the newest page.
         */
        void setBannerList(List<Banner> bannerList);
        void isLastPage(boolean isLast);

        void setBannerNum(int num);
        /**
         * -1 means no filter. Any other value filters both the list and the quota lookup.
         */
        int getType();
        int getPageNumber();
    }

    /**
     * 二层数据
     */
    class BannerResultList {
        /**
         * Maps the list array inside the response's data object.
         */
        public List<Banner> list;
    }


    /**
     * 二层数据
     */
    class ResultList {
        /**
         * Maps the top-level data array of the quota response.
         */
        public List<BPermissions> data;
    }
}
