// Stand-in for the EasyPopup 1.0.x look-alike com.zyyoona7.popup.PopupHelper (not part of any
// EasyPopup release; written from its two callers): builds a PopupWindow from a layout with the
// size, animation, focus and outside-touch settings given before init(), and shows it below an
// anchor view.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupHelper {
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mAnimationStyle;
    private boolean mFocusable;
    private boolean mOutsideTouchable;
    private PopupWindow.OnDismissListener mOnDismissListener;

    public PopupHelper(Context context) {
        mContext = context;
    }

    public PopupHelper setContentView(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public PopupHelper setWidth(int width) {
        mWidth = width;
        return this;
    }

    public PopupHelper setHeight(int height) {
        mHeight = height;
        return this;
    }

    public PopupHelper setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    public PopupHelper setFocusable(boolean focusable) {
        mFocusable = focusable;
        return this;
    }

    public PopupHelper setOutsideTouchable(boolean outsideTouchable) {
        mOutsideTouchable = outsideTouchable;
        return this;
    }

    public PopupHelper setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    /** Builds the PopupWindow from the settings above. */
    public PopupHelper init() {
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        if (mAnimationStyle != 0) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        mPopupWindow.setFocusable(mFocusable);
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
        return this;
    }

    public View getContentView() {
        return mContentView;
    }

    public void showAsDropDown(View anchor) {
        if (mPopupWindow == null) {
            init();
        }
        mPopupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
