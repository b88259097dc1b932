/*
 * Fetches banner images for two sources, a supplier banner list and a task banner list chosen by
 * dictionary key, and gives them to the delegate. Both results refill the same mBanners list, so
 * whichever response is handled last decides what getBannerByPosition returns. Clicks are reported
 * with a separate request whose answer is only logged. Every request is tagged with the presenter
 * so stopOkGoRequest and onDestroy cancel them.
 */
package com.brarenex.clt.supplier.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/*
* 功能：供应商--获取轮播图
* */
public class GGetBannerPresenter {
    private GetBannerDelegate delegate;
    /**
     * The list is created in the constructor and handed to setBanners itself, not a copy;
     * onDestroy nulls it.
     */
    private List<Banner> mBanners;

    public interface GetBannerDelegate extends DataView {
        void setBanners(List<Banner> banners);// 设置轮播图
    }

    public GGetBannerPresenter(GGetBannerPresenter.GetBannerDelegate delegate) {
        this.delegate = delegate;
        mBanners = new ArrayList<>();
    }

    /**
     * 获取供应商轮播图
     */
    public void getBannersAction(long type, String boardParentId) {
        if (delegate == null) {
            return;
        }
        ContentValues params = new ContentValues();
        // Always asks for the first page of at most ten banners.
        params.put("pageNumber", "1"); // 第几页
        params.put("pageSize", "10"); // 条数
        // A type of -1 leaves the type filter out of the request.
        if (type != -1) {
            params.put("type", type); // 显示类型
        }
        // boardParentId must not be null because isEmpty is called on it; an empty string leaves
        // the filter out.
        if (!boardParentId.isEmpty()) {
            params.put("boardParentId", boardParentId + ""); // 行业类型
        }
        GetRequest request = (GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.siteBannerListUrl, params)) // 获取轮播图
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getBannerResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络错误，请稍后重试");
            }
        });
    }

    /*
    * 轮播图结果
    * */
    private void getBannerResult(String data) {
        LogManager.w("TAG", "banner>>>>>>" + data);
        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(delegate.getContext());
        int state = baseJson.getState();
        if (state == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        BannerData bannerData = JsonUitl.stringToObject(baseJson.getData(), BannerData.class);
        // Each result replaces the earlier banners instead of appending to them.
        if (mBanners.size() > 0) {
            mBanners.clear();
        }
        mBanners.addAll(bannerData.imageList);
        delegate.setBanners(mBanners);
    }

    /*
    * 发布任务轮播图
    * */
    public void getTaskBannersAction(String dictKey) {
        if (delegate == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("dictKey", dictKey);
        GetRequest request = (GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.siteDictKeyUrl, params)) // 获取轮播图
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getTaskBannerResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络错误，请稍后重试");
            }
        });
    }

    private void getTaskBannerResult(String data) {
        BaseJson baseJson = new BaseJson(data);
        baseJson.onCheckToken(delegate.getContext());
        int state = baseJson.getState();
        if (state == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // A null data field ends here, leaving the current banners and the view unchanged.
        if (baseJson.getData() == null) return;
        // 接口直接返回数组，包装成 BannerData 的结构再解析
        String taskBannerList = "{\"imageList\":" + baseJson.getData() + "}";
        LogManager.w("TAG", "taskBannerList>>>>>>" + taskBannerList);
        // Example: data of [{...},{...}] becomes {"imageList":[{...},{...}]}, which parses into a
        // BannerData with two banners.
        BannerData bannerData = JsonUitl.stringToObject(taskBannerList, BannerData.class);
        // The list is cleared before imageList is checked, so a null imageList leaves the banners
        // empty without telling the view.
        if (mBanners.size() > 0) {
            mBanners.clear();
        }
        List<Banner> gBanner = bannerData.imageList;
        if (gBanner == null) return;
        mBanners.addAll(gBanner);
        delegate.setBanners(mBanners);
    }

    /**
     * 点击了轮播图回调
     */
    public void onClickBannerCallback(long bannerId) {
        // The click is only reported; the result is logged and errors are not handled.
        ContentValues params = new ContentValues();
        params.put("bannerId", bannerId); // 轮播图Id
        GetRequest request = (GetRequest) OkGo.get(new RequestBuilder().buildUrl(SupplierApiUrls.bannerClickUrl, params)) // 轮播图点击
                .tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogManager.w("TAG", "BannerCallback>>>>>>>>>" + response.body());
            }
        });
    }

    /**
     * 获取轮播图
     *
     * @return
     */
    public Banner getBannerByPosition(int position) {
        // An empty list gives null; otherwise the position must lie within mBanners, or List.get
        // throws.
        if (mBanners.size() == 0) {
            return null;
        } else {
            return mBanners.get(position);
        }
    }

    /**
     * 停止网络数据请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // Requests are cancelled before the delegate and the list are dropped.
        stopOkGoRequest();
        delegate = null;
        if (mBanners != null) {
            mBanners.clear();
            mBanners = null;
        }
    }

    /**
     * 轮播图数据
     */
    public class BannerData {
        /**
         * Matches a JSON object whose "imageList" field holds the banners.
         */
        public List<Banner> imageList;
    }
}
