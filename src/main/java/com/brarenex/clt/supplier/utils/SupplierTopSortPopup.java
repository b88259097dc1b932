/*
 * Shows a small drop-down menu with two sort choices, labelled 访问数 and 关注度, and reports the picked
 * one as "visit" or "collect". The EasyPopup and its views are built on the first show and reused
 * afterwards, so the check marks keep their state between shows. setSelectedItem has an effect
 * only after that first show, because the check-mark views are null until then. Picking a row
 * hides both marks, shows its own mark, calls onConfirm and then closes the popup, which in turn
 * fires onDismiss.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.zyyoona7.popup.EasyPopup;

public class SupplierTopSortPopup {
    private Context mContext;

    private EasyPopup mEasyPopup;
    private ImageView ivDay;
    private ImageView ivWeek;
    private TextView tvOne;
    private TextView tvTwo;

    private IFunctionBtnListener mFunctionListener;

    public SupplierTopSortPopup(Context context) {
        mContext = context;
    }

    /**
     * The first call builds the popup; later calls only re-anchor the same instance below the
     * given view.
     */
    public void show(View view) {
        if (mEasyPopup == null) {
            showViewDown(view);
        } else {
            mEasyPopup.showAsDropDown(view);
        }
    }

    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        mFunctionListener = listener;
    }

    private void showViewDown(View view) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_supplier_top_sort);
        // The size is fixed at 146 by 121 dp, converted to pixels for the current screen density.
        mEasyPopup.setWidth(ScreenUtil.dip2px(146.0F));
        mEasyPopup.setHeight(ScreenUtil.dip2px(121.0F));
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(false);
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(view);

        // Views are looked up only after createPopup and the first show, once the content view
        // exists.
        initViews(mEasyPopup.getContentView());

        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFunctionListener != null) {
                    mFunctionListener.onDismiss();
                }
            }
        });
    }

    private void initViews(View view) {
        ivDay = ViewFindUtils.find(view, R.id.iv_day);
        ivWeek = ViewFindUtils.find(view, R.id.iv_week);

        tvOne = ViewFindUtils.find(view, R.id.tv_one);
        tvOne.setText("访问数");

        tvTwo = ViewFindUtils.find(view, R.id.tv_two);
        tvTwo.setText("关注度");

        ViewFindUtils.find(view, R.id.rl_day).setOnClickListener(new onDayListener());
        ViewFindUtils.find(view, R.id.rl_week).setOnClickListener(new onWeekListener());
    }

    /**
     * Hides both check marks, so at most one is visible after any selection.
     */
    private void replaceSelectedItem() {
        // the views only exist once the popup has been shown
        if (ivDay != null) {
            ivDay.setVisibility(View.GONE);
        }
        if (ivWeek != null) {
            ivWeek.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the row for "visit" or "collect"; any other value, including null, just clears both
     * marks.
     */
    public void setSelectedItem(String sortType) {
        replaceSelectedItem();

        if ("visit".equals(sortType) && ivDay != null) {
            ivDay.setVisibility(View.VISIBLE);
        } else if ("collect".equals(sortType) && ivWeek != null) {
            ivWeek.setVisibility(View.VISIBLE);
        }
    }

    public class onDayListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            replaceSelectedItem();
            ivDay.setVisibility(View.VISIBLE);
            // The popup closes only when a listener is set; without one the mark moves but the
            // popup stays open.
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm("visit");
                mEasyPopup.dismiss();
            }
        }

    }

    public class onWeekListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            replaceSelectedItem();
            ivWeek.setVisibility(View.VISIBLE);
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm("collect");
                mEasyPopup.dismiss();
            }
        }

    }

    /**
     * onConfirm receives "visit" from the first row or "collect" from the second; onDismiss fires
     * on every close, including the one after a choice.
     */
    public interface IFunctionBtnListener {
        void onConfirm(String sortType);

        void onDismiss();
    }

}
