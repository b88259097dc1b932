package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.UBrand;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.bean.Zone;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商筛选，两个标签：地区(省、市、区三列，各单选；选省后显示它的市，选市后显示它的区)和
 * 版块(一级版块、二级版块两列，各单选)。
 * 确定：关闭并回调 onConfirm(省, 市, 区, 一级版块, 二级版块)，没选的为 null；重置：清空选择并回调 onReset（不关闭）；
 * 清除筛选：清空选择、关闭并回调 onCancel；弹框关闭时回调 onDismiss。
 * The popup is built on the first show and reused; the selection lives in the beans' select flags.
 */
public class ScreeningSupplierPopupWindow {

    private Context mContext;
    private EasyPopup mEasyPopup;
    private IFunctionBtnListener mFunctionListener;

    private List<Province> mProvinceList = new ArrayList<>();
    private List<City> mCityList = new ArrayList<>();
    private List<Zone> mZoneList = new ArrayList<>();
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private ZoneAdapter mZoneAdapter;

    private List<UBrand> mBrandList = new ArrayList<>();
    private List<UChild> mPlateList = new ArrayList<>();
    private BrandAdapter mBrandAdapter;
    private PlateAdapter mPlateAdapter;
    private TextView mRegionTab;
    private TextView mPlateTab;
    private View mRegionLayout;
    private View mPlateLayout;

    public ScreeningSupplierPopupWindow(Context context) {
        mContext = context;
    }

    public void setProvinceList(List<Province> list) {
        mProvinceList = list == null ? new ArrayList<Province>() : list;
        if (mProvinceAdapter != null) {
            mProvinceAdapter.setData(mProvinceList);
            showCities(getSelectedProvince());
        }
    }

    public void setPlateList(List<UBrand> list) {
        mBrandList = list == null ? new ArrayList<UBrand>() : list;
        if (mBrandAdapter != null) {
            mBrandAdapter.setData(mBrandList);
            showPlates(getSelectedBrand());
        }
    }

