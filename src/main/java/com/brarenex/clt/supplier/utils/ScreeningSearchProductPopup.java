/*
 * Builds a search filter popup with a fixed left column of four categories and a right area that
 * holds one of four panels built on the first show: suppliers supplied by the screen, two price
 * fields, two date fields filled from a date picker, and departure cities loaded through
 * ScreeningSearchProductSetOutPresenter. The class is itself that presenter's delegate, so
 * setSetoutData fills the city panel while the loading and message callbacks drive LoadDialog and
 * toasts. Values stay in the panels and beans between shows; confirm reads them all at once for
 * FunDelegate, and reset clears them and returns to the supplier panel.
 */
package com.brarenex.clt.supplier.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.presenter.b.ScreeningSearchProductSetOutPresenter;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 产品搜索筛选：左侧为 供应商(10000)、价格(10001)、出行日期(10002)、出发地(10003)，右侧为所选项的内容。
 * 供应商单选，出发城市多选。确定时把 供应商id、最低价、最高价、开始日期、结束日期、出发省份id、出发城市ids(逗号分隔)
 * 交给 FunDelegate.onConfirm，没有选的项为 ""。
 * The popup and its four panels are built once; the selection stays in them between shows.
 */
public class ScreeningSearchProductPopup implements ScreeningSearchProductSetOutPresenter.IGetSetoutDelegate {

    private Context mContext;
    private EasyPopup mEasyPopup;
    /**
     * Set together with mEasyPopup when the popup is built; show uses the pair to decide between
     * building and re-showing.
     */
    private View mView = null;
    /**
     * Holds exactly one panel at a time; onCheckContent swaps it on each category tap.
     */
    private LinearLayout mContentLayout;
    private BrandsAdapter mBrandAdapter;
    private FunDelegate delegate;

    // 供应商
    private View mSupplierPanel;
    private SupplierAdapter mSupplierAdapter;
    /**
     * Owned list refilled in place by setSupplierList; its RightSupplier objects carry the single
     * selection flag.
     */
    private List<RightSupplier> mSupplierList = new ArrayList<>();
    // 价格
    private View mPricePanel;
    private EditText mStartPriceEdit;
    private EditText mEndPriceEdit;
    // 出行日期
    private View mDatePanel;
    private TextView mStartDateText;
    private TextView mEndDateText;
    // 出发地
    private View mSetoutPanel;
    private SetoutAdapter mSetoutAdapter;
    /**
     * First province of the departure result; its id is sent with the cities chosen from its
     * children.
     */
    private Province mSetoutProvince;
    private List<City> mSetoutCities = new ArrayList<>();
    /**
     * Created on the first visit to the departure panel that needs data, and released in
     * onDestroy.
     */
    private ScreeningSearchProductSetOutPresenter mSetoutPresenter;

    public ScreeningSearchProductPopup(Context context, FunDelegate fd) {
        mContext = context;
        delegate = fd;
    }

    public void show(View anchorView, ViewGroup container) {
        if (mView != null && mEasyPopup != null) {
            mEasyPopup.showAsDropDown(anchorView);
        } else {
            showViewDown(anchorView, container);
        }
    }

