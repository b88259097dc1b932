package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.zyyoona7.popup.EasyPopup;

/**
 * 关注、粉丝列表的排序弹窗：按更新排序（albumUpdateTime）/ 按姓氏排序（空字符串）。
 * The sort keys are the ones the focus and fans presenters read back through getSort().
 */
public class PhotoRankingPopup {
    /**
     * 按更新排序
     */
    public static final String SORT_UPDATE_TIME = "albumUpdateTime";
    /**
     * 按姓氏排序：不传排序字段
     */
    public static final String SORT_SURNAME = "";

    private Context mContext;
    private EasyPopup mEasyPopup;
    private ImageView ivUpdateTime;
    private ImageView ivSurname;
    private String mSelectedItem = SORT_UPDATE_TIME;

    private IFunctionBtnListener mFunctionListener;

    public PhotoRankingPopup(Context context) {
        mContext = context;
    }

    /**
     * The popup and its views are built on the first call only; later calls show the same
     * instance below the anchor.
     */
    public void show(TextView anchorView) {
        if (mEasyPopup == null) {
            showViewDown(anchorView);
        } else {
            mEasyPopup.showAsDropDown(anchorView);
        }
    }

    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        mFunctionListener = listener;
    }

    private void showViewDown(View anchorView) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_photo_ranking);
        mEasyPopup.setWidth(ScreenUtil.dip2px(146.0F));
        mEasyPopup.setHeight(ScreenUtil.dip2px(121.0F));
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(false);
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(anchorView);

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
        ivUpdateTime = ViewFindUtils.find(view, R.id.iv_updatetime);
        ivSurname = ViewFindUtils.find(view, R.id.iv_surname);
        ViewFindUtils.find(view, R.id.rl_updatetime).setOnClickListener(new OnItemListener(SORT_UPDATE_TIME));
        ViewFindUtils.find(view, R.id.rl_surname).setOnClickListener(new OnItemListener(SORT_SURNAME));
        showSelectedMark();
    }

    /**
     * Marks the row of the given sort key; any key other than "" counts as the update-time sort,
     * as in the presenters' checkRankingText.
     */
    public void setSelectedItem(String item) {
        mSelectedItem = item == null ? SORT_SURNAME : item;
        showSelectedMark();
    }

    private void showSelectedMark() {
        if (ivUpdateTime == null || ivSurname == null) {
            return;
        }
        if (mSelectedItem.isEmpty()) {
            ivUpdateTime.setVisibility(View.GONE);
            ivSurname.setVisibility(View.VISIBLE);
        } else {
            ivUpdateTime.setVisibility(View.VISIBLE);
            ivSurname.setVisibility(View.GONE);
        }
    }

    private class OnItemListener implements View.OnClickListener {
        private final String item;

        OnItemListener(String item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            setSelectedItem(item);
            // The choice is reported before the popup closes, so onConfirm comes before onDismiss.
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm(item);
            }
            mEasyPopup.dismiss();
        }
    }

    public interface IFunctionBtnListener {
        void onConfirm(String item);

        void onDismiss();
    }
}
