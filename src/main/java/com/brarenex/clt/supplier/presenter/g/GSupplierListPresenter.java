/*
 * Loads a paged, filterable list of businesses for a view. setScreeningResult stores the region
 * and board selections. onRefreshAction clears the list and fetches again, while onLoadAction
 * fetches the next page and appends it. After a successful page, getSupplierResult also fetches
 * the province tree and the board list, but only while each is still empty. getCheckCollectStatus
 * flips the follow flag of the selected business in place. onDestroy cancels requests and nulls
 * the lists.
 */
package com.brarenex.clt.supplier.presenter.g;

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
import com.brarenex.clt.supplier.bean.DataList;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.UBrand;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.bean.Zone;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.g.IGSupplierListViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 店铺列表Presenter
 */

public class GSupplierListPresenter extends BasePresenter<IGSupplierListViewInfo> {

    /**
     * Holds the pages received so far. It is cleared only by onRefreshAction.
     */
    private List<Business> mSupplierList = new ArrayList<>();
    /**
     * Filled by getProvinces and fetched again only while it is empty.
     */
    private List<Province> mProvinceList = new ArrayList<>();
    /**
     * Holds the board entries used for filtering. It is fetched again only while it is empty.
     */
    private List<UBrand> mPlateList = new ArrayList<>();

    /**
     * Holds the current filter selections. Null means no filter at that level: the getters below
     * then return "" and the key is left out of the query.
     */
    private Province mSelectProvince = null;
    private City mSelectCity = null;
    private Zone mSelectZone = null;
    private UBrand mSelectBrand = null;
    private UChild mSelectChild = null;
    /**
     * The business whose follow state is being toggled. It must be set before
     * getCheckCollectStatus is called.
     */
    private Business mSelectBusiness = null;


    /**
     * Only stores the selections. A fetch must follow for them to take effect.
     */
    public void setScreeningResult(Province selectProvince, City selectCity, Zone selectZone, UBrand selectBrand, UChild selectChild) {
        mSelectProvince = selectProvince;
        mSelectCity = selectCity;
        mSelectZone = selectZone;
        mSelectBrand = selectBrand;
        mSelectChild = selectChild;
    }

    /**
     * Clears the list and fetches again. The page number comes from the view, so the view must
     * reset its own page before calling this.
     */
    public void onRefreshAction() {
        if (mSupplierList != null) {
            mSupplierList.clear();
        }
        getSupplierListAction();
    }

    public void onLoadAction() {
        getSupplierListAction();
    }

