/*
 * Loads a paged list of fans from the server and feeds the growing list back to the view. The list
 * is filtered by an optional province, city and district and by a search word taken from the view.
 * The view also supplies the page number and page size, and setScreeningResult stores the region
 * filter that the next getFansListAction call sends. After a fan page arrives, if no region list
 * has been loaded yet, a second request fetches the provinces, which callers read through
 * getProvinceList. Requests are tagged with this presenter, so stopOkGoRequest cancels them
 * together.
 */
package com.brarenex.clt.supplier.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.BasePresenter;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Fans;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Zone;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.JsonUitl;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.viewinterface.b.IBFansViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the fan list across pages, the loaded regions, the region filter and the fan last picked
 * from the list, all for the lifetime of the presenter.
 */
public class BFansPresenter extends BasePresenter<IBFansViewInfo> {

    /** 粉丝的列表 */
    private List<Fans> mFansList = new ArrayList<>();
    /** 地区列表 */
    private List<Province> mProvinceList = new ArrayList<>();

    /** 当前选择地区省份 */
    private Province mSelectProvince = null;
    /** 当前选择地区城市 */
    private City mSelectCity = null;
    /** 当前选择地区区域 */
    private Zone mSelectZone = null;

    /** 当前浏览粉丝 */
    private Fans mSelectedFans = null;


    public BFansPresenter() {
    }

    /**
     * 设置当前地区筛选条件
     * @param selectProvince
     * @param selectCity
     * @param selectZone
     */
    public void setScreeningResult(Province selectProvince, City selectCity, Zone selectZone) {
        // Only stores the filter, so the caller must call getFansListAction afterwards for it to
        // take effect. Passing null for a level drops that level from the filter.
        this.mSelectProvince = selectProvince;
        this.mSelectCity = selectCity;
        this.mSelectZone = selectZone;
    }