    /**
     * The panels are built before updateLeftBrands, which puts the supplier panel into the content
     * layout and would fail on a missing panel.
     */
    private void showViewDown(View anchorView, ViewGroup container) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popup_screening_search_product);
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        mEasyPopup.setDimView(container);
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(anchorView);
        mView = mEasyPopup.getContentView();

        mContentLayout = ViewFindUtils.find(mView, R.id.ll_content_layout);
        initBrandView(mView);
        initSupplierPanel();
        initPricePanel();
        initDatePanel();
        initSetoutPanel();

        ViewFindUtils.find(mView, R.id.btn_cancel).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(mView, R.id.btn_reset).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(mView, R.id.btn_confirm).setOnClickListener(new onFunctionListener());

        // Null selects the supplier category so the first show opens on the supplier panel.
        updateLeftBrands(null);
    }

    private void initBrandView(View contentView) {
        RecyclerView recyclerView = ViewFindUtils.find(contentView, R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mBrandAdapter = new BrandsAdapter(recyclerView);
        recyclerView.setAdapter(mBrandAdapter);
        // The ids 10000 to 10003 are what onCheckContent and updateLeftBrands compare; the first
        // entry starts flagged to match the supplier panel shown first.
        List<LeftBrand> brands = new ArrayList<>();
        brands.add(new LeftBrand(10000, "供应商", true));
        brands.add(new LeftBrand(10001, "价格", false));
        brands.add(new LeftBrand(10002, "出行日期", false));
        brands.add(new LeftBrand(10003, "出发地", false));
        mBrandAdapter.setData(brands);
        mBrandAdapter.setOnItemChildClickListener(new onBrandItemClickListener());
    }

    /**
     * The list panels are made in code rather than inflated, sized to fill the content layout they
     * are added to.
     */
    private RecyclerView newListView() {
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return recyclerView;
    }

    private void initSupplierPanel() {
        RecyclerView recyclerView = newListView();
        mSupplierAdapter = new SupplierAdapter(recyclerView);
        recyclerView.setAdapter(mSupplierAdapter);
        // Suppliers passed to setSupplierList before the first show are already in mSupplierList
        // and appear at once.
        mSupplierAdapter.setData(mSupplierList);
        mSupplierAdapter.setOnItemChildClickListener(new onSupplierItemClickListener());
        mSupplierPanel = recyclerView;
    }

    private void initPricePanel() {
        // Inflated without a parent because onCheckContent attaches it to the content layout
        // later.
        mPricePanel = LayoutInflater.from(mContext).inflate(R.layout.popup_screening_search_price, null);
        mStartPriceEdit = ViewFindUtils.find(mPricePanel, R.id.et_start_price);
        mEndPriceEdit = ViewFindUtils.find(mPricePanel, R.id.et_end_price);
    }

    private void initDatePanel() {
        mDatePanel = LayoutInflater.from(mContext).inflate(R.layout.popup_screening_search_date, null);
        mStartDateText = ViewFindUtils.find(mDatePanel, R.id.tv_startDate);
        // Empty text with a hint, so getText reports "" until a date has been picked.
        mStartDateText.setText("");
        mStartDateText.setHint("开始日期");
        mStartDateText.setOnClickListener(new onDateClickListener());
        mEndDateText = ViewFindUtils.find(mDatePanel, R.id.tv_endDate);
        mEndDateText.setText("");
        mEndDateText.setHint("结束日期");
        mEndDateText.setOnClickListener(new onDateClickListener());
    }

    private void initSetoutPanel() {
        RecyclerView recyclerView = newListView();
        mSetoutAdapter = new SetoutAdapter(recyclerView);
        recyclerView.setAdapter(mSetoutAdapter);
        mSetoutAdapter.setData(mSetoutCities);
        mSetoutAdapter.setOnItemChildClickListener(new onSetoutItemClickListener());
        mSetoutPanel = recyclerView;
    }

    /**
     * Null selects the first entry (supplier), as on the first show and on reset.
     */
    private void updateLeftBrands(LeftBrand brand) {
        List<LeftBrand> brands = mBrandAdapter.getData();
        // Entries are matched by id, so exactly one category is flagged afterwards.
        LeftBrand selected = brand == null ? brands.get(0) : brand;
        for (LeftBrand item : brands) {
            item.isSelected = item.mBrandId == selected.mBrandId;
        }
        mBrandAdapter.notifyDataSetChanged();
        onCheckContent(selected);
    }

    private void onCheckContent(LeftBrand brand) {
        // Panels are kept and added again on later taps; removing all views first means a panel
        // never has two parents.
        mContentLayout.removeAllViews();
        if (brand.mBrandId == 10000) {
            mContentLayout.addView(mSupplierPanel);
        } else if (brand.mBrandId == 10001) {
            mContentLayout.addView(mPricePanel);
        } else if (brand.mBrandId == 10002) {
            mContentLayout.addView(mDatePanel);
        } else if (brand.mBrandId == 10003) {
            mContentLayout.addView(mSetoutPanel);
            // 出发地只在还没有数据时请求
            if (mSetoutCities.size() == 0) {
                // An empty result leaves mSetoutCities empty, so the next visit to this panel
                // requests the cities again.
                if (mSetoutPresenter == null) {
                    mSetoutPresenter = new ScreeningSearchProductSetOutPresenter(this);
                }
                // The loading dialog shown here is closed by hideLoading when the presenter
                // finishes.
                LoadDialog.show(mContext, "加载中...", false, true);
                mSetoutPresenter.getSetoutAction();
            }
        }
    }

    /**
     * 搜索结果中的供应商；保留已选中的供应商
     */
    public void setSupplierList(List<RightSupplier> list) {
        // The selected id is read before the list is cleared; a supplier with the same id in the
        // new list is flagged again, and when none matches the selection is gone.
        String selectedId = getSelectedSupplierId();
        mSupplierList.clear();
        if (list != null) {
            for (RightSupplier supplier : list) {
                supplier.isSelected = !selectedId.isEmpty() && selectedId.equals(supplier.id);
                mSupplierList.add(supplier);
            }
        }
        // Before the first show there is no adapter; initSupplierPanel hands it mSupplierList
        // later.
        if (mSupplierAdapter != null) {
            mSupplierAdapter.setData(mSupplierList);
        }
    }

    private String getSelectedSupplierId() {
        for (RightSupplier supplier : mSupplierList) {
            if (supplier.isSelected) {
                // A selected supplier without an id is reported as "".
                return supplier.id == null ? "" : supplier.id;
            }
        }
        return "";
    }

    private String getText(TextView textView) {
        if (textView == null) {
            return "";
        }
        // Text is trimmed, so blanks typed into the price fields count as nothing entered.
        return textView.getText().toString().trim();
    }

    private String getSetoutProvinceId() {
        // The province id is only sent with at least one city; a province with no city chosen
        // gives "" for both.
        if (mSetoutProvince == null || getSetoutCityIds().isEmpty()) {
            return "";
        }
        return mSetoutProvince.id;
    }

    private String getSetoutCityIds() {
        String ids = "";
        for (City city : mSetoutCities) {
            if (city.getSelect()) {
                // Each selected city id is followed by a comma and the last one is cut: cities 5
                // and 9 give "5,9".
                ids += city.id + ",";
            }
        }
        if (!ids.isEmpty()) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Clears every panel and switches back to the supplier category; the loaded cities and
     * mSetoutProvince are kept, so no new request follows.
     */
    private void onResetAll() {
        for (RightSupplier supplier : mSupplierList) {
            supplier.isSelected = false;
        }
        mSupplierAdapter.notifyDataSetChanged();
        mStartPriceEdit.setText("");
        mEndPriceEdit.setText("");
        mStartDateText.setText("");
        mEndDateText.setText("");
        for (City city : mSetoutCities) {
            city.setSelect(false);
        }
        mSetoutAdapter.notifyDataSetChanged();
        updateLeftBrands(null);
    }

    public void onDestroy() {
        // The presenter is released and dropped, so a later visit to the departure panel would
        // create a new one.
        if (mSetoutPresenter != null) {
            mSetoutPresenter.onDestroy();
            mSetoutPresenter = null;
        }
        if (mEasyPopup != null) {
            mEasyPopup.dismiss();
        }
        delegate = null;
    }

    /* ---------------- 出发地结果 ---------------- */

    @Override
    public void setSetoutData(List<Province> provinceList) {
        // Only the first province's cities are listed; any other provinces in the result are not
        // shown.
        mSetoutCities.clear();
        mSetoutProvince = provinceList.get(0);
        if (mSetoutProvince.children != null) {
            mSetoutCities.addAll(mSetoutProvince.children);
        }
        mSetoutAdapter.setData(mSetoutCities);
        // An empty city list is reported through the same toast as a load error.
        if (mSetoutCities.size() == 0) {
            loadError("暂无出发城市");
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void hideLoading() {
        // Closes the LoadDialog opened in onCheckContent.
        LoadDialog.dismiss(mContext);
    }

    @Override
    public void loadSuccess(String msg) {
        ToastManager.showShortText(mContext, msg);
    }

    @Override
    public void loadError(String msg) {
        ToastManager.showShortText(mContext, msg);
    }

    public interface FunDelegate {
        void onCancel();

        void onReset();

        /**
         * Each argument is "" when its filter was not set; dates come as yyyy-MM-dd and cityIds
         * comma-joined.
         */
        void onConfirm(String businessId, String startPrice, String endPrice, String startDate, String endDate,
                       String provinceId, String cityIds);
    }

    /**
     * 左侧筛选项
     */
    public class LeftBrand {
        /**
         * 10000 supplier, 10001 price, 10002 date and 10003 departure, as checked in
         * onCheckContent.
         */
        public int mBrandId;
        public String mBrandName;
        public boolean isSelected = false;

        public LeftBrand(int brandId, String brandName, boolean selected) {
            mBrandId = brandId;
            mBrandName = brandName;
            isSelected = selected;
        }
    }

    /**
     * 搜索结果中的供应商（服务器返回的 businessList 项）
     */
    public static class RightSupplier {
        /**
         * Filled by the screen from the search result; isSelected holds the single supplier choice
         * and is kept through setSupplierList.
         */
        public String id;
        public String brand;//品牌名称
        public boolean isSelected = false;

        public String getId() {
            return id;
        }

        public String getBrand() {
            return brand;
        }
    }

    class onBrandItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View v, int position) {
            updateLeftBrands(mBrandAdapter.getData().get(position));
        }
    }

    class onSupplierItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View v, int position) {
            // 单选：点已选中的取消选中
            RightSupplier model = mSupplierAdapter.getData().get(position);
            // The new state is taken before the loop clears every flag, including this supplier's,
            // so tapping the selected supplier leaves none selected.
            boolean select = !model.isSelected;
            for (RightSupplier supplier : mSupplierList) {
                supplier.isSelected = false;
            }
            model.isSelected = select;
            mSupplierAdapter.notifyDataSetChanged();
        }
    }

    class onSetoutItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View v, int position) {
            City city = mSetoutAdapter.getData().get(position);
            // Departure cities are multi-select, so only the tapped row flips and is redrawn.
            city.setSelect(!city.getSelect());
            mSetoutAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Opens a date picker starting at the date already shown, or today; the pick is shown as
     * yyyy-MM-dd.
     */
    class onDateClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // This listener is only set on the two date text views, so the cast holds.
            final TextView dateText = (TextView) v;
            Calendar calendar = Calendar.getInstance();
            String current = getText(dateText);
            // Only the padded form this listener writes is read back; the month is lowered by one
            // because Calendar months start at 0, so a month part of 03 becomes month 2.
            if (current.matches("\\d{4}-\\d{2}-\\d{2}")) {
                String[] parts = current.split("-");
                calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            }
            new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months start at 0, so one is added back; the padded format
                    // matches the pattern above, so reopening the picker starts at this date.
                    dateText.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    public class onFunctionListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            // All three buttons share this listener class and are told apart by view id.
            if (view.getId() == R.id.btn_cancel) {
                mEasyPopup.dismiss();
                if (delegate != null)
                    delegate.onCancel();
            } else if (view.getId() == R.id.btn_reset) {
                // Reset clears every panel and tells the screen; the popup stays open.
                onResetAll();
                if (delegate != null)
                    delegate.onReset();
            } else if (view.getId() == R.id.btn_confirm) {
                // The popup closes first and then every panel is read for the delegate.
                mEasyPopup.dismiss();
                if (delegate != null) {
                    delegate.onConfirm(getSelectedSupplierId(), getText(mStartPriceEdit), getText(mEndPriceEdit),
                            getText(mStartDateText), getText(mEndDateText), getSetoutProvinceId(), getSetoutCityIds());
                }
            }
        }
    }

    /**
     * Left category list; taps on the name go to onBrandItemClickListener and the selected
     * category gets a white background against the grey of the others.
     */
    public class BrandsAdapter extends BGARecyclerViewAdapter<LeftBrand> {

        public BrandsAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_brand_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int position) {
            helper.setItemChildClickListener(R.id.tv_brand_name);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, LeftBrand model) {
            TextView textView = helper.getTextView(R.id.tv_brand_name);
            textView.setText(model.mBrandName);
            if (model.isSelected) {
                textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                textView.setBackgroundColor(Color.parseColor("#EDF0F5"));
            }
        }
    }

    /**
     * Supplier rows and departure city rows share one item layout and are drawn by fillSelectItem.
     */
    public class SupplierAdapter extends BGARecyclerViewAdapter<RightSupplier> {
        public SupplierAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_supplier_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper holder, int position) {
            holder.setItemChildClickListener(R.id.rl_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, RightSupplier model) {
            fillSelectItem(helper, model.brand, model.isSelected);
        }
    }

    public class SetoutAdapter extends BGARecyclerViewAdapter<City> {
        public SetoutAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_search_product_supplier_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper holder, int position) {
            holder.setItemChildClickListener(R.id.rl_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, City model) {
            fillSelectItem(helper, model.name, model.getSelect());
        }
    }

    /**
     * Selected rows get blue text and the selected icon, others dark grey text and the normal
     * icon, set on every bind.
     */
    private void fillSelectItem(BGAViewHolderHelper helper, String name, boolean selected) {
        TextView tv = helper.getTextView(R.id.tv_supplier_name);
        tv.setText(name);
        ImageView iv = helper.getImageView(R.id.iv_supplier_status);
        if (selected) {
            tv.setTextColor(Color.parseColor("#0075FF"));
            iv.setImageResource(R.drawable.screening_plate_item_selected_new);
        } else {
            tv.setTextColor(Color.parseColor("#333333"));
            iv.setImageResource(R.drawable.screening_plate_item_normal);
        }
    }
}
