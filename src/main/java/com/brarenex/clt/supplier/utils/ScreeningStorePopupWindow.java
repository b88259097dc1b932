/*
 * Wraps an EasyPopup dropdown that holds the province, city and zone columns of a
 * ScreeningRegionLists, plus three buttons whose taps go to the IFunctionBtnListener. The first
 * show creates and configures the popup, binds the region columns to its content view, and
 * attaches the button and dismiss listeners. Later shows refresh the columns and drop the same
 * popup down again.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.City;
import com.brarenex.clt.supplier.bean.Province;
import com.brarenex.clt.supplier.bean.Zone;
import com.zyyoona7.popup.EasyPopup;

import java.util.List;

/**
 * 门店地区筛选：省、市、区三列（ScreeningRegionLists），各单选；选省后显示它的市，选市后显示它的区。
 * 确定：关闭并回调 onConfirm(省, 市, 区)，没选的为 null；重置：清空选择并回调 onReset（不关闭）；
 * 清除筛选：清空选择、关闭并回调 onCancel；弹框关闭时回调 onDismiss。
 * The popup is built on the first show and reused; the selection lives in the beans' select flags.
 */
public class ScreeningStorePopupWindow {

    private Context mContext;
    private EasyPopup mEasyPopup;
    private IFunctionBtnListener mFunctionListener;

    /**
     * Created in the constructor, so setProvinceList can be called before any show. It is bound to
     * views only inside showViewDown.
     */
    private final ScreeningRegionLists mRegion;

    public ScreeningStorePopupWindow(Context context) {
        mContext = context;
        mRegion = new ScreeningRegionLists(context);
    }

    public void setProvinceList(List<Province> list) {
        mRegion.setProvinceList(list);
    }

    /**
     * Read when a button is tapped or the popup closes, so it may be set after show.
     */
    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        mFunctionListener = listener;
    }

    /**
     * The lists are redrawn on every show (see ScreeningRegionLists.refresh).
     */
    public void show(TextView anchorView, FrameLayout container) {
        // mEasyPopup being null means the content view, its listeners and the region binding do
        // not exist yet.
        if (mEasyPopup == null) {
            showViewDown(anchorView, container);
        } else {
            mRegion.refresh();
            mEasyPopup.showAsDropDown(anchorView);
        }
    }

    private void showViewDown(View anchorView, ViewGroup container) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_screening_store);
        // Full display width makes the dropdown span the screen whatever the anchor's width.
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        // Dims the given container with 50% black while open, rather than the whole window.
        mEasyPopup.setDimView(container);
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(anchorView);
        // The content view is read after showAsDropDown, so the views exist for bind and for the
        // button lookups below.
        View view = mEasyPopup.getContentView();

        mRegion.bind(view);

        // One listener class handles all three buttons by branching on the view id. Each button
        // gets its own instance.
        ViewFindUtils.find(view, R.id.btn_cancel).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(view, R.id.btn_reset).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(view, R.id.btn_confirm).setOnClickListener(new onFunctionListener());

        // Also fires when the popup closes from an outside touch, enabled above, and not only from
        // the buttons.
        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFunctionListener != null) {
                    mFunctionListener.onDismiss();
                }
            }
        });
    }

    public class onFunctionListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // Clearing before dismiss means the next show starts with nothing picked.
            if (view.getId() == R.id.btn_cancel) {
                mRegion.clearSelected();
                mEasyPopup.dismiss();
                if (mFunctionListener != null) {
                    mFunctionListener.onCancel();
                }
            } else if (view.getId() == R.id.btn_reset) {
                // Reset leaves the popup open so a new choice can be made right away.
                mRegion.clearSelected();
                if (mFunctionListener != null) {
                    mFunctionListener.onReset();
                }
            } else if (view.getId() == R.id.btn_confirm) {
                // Confirm does not clear anything, so reopening shows the same picks.
                mEasyPopup.dismiss();
                if (mFunctionListener != null) {
                    mFunctionListener.onConfirm(mRegion.getSelectedProvince(), mRegion.getSelectedCity(), mRegion.getSelectedZone());
                }
            }
        }
    }

    public interface IFunctionBtnListener {
        void onConfirm(Province province, City city, Zone zone);

        void onCancel();

        void onReset();

        void onDismiss();
    }
}
