/*
 * Puts the shared region columns and a two-level board picker (UBrand boards with their UChild
 * children) into one EasyPopup dropdown, with two tabs that switch between them. Boards arrive
 * through setPlateList. The second column, mPlateList, is a copy of the chosen board's children,
 * rebuilt by showPlates when the board changes, when new data arrives, or when the popup is shown
 * again. getSelectedBrand and getSelectedPlate find the chosen items by scanning for flagged
 * beans. Adapters, tabs and listeners exist only after the first show, so setPlateList before then
 * just stores the list.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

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

    private final ScreeningRegionLists mRegion;

    /**
     * Holds the caller's list itself, not a copy. Null is swapped for an empty list so the scans
     * below never meet null.
     */
    private List<UBrand> mBrandList = new ArrayList<>();
    /**
     * Filled in place by showPlates and never reassigned. The plate click listener indexes it by
     * adapter position, so it must match what the plate column shows.
     */
    private List<UChild> mPlateList = new ArrayList<>();
    /**
     * Stays null until the first show. setPlateList uses this to tell whether the views exist yet.
     */
    private ScreeningRegionLists.NameAdapter<UBrand> mBrandAdapter;
    private ScreeningRegionLists.NameAdapter<UChild> mPlateAdapter;
    private TextView mRegionTab;
    private TextView mPlateTab;
    private View mRegionLayout;
    private View mPlateLayout;

    public ScreeningSupplierPopupWindow(Context context) {
        mContext = context;
        mRegion = new ScreeningRegionLists(context);
    }

    public void setProvinceList(List<Province> list) {
        mRegion.setProvinceList(list);
    }

    public void setPlateList(List<UBrand> list) {
        mBrandList = list == null ? new ArrayList<UBrand>() : list;
        if (mBrandAdapter != null) {
            // After the first show, pushes the new boards and rebuilds the plate column from
            // whichever board in them is flagged. If none is flagged, the column is emptied.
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
            mRegion.refresh();
            // Plates are rebuilt from the flagged board rather than kept, so a board whose child
            // list changed shows its current children.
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

        mRegion.bind(view);

        // Each column's adapter supplies only a row's label and its selected state. The two bean
        // types use different getters: isSelect for boards, isSelected for plates.
        mBrandAdapter = new ScreeningRegionLists.NameAdapter<UBrand>(mRegion.initList(view, R.id.rv_brand)) {
            String nameOf(UBrand model) {
                return model.getBrandName();
            }

            boolean isSelected(UBrand model) {
                return model.isSelect();
            }
        };
        mBrandAdapter.setData(mBrandList);
        mBrandAdapter.setOnItemChildClickListener(new onBrandClickListener());
        mPlateAdapter = new ScreeningRegionLists.NameAdapter<UChild>(mRegion.initList(view, R.id.rv_plate)) {
            String nameOf(UChild model) {
                return model.getChildName();
            }

            boolean isSelected(UChild model) {
                return model.isSelected();
            }
        };
        mPlateAdapter.setData(mPlateList);
        mPlateAdapter.setOnItemChildClickListener(new onPlateClickListener());
        // The first plate column comes from a board that was already flagged in data set before
        // the first show.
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
        // The region tab is active when the popup is built. On reuse selectTab is not called, so
        // the last chosen tab stays.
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

    /**
     * 切换 地区 / 版块 标签
     */
    private void selectTab(boolean region) {
        mRegionLayout.setVisibility(region ? View.VISIBLE : View.GONE);
        mPlateLayout.setVisibility(region ? View.GONE : View.VISIBLE);
        mRegionTab.setTextColor(Color.parseColor(region ? "#0075FF" : "#333333"));
        mPlateTab.setTextColor(Color.parseColor(region ? "#333333" : "#0075FF"));
    }

    /**
     * Returns the first flagged board. A board tap leaves at most one flagged, but incoming data
     * with several flags returns the earliest.
     */
    private UBrand getSelectedBrand() {
        for (UBrand brand : mBrandList) {
            if (brand.isSelect()) {
                return brand;
            }
        }
        return null;
    }

    /**
     * Scans only the shown board's children, so a flagged child under another board is never
     * reported.
     */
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
        // Clearing before copying stops a switch of board from leaving the previous board's
        // children in the column.
        mPlateList.clear();
        if (brand != null && brand.getChildList() != null) {
            mPlateList.addAll(brand.getChildList());
        }
        mPlateAdapter.notifyDataSetChanged();
    }

    /**
     * Clears every board flag and every child flag under every board, not only the shown ones,
     * then empties the plate column.
     */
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

    class onBrandClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            UBrand selected = mBrandList.get(position);
            // Tapping the chosen board again does nothing. A board can't be deselected by tapping,
            // and its chosen plate survives.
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
            // The new state is computed before the loop clears every flag. Tapping the selected
            // plate leaves none selected; tapping another plate moves the selection there.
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
                // Clears both the region and the board selections before closing, so onCancel sees
                // nothing picked.
                mRegion.clearSelected();
                clearSelectedPlates();
                mEasyPopup.dismiss();
                if (mFunctionListener != null) {
                    mFunctionListener.onCancel();
                }
            } else if (view.getId() == R.id.btn_reset) {
                mRegion.clearSelected();
                clearSelectedPlates();
                if (mFunctionListener != null) {
                    mFunctionListener.onReset();
                }
            } else if (view.getId() == R.id.btn_confirm) {
                mEasyPopup.dismiss();
                if (mFunctionListener != null) {
                    // Board and plate are looked up at confirm time. A board can come with a null
                    // plate when none of its children is flagged.
                    mFunctionListener.onConfirm(mRegion.getSelectedProvince(), mRegion.getSelectedCity(), mRegion.getSelectedZone(),
                            getSelectedBrand(), getSelectedPlate());
                }
            }
        }
    }

    public interface IFunctionBtnListener {
        void onConfirm(Province province, City city, Zone zone, UBrand brand, UChild plate);

        void onCancel();

        void onReset();

        void onDismiss();
    }
}