    /**
     * Read when a button is tapped or the popup closes, so it may be set after show.
     */
    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        mFunctionListener = listener;
    }

    /**
     * The province and plate lists are the screen's own list, filled when its requests return, so the
     * lists are redrawn on every show.
     */
    public void show(TextView anchorView, FrameLayout container) {
        if (mEasyPopup == null) {
            showViewDown(anchorView, container);
        } else {
            mProvinceAdapter.notifyDataSetChanged();
            showCities(getSelectedProvince());
            mBrandAdapter.notifyDataSetChanged();
            showPlates(getSelectedBrand());
            mEasyPopup.showAsDropDown(anchorView);
        }
    }

    private void showViewDown(View anchorView, ViewGroup container) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_screening_supplier);
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        mEasyPopup.setDimView(container);
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(anchorView);
        View view = mEasyPopup.getContentView();

        mProvinceAdapter = new ProvinceAdapter(initList(view, R.id.rv_province));
        mProvinceAdapter.setData(mProvinceList);
        mProvinceAdapter.setOnItemChildClickListener(new onProvinceClickListener());
        mCityAdapter = new CityAdapter(initList(view, R.id.rv_city));
        mCityAdapter.setData(mCityList);
        mCityAdapter.setOnItemChildClickListener(new onCityClickListener());
        mZoneAdapter = new ZoneAdapter(initList(view, R.id.rv_zone));
        mZoneAdapter.setData(mZoneList);
        mZoneAdapter.setOnItemChildClickListener(new onZoneClickListener());
        showCities(getSelectedProvince());

        mBrandAdapter = new BrandAdapter(initList(view, R.id.rv_brand));
        mBrandAdapter.setData(mBrandList);
        mBrandAdapter.setOnItemChildClickListener(new onBrandClickListener());
        mPlateAdapter = new PlateAdapter(initList(view, R.id.rv_plate));
        mPlateAdapter.setData(mPlateList);
        mPlateAdapter.setOnItemChildClickListener(new onPlateClickListener());
        showPlates(getSelectedBrand());

        mRegionLayout = ViewFindUtils.find(view, R.id.ll_region);
        mPlateLayout = ViewFindUtils.find(view, R.id.ll_plate);
        mRegionTab = ViewFindUtils.find(view, R.id.tv_tab_region);
        mPlateTab = ViewFindUtils.find(view, R.id.tv_tab_plate);
        mRegionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(true);
            }
        });
        mPlateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(false);
            }
        });
        selectTab(true);

        ViewFindUtils.find(view, R.id.btn_cancel).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(view, R.id.btn_reset).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(view, R.id.btn_confirm).setOnClickListener(new onFunctionListener());

        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFunctionListener != null) {
                    mFunctionListener.onDismiss();
                }
            }
        });
    }

    private RecyclerView initList(View view, int id) {
        RecyclerView recyclerView = ViewFindUtils.find(view, id);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        return recyclerView;
    }

    /**
     * 切换 地区 / 版块 标签
     */
    private void selectTab(boolean region) {
        mRegionLayout.setVisibility(region ? View.VISIBLE : View.GONE);
        mPlateLayout.setVisibility(region ? View.GONE : View.VISIBLE);
        mRegionTab.setTextColor(Color.parseColor(region ? "#0075FF" : "#333333"));
        mPlateTab.setTextColor(Color.parseColor(region ? "#333333" : "#0075FF"));
    }

    private UBrand getSelectedBrand() {
        for (UBrand brand : mBrandList) {
            if (brand.isSelect()) {
                return brand;
            }
        }
        return null;
    }

    private UChild getSelectedPlate() {
        for (UChild plate : mPlateList) {
            if (plate.isSelected()) {
                return plate;
            }
        }
        return null;
    }

    /**
     * Shows the second-level plates of the board (none for null).
     */
    private void showPlates(UBrand brand) {
        mPlateList.clear();
        if (brand != null && brand.getChildList() != null) {
            mPlateList.addAll(brand.getChildList());
        }
        mPlateAdapter.notifyDataSetChanged();
    }

    private void clearSelectedPlates() {
        for (UBrand brand : mBrandList) {
            if (brand.getChildList() != null) {
                for (UChild plate : brand.getChildList()) {
                    plate.setSelected(false);
                }
            }
            brand.setSelect(false);
        }
        mBrandAdapter.notifyDataSetChanged();
        showPlates(null);
    }

    private Province getSelectedProvince() {
        for (Province province : mProvinceList) {
            if (province.getSelect()) {
                return province;
            }
        }
        return null;
    }

    private City getSelectedCity() {
        for (City city : mCityList) {
            if (city.getSelect()) {
                return city;
            }
        }
        return null;
    }

    private Zone getSelectedZone() {
        for (Zone zone : mZoneList) {
            if (zone.getSelect()) {
                return zone;
            }
        }
        return null;
    }

    /**
     * Shows the cities of the province (none for null) and the districts of its selected city.
     */
    private void showCities(Province province) {
        mCityList.clear();
        if (province != null && province.children != null) {
            mCityList.addAll(province.children);
        }
        mCityAdapter.notifyDataSetChanged();
        showZones(getSelectedCity());
    }

    private void showZones(City city) {
        mZoneList.clear();
        if (city != null && city.children != null) {
            mZoneList.addAll(city.children);
        }
        mZoneAdapter.notifyDataSetChanged();
    }

    private void clearSelected() {
        for (Province province : mProvinceList) {
            if (province.children != null) {
                for (City city : province.children) {
                    if (city.children != null) {
                        for (Zone zone : city.children) {
                            zone.setSelect(false);
                        }
                    }
                    city.setSelect(false);
                }
            }
            province.setSelect(false);
        }
        mProvinceAdapter.notifyDataSetChanged();
        showCities(null);
    }

    class onProvinceClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            Province selected = mProvinceList.get(position);
            if (selected.getSelect()) {
                return;
            }
            // A new province starts without a city or district.
            clearSelected();
            selected.setSelect(true);
            mProvinceAdapter.notifyDataSetChanged();
            showCities(selected);
        }
    }

    class onCityClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            City selected = mCityList.get(position);
            if (selected.getSelect()) {
                return;
            }
            for (City city : mCityList) {
                if (city.children != null) {
                    for (Zone zone : city.children) {
                        zone.setSelect(false);
                    }
                }
                city.setSelect(false);
            }
            selected.setSelect(true);
            mCityAdapter.notifyDataSetChanged();
            showZones(selected);
        }
    }

    class onZoneClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            Zone selected = mZoneList.get(position);
            boolean select = !selected.getSelect();
            for (Zone zone : mZoneList) {
                zone.setSelect(false);
            }
            selected.setSelect(select);
            mZoneAdapter.notifyDataSetChanged();
        }
    }

    class onBrandClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            UBrand selected = mBrandList.get(position);
            if (selected.isSelect()) {
                return;
            }
            // A new board starts without a second-level plate.
            clearSelectedPlates();
            selected.setSelect(true);
            mBrandAdapter.notifyDataSetChanged();
            showPlates(selected);
        }
    }

    class onPlateClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            UChild selected = mPlateList.get(position);
            boolean select = !selected.isSelected();
            for (UChild plate : mPlateList) {
                plate.setSelected(false);
            }
            selected.setSelected(select);
            mPlateAdapter.notifyDataSetChanged();
        }
    }

    public class onFunctionListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            if (view.getId() == R.id.btn_cancel) {
                clearSelected();
                clearSelectedPlates();
                mEasyPopup.dismiss();
                if (mFunctionListener != null) {
                    mFunctionListener.onCancel();
                }
            } else if (view.getId() == R.id.btn_reset) {
                clearSelected();
                clearSelectedPlates();
                if (mFunctionListener != null) {
                    mFunctionListener.onReset();
                }
            } else if (view.getId() == R.id.btn_confirm) {
                mEasyPopup.dismiss();
                if (mFunctionListener != null) {
                    mFunctionListener.onConfirm(getSelectedProvince(), getSelectedCity(), getSelectedZone(),
                            getSelectedBrand(), getSelectedPlate());
                }
            }
        }
    }

    static void fillName(BGAViewHolderHelper helper, String name, boolean selected) {
        TextView tv = helper.getTextView(R.id.tv_name);
        tv.setText(name);
        tv.setTextColor(Color.parseColor(selected ? "#0075FF" : "#333333"));
    }

    public class ProvinceAdapter extends BGARecyclerViewAdapter<Province> {
        public ProvinceAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popupwindow_screening_region_item);
            recyclerView.setAdapter(this);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.tv_name);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Province model) {
            fillName(helper, model.name, model.getSelect());
        }
    }

    public class CityAdapter extends BGARecyclerViewAdapter<City> {
        public CityAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popupwindow_screening_region_item);
            recyclerView.setAdapter(this);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.tv_name);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, City model) {
            fillName(helper, model.name, model.getSelect());
        }
    }

    public class ZoneAdapter extends BGARecyclerViewAdapter<Zone> {
        public ZoneAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popupwindow_screening_region_item);
            recyclerView.setAdapter(this);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.tv_name);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Zone model) {
            fillName(helper, model.name, model.getSelect());
        }
    }

    public class BrandAdapter extends BGARecyclerViewAdapter<UBrand> {
        public BrandAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popupwindow_screening_region_item);
            recyclerView.setAdapter(this);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.tv_name);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, UBrand model) {
            fillName(helper, model.getBrandName(), model.isSelect());
        }
    }

    public class PlateAdapter extends BGARecyclerViewAdapter<UChild> {
        public PlateAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popupwindow_screening_region_item);
            recyclerView.setAdapter(this);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.tv_name);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, UChild model) {
            fillName(helper, model.getChildName(), model.isSelected());
        }
    }

    public interface IFunctionBtnListener {
        void onConfirm(Province province, City city, Zone zone, UBrand brand, UChild plate);

        void onCancel();

        void onReset();

        void onDismiss();
    }
}
