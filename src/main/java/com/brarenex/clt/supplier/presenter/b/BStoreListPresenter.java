/*
 * Loads a paged store list filtered by an optional province, city and district and a search word,
 * and keeps the region tree used to pick those filters. getStoreListAction reads paging and the
 * search word from the view, adds only the filter ids that are set, and appends each reply to
 * mStoreList; the view gets the whole accumulated list plus the total row count and last-page
 * flag. After a store reply, if no provinces are held yet, the region list is fetched into
 * mProvinceList. setScreeningResult has to be called before getStoreListAction for a new filter to
 * take effect.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Zone;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.b.IBStoreListViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * B端门店列表Presenter
 */
public class BStoreListPresenter extends BasePresenter<IBStoreListViewInfo> {
    /**
     * Stores accumulated across pages; emptied when a request that is not load-more starts, and
     * passed to the view by reference.
     */
    private List<Business> mStoreList = new ArrayList<>();
    /**
     * Region tree for the filter picker; filled asynchronously by getAddressResult and read
     * through getProvinceList.
     */
    private List<Province> mProvinceList = new ArrayList<>();
    /**
     * Current filters; null means no filter at that level, which becomes an empty id and no
     * parameter.
     */
    private Province mSelectProvince = null;
    private City mSelectCity = null;
    private Zone mSelectZone = null;

    /**
     * Only records the filter; nothing reloads until getStoreListAction is called.
     */
    public void setScreeningResult(Province selectProvince, City selectCity, Zone selectZone) {
        this.mSelectProvince = selectProvince;
        this.mSelectCity = selectCity;
        this.mSelectZone = selectZone;
    }

    /**
     * isloadMore false starts over: the list is emptied before the request, so the next reply
     * replaces earlier pages.
     */
    public void getStoreListAction(boolean isloadMore) {
        if (mView == null) {
            return;
        }
        if (!isloadMore) {
            mStoreList.clear();
        }
        // The presenter does not track the page itself; it sends whatever page number and size the
        // view reports.
        ContentValues params = new ContentValues();
        // 添加页码
        params.put("pageNumber", mView.getPage());
        params.put("pageSize", mView.getPageSize());

        // 添加省id
        String provinceId = getSelectProvinceId();
        // An empty id means no selection at that level, so the parameter is omitted; for example,
        // choosing only a province sends provinceId but no cityId or districtId.
        if (!provinceId.isEmpty())
            params.put("provinceId", provinceId);
        // 添加市id
        String cityId = getSelectCityId();
        if (!cityId.isEmpty())
            params.put("cityId", cityId);
        // 添加区id
        String zoneId = getSelectZoneId();
        if (!zoneId.isEmpty())
            params.put("districtId", zoneId);

        // 添加搜索词
        String searchWord = mView.getSearchWord();
        // getSearchWord must not return null, since isEmpty is called on it; an empty word adds no
        // word parameter.
        if (!searchWord.isEmpty())
            params.put("word", searchWord);

        // The full URL, parameters included, is logged before the request is sent.
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.loadSalesroomListUrl, params);
        LogManager.w("TAG", "url>>>>>>>>>>>>>>" + url);
        ((GetRequest) OkGo.get(url).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getStoreListResult(response.body());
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
     * State 0 shows the server message and stops; otherwise the paging fields and the page of
     * stores are read from the data object in two separate steps.
     */
    private void getStoreListResult(String result) {
        LogManager.w("TAG", "business>>loadSalesroomList>>>>>>>" + result);

        BaseJson json = new BaseJson(result);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }
        try {
            // A failure to read lastPage or totalRow is only printed; the store list below is
            // still parsed and shown.
            JSONObject resultData = new JSONObject(json.getData());
            // 是否是最后一页
            boolean lastPage = resultData.getBoolean("lastPage");
            // 获取总行数
            String totalRow = resultData.getString("totalRow");

            mView.updateTitle(totalRow);
            mView.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null mapping result or missing list adds nothing, but the view still receives the
        // current list.
        StoreList resultList = JsonUitl.stringToObject(json.getData(), StoreList.class);
        if (resultList != null && resultList.list != null)
            mStoreList.addAll(resultList.list);

        // Regions are requested only while mProvinceList is empty, so after the first page that
        // loads them no further region calls follow.
        mView.setStoreList(mStoreList);
        // 获取区域列表
        if (mProvinceList.size() == 0)
            getProvinces();
    }

    /**
     * Sends the region request and returns a new empty list at once; the regions themselves arrive
     * later in getAddressResult.
     */
    private List<Province> getProvinces() {
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.loadBusinessRegionListUrl, null);
        ((GetRequest) OkGo.get(url).tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getAddressResult(response.body());
                    }
                });
        return new ArrayList<>();
    }

    /**
     * The old regions are cleared before the state check, so a failed reply leaves the list empty
     * and the next store page requests them again.
     */
    private void getAddressResult(String result) {
        if (mProvinceList.size() > 0)
            mProvinceList.clear();

        BaseJson json = new BaseJson(result);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }
        // Any mapping exception, including a null holder, is logged and leaves the list empty.
        try {
            RegionList resultList = JsonUitl.stringToObject(json.getData(), RegionList.class);
            List<Province> provinceList = resultList.regionList;
            if (provinceList == null) {
                mView.loadError("加载失败！");
                return;
            }
            // Reached only when regionList is present, so the picker list is filled in one step.
            mProvinceList.addAll(provinceList);
        } catch (Exception e) {
            LogManager.e("TAG", "getAddressError>>>>>>>>>>>>>" + e.getMessage());
        }
    }

    /**
     * Returns the live list, which stays empty until the region reply has been handled.
     */
    public List<Province> getProvinceList() {
        return mProvinceList;
    }

    // 获取选中省id
    private String getSelectProvinceId() {
        // Returns the selected province id, or an empty string when none is chosen; the city and
        // district helpers below follow the same rule.
        if (mSelectProvince != null) {
            return mSelectProvince.id;
        }
        return "";
    }

    //获取选中市的id
    private String getSelectCityId() {
        if (mSelectCity != null) {
            return mSelectCity.id;
        }
        return "";
    }

    //获取选中区的id
    private String getSelectZoneId() {
        if (mSelectZone != null) {
            return mSelectZone.id;
        }
        return "";
    }

    /**
     * 停止OkGo请求；
     */
    public void stopOkGoRequest() {
        // Cancels store and region requests alike, since both use this tag.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Mapping target for the region reply; its regionList field holds the provinces.
     */
    private class RegionList {
        public List<Province> regionList;
    }

    /**
     * Mapping target for a page of stores, read from BaseJson's data rather than the whole reply.
     */
    class StoreList {
        public List<Business> list;
    }
}
