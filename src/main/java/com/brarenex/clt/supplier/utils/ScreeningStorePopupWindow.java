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
import com.brarenex.clt.supplier.bean.Zone;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店地区筛选：省、市、区三列，各单选；选省后显示它的市，选市后显示它的区。
 * 确定：关闭并回调 onConfirm(省, 市, 区)，没选的为 null；重置：清空选择并回调 onReset（不关闭）；
 * 清除筛选：清空选择、关闭并回调 onCancel；弹框关闭时回调 onDismiss。
 * The popup is built on the first show and reused; the selection lives in the beans' select flags.
 */
public class ScreeningStorePopupWindow {

    private Context mContext;
    private EasyPopup mEasyPopup;
    private IFunctionBtnListener mFunctionListener;

    private List<Province> mProvinceList = new ArrayList<>();
    private List<City> mCityList = new ArrayList<>();
    private List<Zone> mZoneList = new ArrayList<>();
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private ZoneAdapter mZoneAdapter;

    public ScreeningStorePopupWindow(Context context) {
        mContext = context;
    }

    public void setProvinceList(List<Province> list) {
        mProvinceList = list == null ? new ArrayList<Province>() : list;
        if (mProvinceAdapter != null) {
            mProvinceAdapter.setData(mProvinceList);
            showCities(getSelectedProvince());
        }
    }

    /**
     * Read when a button is tapped or the popup closes, so it may be set after show.
     */
    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        mFunctionListener = listener;
    }

    /**
     * The province list is the screen's own list, filled when its region request returns, so the
     * lists are redrawn on every show.
     */
    public void show(TextView anchorView, FrameLayout container) {
        if (mEasyPopup == null) {
            showViewDown(anchorView, container);
        } else {
            mProvinceAdapter.notifyDataSetChanged();
            showCities(getSelectedProvince());
            mEasyPopup.showAsDropDown(anchorView);
        }
    }

    private void showViewDown(View anchorView, ViewGroup container) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_screening_store);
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

    public class onFunctionListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            if (view.getId() == R.id.btn_cancel) {
                clearSelected();
                mEasyPopup.dismiss();
                if (mFunctionListener != null) {
                    mFunctionListener.onCancel();
                }
            } else if (view.getId() == R.id.btn_reset) {
                clearSelected();
                if (mFunctionListener != null) {
                    mFunctionListener.onReset();
                }
            } else if (view.getId() == R.id.btn_confirm) {
                mEasyPopup.dismiss();
                if (mFunctionListener != null) {
                    mFunctionListener.onConfirm(getSelectedProvince(), getSelectedCity(), getSelectedZone());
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

    public interface IFunctionBtnListener {
        void onConfirm(Province province, City city, Zone zone);

        void onCancel();

        void onReset();

        void onDismiss();
    }
}
