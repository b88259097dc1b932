/*
 * Shows a small drop-down under an anchor view for picking day, week or month as the statistics
 * unit. show() builds the EasyPopup and its rows on the first call and only re-anchors it after
 * that. A row click moves the check mark, passes the row's key to IFunctionBtnListener.onConfirm
 * and dismisses the popup, and the dismissal then fires onDismiss. setSelectedItem can preset the
 * mark, but only after the views exist, so calling it before the first show() does nothing.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.zyyoona7.popup.EasyPopup;

/**
 * 统计单位选择弹窗: by day (rl_day), week (rl_week) or month (rl_month). Picking one moves the
 * check mark, reports "day", "week" or "month" and closes the popup.
 */
public class VisitStatisticsStatePopup {
    private Context mContext;

    private EasyPopup mEasyPopup;
    private ImageView ivDay;
    private ImageView ivWeek;
    private ImageView ivMonth;

    /**
     * May be null or replaced at any time, and every callback checks it first; with no listener a
     * pick still moves the mark and closes the popup.
     */
    private IFunctionBtnListener mFunctionListener;

    public VisitStatisticsStatePopup(Context context) {
        mContext = context;
    }

    /**
     * The popup and its views are built on the first call only; later calls reuse them.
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
        // Sized 146 by 151 dp and closed by an outside touch; dimming is off, so the screen under
        // it keeps its look.
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_visit_statistics_state);
        mEasyPopup.setWidth(ScreenUtil.dip2px(146.0F));
        mEasyPopup.setHeight(ScreenUtil.dip2px(151.0F));
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(false);
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(view);

        // The icons and rows are looked up only here, after createPopup has built the content, so
        // they stay null until the first show().
        initViews(mEasyPopup.getContentView());

        // Runs on every dismissal, whether it comes from a row click or an outside touch.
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
        ivMonth = ViewFindUtils.find(view, R.id.iv_month);

        ViewFindUtils.find(view, R.id.rl_day).setOnClickListener(new StateClickListener("day"));
        ViewFindUtils.find(view, R.id.rl_week).setOnClickListener(new StateClickListener("week"));
        ViewFindUtils.find(view, R.id.rl_month).setOnClickListener(new StateClickListener("month"));
    }

    private void replaceSelectedItem() {
        // the views only exist once the popup has been shown
        if (ivDay != null) {
            ivDay.setVisibility(View.GONE);
        }
        if (ivWeek != null) {
            ivWeek.setVisibility(View.GONE);
        }
        if (ivMonth != null) {
            ivMonth.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the item of "day", "week" or "month"; any other value leaves all three unchecked.
     */
    public void setSelectedItem(String state) {
        replaceSelectedItem();
        ImageView selected = getIconByState(state);
        if (selected != null) {
            selected.setVisibility(View.VISIBLE);
        }
    }

    private ImageView getIconByState(String state) {
        if ("day".equals(state)) {
            return ivDay;
        } else if ("week".equals(state)) {
            return ivWeek;
        } else if ("month".equals(state)) {
            return ivMonth;
        }
        return null;
    }

    /**
     * Each row gets its own instance bound to a fixed key, so onClick never has to work out which
     * row was hit.
     */
    private class StateClickListener implements View.OnClickListener {
        private String state;

        private StateClickListener(String state) {
            this.state = state;
        }

        @Override
        public void onClick(View view) {
            setSelectedItem(state);
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm(state);
            }
            // Dismissing last means the listener gets onConfirm before onDismiss for the same
            // pick. mEasyPopup is never null here, because rows only get listeners after it is
            // created.
            mEasyPopup.dismiss();
        }
    }

    public interface IFunctionBtnListener {
        void onConfirm(String state);

        void onDismiss();
    }

}