    /**
     * 获取店铺列表
     */
    private void getSupplierListAction() {
        if (mView == null) {
            return;
        }
        // pageNumber and pageSize are always sent; every other key is sent only when non-empty.
        ContentValues values = new ContentValues();
        values.put("pageNumber", mView.getPage());
        values.put("pageSize", mView.getPageSize());

        String brandId = getSelectBrandId();
        if (!brandId.isEmpty()) {
            values.put("parentBoardId", brandId);
        }
        String childId = getSelectChildId();
        if (!childId.isEmpty()) {
            values.put("boardId", childId);
        }
        // A child id of "1" is sent as parentBoardId with an empty boardId. This overwrites both
        // the selected brand's id and the boardId set just above. For example, brand 5 with child
        // "1" sends parentBoardId=1 and boardId="".
        if ("1".equals(childId)) {//子板块"1"作为父板块提交
            values.put("parentBoardId", childId);
            values.put("boardId", "");
        }

        String provinceId = getSelectProvinceId();
        if (!provinceId.isEmpty()) {
            values.put("provinceId", provinceId);
        }
        String cityId = getSelectCityId();
        if (!cityId.isEmpty()) {
            values.put("cityId", cityId);
        }
        String zoneId = getSelectZoneId();
        if (!zoneId.isEmpty()) {
            values.put("districtId", zoneId);
        }
        String searchWord = mView.getSearchWord();
        if (!searchWord.isEmpty()) {
            values.put("word", searchWord);
        }

        String url = new RequestBuilder().buildUrl(SupplierApiUrls.loadSupplierListUrl, values);

        LogManager.w("TAG", "url>>>>>>>>>>>>>>" + url);
        ((GetRequest) OkGo.get(url)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getSupplierResult(response.body());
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


    private void getSupplierResult(String response) {
        LogManager.w("TAG", "business>>loadSupplierList>>>>>>>" + response);

        BaseJson json = new BaseJson(response);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        // If the metadata fails to parse, the exception is only printed and the list handling
        // below still runs.
        try {
            JSONObject jsons = new JSONObject(json.getData());
            boolean lastPage = jsons.getBoolean("lastPage");
            String totalRow = jsons.getString("totalRow");

            mView.updateTitle(totalRow);
            mView.isLastPage(lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SupplierList supplierList = JsonUitl.stringToObject(json.getData(), SupplierList.class);

        // setSupplierList is called even when parsing failed, in which case it receives the
        // unchanged list.
        if (supplierList != null && supplierList.list != null) {
            mSupplierList.addAll(supplierList.list);
        }
        mView.setSupplierList(mSupplierList);

        // These secondary lists are fetched only after a successful page. An empty one is
        // requested again after each later page until it fills.
        if (mProvinceList.size() == 0) {
            getProvinces();
        }

        if (mPlateList.size() == 0) {
            getPlateData();
        }

    }

    class SupplierList {
        public List<Business> list;
    }


    public List<Business> getSupplierList() {
        return mSupplierList;
    }

    public Business getSelectSupplierByPosition(int position) {
        return getSupplierList().get(position);
    }

    public void setSelectBusiness(Business business) {
        mSelectBusiness = business;
    }

    /**
     * Returns a new list that holds the same Business objects. The item whose id matches the
     * selected business is set to the opposite of the selected business's isCollect: for example,
     * 1 becomes 0 and anything else becomes 1. That change also affects the stored list. Returns
     * null when no business is selected.
     */
    public List<Business> getCheckCollectStatus() {
        if (mSelectBusiness == null) {
            return null;
        }
        List<Business> tempList = new ArrayList<>();

        for (Business item : mSupplierList) {
            if (item.id.equals(mSelectBusiness.id)) {
                if (mSelectBusiness.isCollect() == 1) {
                    item.isCollect = 0;
                } else {
                    item.isCollect = 1;
                }
            }
            tempList.add(item);
        }

        return tempList;
    }


    /**
     * Only success is handled. A failure leaves the province list empty, so it is requested again
     * after the next page.
     */
    private void getProvinces() {
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.loadBusinessRegionListUrl, null);
        ((GetRequest) OkGo.get(url)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getAddressResult(response.body());
                    }
                });
    }

    /**
     * Old entries are cleared first, so a state-0 reply or a null regionList leaves the list
     * empty.
     */
    private void getAddressResult(String response) {

        if (mProvinceList.size() > 0) {
            mProvinceList.clear();
        }

        BaseJson json = new BaseJson(response);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        // Any exception, including one from a null parse result, is logged rather than reported to
        // the view.
        try {
            RegionList regionList = JsonUitl.stringToObject(json.getData(), RegionList.class);

            if (regionList.regionList == null) {
                mView.loadError("加载失败！");
                return;
            }

            mProvinceList.addAll(regionList.regionList);

        } catch (Exception e) {
            LogManager.e("TAG", "getAddressError>>>>>>>>>>>>>" + e.getMessage());
        }

    }

    private class RegionList {
        public List<Province> regionList;
    }


    public List<Province> getProvinceList() {
        return mProvinceList;
    }

    /**
     * Sends no filter values, and only the success callback is handled.
     */
    private void getPlateData() {

        ContentValues contentValues = new ContentValues();
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.boardListUrl, contentValues);


        ((GetRequest) OkGo.get(url)
                .tag(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getBoardListResult(response.body());
                    }

                });
    }

    /**
     * Clears the list before parsing, so a state-0 reply leaves it empty.
     */
    private void getBoardListResult(String result) {
        if (mPlateList.size() > 0) {
            mPlateList.clear();
        }
        LogManager.w("TAG", "loadBoardList>>>>>>>>>>>>>>" + result);

        BaseJson json = new BaseJson(result);
        json.onCheckToken(mView.getContext());
        if (json.getState() == 0) {
            mView.loadError(json.getMsg());
            return;
        }

        DataList dataList = JsonUitl.stringToObject(json.getData(), DataList.class);

        mPlateList.addAll(dataList.boardList);
    }

    public List<UBrand> getPlateList() {
        return mPlateList;
    }


    private String getSelectProvinceId() {
        String provinceId = "";
        if (mSelectProvince != null) {
            provinceId = mSelectProvince.id;
        }
        return provinceId;
    }

    private String getSelectCityId() {
        String cityId = "";
        if (mSelectCity != null) {
            cityId = mSelectCity.id;
        }
        return cityId;
    }

    private String getSelectZoneId() {
        String zoneId = "";
        if (mSelectZone != null) {
            zoneId = mSelectZone.id;
        }
        return zoneId;
    }

    /**
     * Appending to "" turns the brand id into a String, whatever type getBrandId returns; a null
     * selection gives "".
     */
    private String getSelectBrandId() {
        String brandId = "";
        if (mSelectBrand != null) {
            brandId += mSelectBrand.getBrandId();
        }
        return brandId;
    }

    /**
     * Works the same way as getSelectBrandId, but for the selected child board.
     */
    private String getSelectChildId() {
        String childId = "";
        if (mSelectChild != null) {
            childId += mSelectChild.getChildId();
        }
        return childId;
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Tagged requests are cancelled first, so no reply arrives after the lists are nulled. After
     * this point, any method that adds to or reads the lists must not run.
     */
    public void onDestroy() {
        stopOkGoRequest();
        if (mSupplierList != null) {
            mSupplierList.clear();
            mSupplierList = null;
        }
        if (mProvinceList != null) {
            mProvinceList.clear();
            mProvinceList = null;
        }
        if (mPlateList != null) {
            mPlateList.clear();
            mPlateList = null;
        }
        mSelectProvince = null;
        mSelectCity = null;
        mSelectZone = null;
        mSelectBrand = null;
        mSelectChild = null;

    }
}