    /**
     * 获取粉丝列表
     * @param isLoadMore 是否是加载更多
     */
    public void getFansListAction(boolean isLoadMore) {
        // Without a view there is no page number, page size or search word to build the query
        // from, so nothing is requested.
        if(mView == null){
            return;
        }

        // A fresh load drops earlier pages before the request. Load-more keeps them so that
        // getFansResult appends the new page to them.
        if(isLoadMore == false) {
            mFansList.clear();
        }

        // For example, page 2 with size 10 and no region chosen sends pageNumber=2, pageSize=10
        // and empty provinceId, cityId and districtId.
        ContentValues contentValues = new ContentValues();
        //当前页
        contentValues.put("pageNumber", mView.getPage());
        //每页加载条目数
        contentValues.put("pageSize", mView.getPageSize());
        //省份
        contentValues.put("provinceId", getSelectProvinceId());
        //城市
        contentValues.put("cityId", getSelectCityId());
        //区域
        contentValues.put("districtId", getSelectZoneId());
        //公司名称
        contentValues.put("company", mView.getSearchWord());

        RequestBuilder requestBuilder = new RequestBuilder();
        String url = requestBuilder.buildUrl(SupplierApiUrls.myFansBusinessUrl, contentValues);
        LogManager.w("TAG", "url>>>>>>>>>>>>>>" + url);
        // Tagging with this presenter lets stopOkGoRequest cancel the call.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getFansResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // A network failure shows a fixed message. The list stays as it was, which after a
                // fresh load means already cleared.
                mView.loadError("\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and error, so the loading indicator is hidden
                // in either case.
                mView.hideLoading();
            }
        });
    }

    /**
     * 解析粉丝列表返回结果
     * @param result
     */
    private void getFansResult(String result) {
        LogManager.w("TAG", "business>>myFans>>>>>>>" + result);

        // The raw body is wrapped in BaseJson, and onCheckToken is called on every response before
        // the state is tested.
        BaseJson baseJson = new BaseJson(result);
        //判断token是否过期
        baseJson.onCheckToken(mView.getContext());
        //数据成功否
        if(baseJson.getState() == 0){
            mView.loadError(baseJson.getMsg());
            return;
        }

        // Paging info is read apart from the list: totalRow goes to the title and lastPage tells
        // the view whether more can be loaded. A missing key only prints the exception, and the
        // list is still parsed below.
        try {
            JSONObject jsonObject = new JSONObject(baseJson.getData());
            boolean lastPage = jsonObject.getBoolean("lastPage");
            String totalCount = jsonObject.getString("totalRow");
            mView.updateTitle(totalCount);
            mView.isLastPage(lastPage);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // The same data is parsed again into FansList. A null result or missing list adds nothing,
        // but the view still receives the current list.
        FansList data = JsonUitl.stringToObject(baseJson.getData(), FansList.class);
        if(data != null && data.list != null) {
            mFansList.addAll(data.list);
        }
        mView.setFansList(mFansList);
        //如果没有加载地区，则加载默认地区
        if(mProvinceList.size() == 0){
            // Regions are fetched lazily after a fan page arrives, and later pages skip this once
            // the list is non-empty.
            getProvinces();
        }
    }

    /**
     * 获取默认地区列表
     */
    private List<Province> getProvinces() {
        // The region list reaches mProvinceList asynchronously through getAddressResult once the
        // request succeeds.
        RequestBuilder request = new RequestBuilder();
        String url = request.buildUrl(SupplierApiUrls.loadBusinessRegionListUrl, null);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getAddressResult(response.body());
                    }
                });

        return new ArrayList<>();
    }

    /**
     * 获取地区信息返回结果
     * @param result
     */
    private void getAddressResult(String result) {
        // Replaces any earlier regions rather than appending to them.
        if(mProvinceList.size() >0){
            mProvinceList.clear();
        }

        BaseJson baseJson = new BaseJson(result);
        //判断token是否过期
        baseJson.onCheckToken(mView.getContext());
        //数据成功否
        if(baseJson.getState() == 0){
            mView.loadError(baseJson.getMsg());
            return;
        }

        try {
            // Any parse failure is caught and only logged, including a null wrapper object.
            // mProvinceList then stays empty, so the next fan page requests regions again.
            RegionList regionList = JsonUitl.stringToObject(baseJson.getData(), RegionList.class);
            // A payload without regionList reports a fixed message through loadError and leaves
            // the list empty.
            if (regionList.regionList == null) {
                mView.loadError("\u52a0\u8f7d\u5931\u8d25\uff01");
                return;
            }
            mProvinceList.addAll(regionList.regionList);
        }catch (Exception e){
            LogManager.e("TAG", "getAddressError>>>>>>>>>>>>>" + e.getMessage());
        }
    }

    public List<Province> getProvinceList(){
        // Returns the live list, so a caller holding it sees the regions appear once the request
        // completes.
        return mProvinceList;
    }

    /**
     * 获取当前选择的省份ID
     * @return
     */
    private String getSelectProvinceId(){
        // An unselected level yields an empty string rather than null, so every region key is
        // always present in the query.
        if(mSelectProvince != null) {
            return mSelectProvince.id;
        }else {
            return "";
        }
    }

    /**
     * 获取当前选择的城市ID
     * @return
     */
    private String getSelectCityId(){
        if(mSelectCity != null) {
            return mSelectCity.id;
        }else {
            return "";
        }
    }

    /**
     * 获取当前选择区域ID
     * @return
     */
    private String getSelectZoneId(){
        if(mSelectZone != null) {
            return mSelectZone.id;
        }else {
            return "";
        }
    }

    /**
     * 获取某一个位置的粉丝
     * @param position
     * @return
     */
    public Fans getFansByPosition(int position){
        // The position must be inside the loaded list, or ArrayList.get throws
        // IndexOutOfBoundsException. The fan is also remembered for getSelectedFans.
        mSelectedFans = mFansList.get(position);
        return mSelectedFans;
    }

    public Fans getSelectedFans(){
        return mSelectedFans;
    }


    /**
     * 中止网络请求
     */
    public void stopOkGoRequest() {
        // Cancels every pending request tagged with this presenter, both the fan list and the
        // region request.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 获取返回地区列表
     */
    private class RegionList {
        public List<Province> regionList;
    }

    class FansList{
        public List<Fans> list;
    }
}
