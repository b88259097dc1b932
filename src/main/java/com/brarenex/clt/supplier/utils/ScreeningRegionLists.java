/*
 * Drives three linked single-choice columns of provinces, cities and districts inside a popup's
 * content view. Only the province list is given from outside; the city and district lists are
 * rebuilt from the selected province's children and then from the selected city's children, so a
 * tap on a higher column refills the columns below it. The selection exists only as select flags
 * on the Province, City and Zone beans, and the getSelected methods scan for the first flagged
 * entry. bind must run before refresh and clearSelected, which use the adapters without a null
 * check.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Zone;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区筛选的省、市、区三列（门店筛选和供应商筛选共用）：各单选；选省后显示它的市，选市后显示它的区。
 * The selection lives in the beans' select flags; the lists are bound to the popup's content view
 * (rv_province, rv_city, rv_zone) on its first show.
 */
class ScreeningRegionLists {

    private final Context mContext;
    /**
     * setProvinceList keeps the caller's list itself, not a copy, so flags set here are seen by
     * the caller and changes it makes show on the next refresh.
     */
    private List<Province> mProvinceList = new ArrayList<>();
    /**
     * The city and district adapters get these two lists once in bind; showCities and showZones
     * clear and refill them in place, so the adapters keep the same list objects.
     */
    private List<City> mCityList = new ArrayList<>();
    private List<Zone> mZoneList = new ArrayList<>();
    private NameAdapter<Province> mProvinceAdapter;
    private NameAdapter<City> mCityAdapter;
    private NameAdapter<Zone> mZoneAdapter;

    ScreeningRegionLists(Context context) {
        mContext = context;
    }

    /**
     * Before bind there are no adapters and only the list is stored; afterwards the province
     * column is redrawn and the lower columns follow the flags found in the new list.
     */
    void setProvinceList(List<Province> list) {
        mProvinceList = list == null ? new ArrayList<Province>() : list;
        if (mProvinceAdapter != null) {
            mProvinceAdapter.setData(mProvinceList);
            showCities(getSelectedProvince());
        }
    }

    /**
     * Creates the three adapters on the lists in the content view; each anonymous subclass tells
     * NameAdapter how its bean gives its name and select flag. The closing showCities call fills
     * the lower columns from flags already set on the provinces.
     */
    void bind(View view) {
        mProvinceAdapter = new NameAdapter<Province>(initList(view, R.id.rv_province)) {
            String nameOf(Province model) {
                return model.name;
            }

            boolean isSelected(Province model) {
                return model.getSelect();
            }
        };
        mProvinceAdapter.setData(mProvinceList);
        mProvinceAdapter.setOnItemChildClickListener(new onProvinceClickListener());
        mCityAdapter = new NameAdapter<City>(initList(view, R.id.rv_city)) {
            String nameOf(City model) {
                return model.name;
            }

            boolean isSelected(City model) {
                return model.getSelect();
            }
        };
        mCityAdapter.setData(mCityList);
        mCityAdapter.setOnItemChildClickListener(new onCityClickListener());
        mZoneAdapter = new NameAdapter<Zone>(initList(view, R.id.rv_zone)) {
            String nameOf(Zone model) {
                return model.name;
            }

            boolean isSelected(Zone model) {
                return model.getSelect();
            }
        };
        mZoneAdapter.setData(mZoneList);
        mZoneAdapter.setOnItemChildClickListener(new onZoneClickListener());
        showCities(getSelectedProvince());
    }

    /**
     * The province list is the screen's own list, filled when its region request returns, so the
     * lists are redrawn on every show.
     */
    void refresh() {
        // Redraws the province column and rebuilds the lower columns from the current flags.
        mProvinceAdapter.notifyDataSetChanged();
        showCities(getSelectedProvince());
    }

    RecyclerView initList(View view, int id) {
        RecyclerView recyclerView = ViewFindUtils.find(view, id);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        return recyclerView;
    }

    /**
     * The click handlers leave at most one flagged entry per column, so the first flagged entry is
     * the selection; null when nothing is flagged.
     */
    Province getSelectedProvince() {
        for (Province province : mProvinceList) {
            if (province.getSelect()) {
                return province;
            }
        }
        return null;
    }

    City getSelectedCity() {
        for (City city : mCityList) {
            if (city.getSelect()) {
                return city;
            }
        }
        return null;
    }

    Zone getSelectedZone() {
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
        // Cleared in place because the city adapter holds this list; a null province or one
        // without children leaves the column empty.
        mCityList.clear();
        if (province != null && province.children != null) {
            mCityList.addAll(province.children);
        }
        mCityAdapter.notifyDataSetChanged();
        // The district column follows the city flagged in the new city list, so on bind or refresh
        // the districts of a city picked earlier come back; after a province tap no city is
        // flagged and the column empties.
        showZones(getSelectedCity());
    }

    private void showZones(City city) {
        mZoneList.clear();
        if (city != null && city.children != null) {
            mZoneList.addAll(city.children);
        }
        mZoneAdapter.notifyDataSetChanged();
    }

    /**
     * Walks the whole tree rather than the shown columns, so cities and districts of other
     * provinces lose their flags too; showCities(null) then empties both lower columns.
     */
    void clearSelected() {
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
            // A tap on the province already selected returns at once, so its city and district
            // stay.
            Province selected = mProvinceList.get(position);
            if (selected.getSelect()) {
                return;
            }
            // A new province starts without a city or district.
            clearSelected();
            // The flag is set after clearSelected, which clears every province including this one.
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
            // Only the cities of the current province and their districts are cleared, so after
            // the tap exactly one of its cities is flagged.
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
            // Unlike provinces and cities, a district can be deselected: tapping the flagged one
            // clears the whole column and leaves none selected.
            boolean select = !selected.getSelect();
            for (Zone zone : mZoneList) {
                zone.setSelect(false);
            }
            selected.setSelect(select);
            mZoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One column of names (popupwindow_screening_region_item); a tap on a name goes to the item
     * child listener, and the selected name is blue.
     */
    abstract static class NameAdapter<T> extends BGARecyclerViewAdapter<T> {
        /**
         * The adapter attaches itself to the list it is given, so bind only has to pass the
         * RecyclerView.
         */
        NameAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popupwindow_screening_region_item);
            recyclerView.setAdapter(this);
        }

        abstract String nameOf(T model);

        abstract boolean isSelected(T model);

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.tv_name);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, T model) {
            TextView tv = helper.getTextView(R.id.tv_name);
            tv.setText(nameOf(model));
            // Selected names are shown blue and the rest dark grey; the flag is read anew on each
            // bind.
            tv.setTextColor(Color.parseColor(isSelected(model) ? "#0075FF" : "#333333"));
        }
    }
}
