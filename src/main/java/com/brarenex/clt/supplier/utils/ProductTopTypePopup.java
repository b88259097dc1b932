package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.zyyoona7.popup.PopupHelper;

/**
 * 产品置顶弹框的列表
 */
public class ProductTopTypePopup {
    /**
     * Same layout as ProductTopSortPopup with its own row labels. The rows stand for the types
     * day, week and month.
     */
    private Context mContext;
    private PopupHelper mEasyPopup;
    private ImageView ivDay;
    private ImageView ivWeek;
    private ImageView ivMonth;

    private IFunctionBtnListener mFunctionListener;

    public ProductTopTypePopup(Context context) {
        this.mContext = context;
    }

    /**
     * The first call builds and shows the popup. Later calls show the same instance, so its views
     * and the selected mark carry over between shows.
     */
    public void show(View anchorView) {
        if (mEasyPopup == null) {
            this.showViewDown(anchorView);
        } else {
            mEasyPopup.showAsDropDown(anchorView);
        }
    }

    public void setOnFunctionBtnListener(IFunctionBtnListener function) {
        this.mFunctionListener = function;
    }

    private void showViewDown(View anchorView) {
        mEasyPopup = new PopupHelper(mContext);
        //设置view id
        mEasyPopup.setContentView(R.layout.popupwindow_product_top_type);
        //设置宽高
        mEasyPopup.setWidth(ScreenUtil.dip2px(146));
        mEasyPopup.setHeight(ScreenUtil.dip2px(171));
        //设置动画
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        //设置焦点
        mEasyPopup.setFocusable(true);
        //外部是否可以点击
        mEasyPopup.setOutsideTouchable(false);
        mEasyPopup.init();
        //弹出在控件下方
        mEasyPopup.showAsDropDown(anchorView);

        // The row views are looked up only here, once per popup, right after the first show.
        initViews(mEasyPopup.getContentView());

        // Runs when the popup window closes, whichever way it is closed.
        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFunctionListener != null) {
                    mFunctionListener.onDismiss();
                }
            }
        });
    }

    private void initViews(View popupView) {
        ivDay = ViewFindUtils.find(popupView, R.id.iv_day);
        ivWeek = ViewFindUtils.find(popupView, R.id.iv_week);
        ivMonth = ViewFindUtils.find(popupView, R.id.iv_month);
        ViewFindUtils.find(popupView, R.id.rl_day).setOnClickListener(new onDayListener());
        ViewFindUtils.find(popupView, R.id.rl_week).setOnClickListener(new onWeekListener());
        ViewFindUtils.find(popupView, R.id.rl_month).setOnClickListener(new onMonthListener());
    }


    /**
     * Needs the views from initViews, so it works only after the first show.
     */
    private void replaceSelectedItem() {
        ivDay.setVisibility(View.GONE);
        ivWeek.setVisibility(View.GONE);
        ivMonth.setVisibility(View.GONE);
    }

    /**
     * Only "day", "week" and "month" show a mark. Any other value, null included, leaves all three
     * hidden.
     */
    public void setSelectedItem(String selctedType) {
        replaceSelectedItem();
        if ("day".equals(selctedType)) {
            if (ivDay != null) {
                ivDay.setVisibility(View.VISIBLE);
            }
        } else if ("week".equals(selctedType)) {
            if (ivWeek != null) {
                ivWeek.setVisibility(View.VISIBLE);
            }
        } else if ("month".equals(selctedType)) {
            if (ivMonth != null) {
                ivMonth.setVisibility(View.VISIBLE);
            }
        }
    }

    public class onDayListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            replaceSelectedItem();
            ivDay.setVisibility(View.VISIBLE);
            // Without a listener a click only moves the mark and the popup stays open. With one,
            // onConfirm comes before onDismiss.
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm("day");
                mEasyPopup.dismiss();
            }
        }
    }

    public class onWeekListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            replaceSelectedItem();
            ivWeek.setVisibility(View.VISIBLE);
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm("week");
                mEasyPopup.dismiss();
            }
        }
    }

    public class onMonthListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            replaceSelectedItem();
            ivMonth.setVisibility(View.VISIBLE);
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm("month");
                mEasyPopup.dismiss();
            }
        }
    }

    public interface IFunctionBtnListener {
        void onConfirm(String type);

        void onDismiss();
    }
}
