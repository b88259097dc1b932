// Stand-in for EasyPopup 1.0.x's EasyPopup: builds a PopupWindow from a layout with the size,
// animation, focus and background-dim settings given before createPopup(), shows it below or around
// an anchor view and undoes the dim when it is dismissed.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mAnimationStyle;
    private boolean mFocusAndOutsideEnable = true;
    private boolean mBackgroundDimEnable;
    private float mDimValue = 0.7f;
    private int mDimColor = Color.BLACK;
    private ViewGroup mDimView;
    private ColorDrawable mDimDrawable;
    private PopupWindow.OnDismissListener mOnDismissListener;

    public EasyPopup(Context context) {
        mContext = context;
    }

    public EasyPopup setContentView(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public EasyPopup setWidth(int width) {
        mWidth = width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        mHeight = height;
        return this;
    }

    public EasyPopup setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    /** Focusable, and dismissed by a touch outside. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        mFocusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        mBackgroundDimEnable = enable;
        return this;
    }

    /** Opacity of the dim, 0 to 1. */
    public EasyPopup setDimValue(float dimValue) {
        mDimValue = dimValue;
        return this;
    }

    public EasyPopup setDimColor(int color) {
        mDimColor = color;
        return this;
    }

    /** The view to dim; without one the whole activity window is dimmed. */
    public EasyPopup setDimView(ViewGroup dimView) {
        mDimView = dimView;
        return this;
    }

    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public EasyPopup createPopup() {
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        if (mAnimationStyle != 0) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearDim();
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
        showAsDropDown(anchor, 0, 0);
    }

    /**
     * Shows the popup around the anchor. vertGravity: 0 centre, 1 above, 2 below, 3 top edges
     * aligned, 4 bottom edges aligned; horizGravity: 0 centre, 1 left of, 2 right of, 3 left edges
     * aligned, 4 right edges aligned.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        if (mPopupWindow == null) {
            createPopup();
        }
        mContentView.measure(measureSpec(mWidth), measureSpec(mHeight));
        int popupWidth = mWidth > 0 ? mWidth : mContentView.getMeasuredWidth();
        int popupHeight = mHeight > 0 ? mHeight : mContentView.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        int y;
        switch (vertGravity) {
            case 1:
                y = -(anchorHeight + popupHeight);
                break;
            case 2:
                y = 0;
                break;
            case 3:
                y = -anchorHeight;
                break;
            case 4:
                y = -popupHeight;
                break;
            default:
                y = -(anchorHeight + popupHeight) / 2;
                break;
        }
        int x;
        switch (horizGravity) {
            case 1:
                x = -popupWidth;
                break;
            case 2:
                x = anchorWidth;
                break;
            case 3:
                x = 0;
                break;
            case 4:
                x = anchorWidth - popupWidth;
                break;
            default:
                x = (anchorWidth - popupWidth) / 2;
                break;
        }
        showAsDropDown(anchor, x, y);
    }

    private void showAsDropDown(View anchor, int x, int y) {
        if (mPopupWindow == null) {
            createPopup();
        }
        applyDim();
        mPopupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private static int measureSpec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private ViewGroup dimTarget() {
        if (mDimView != null) {
            return mDimView;
        }
        if (mContext instanceof Activity) {
            return (ViewGroup) ((Activity) mContext).getWindow().getDecorView().getRootView();
        }
        return null;
    }

    private void applyDim() {
        ViewGroup target = dimTarget();
        if (!mBackgroundDimEnable || target == null || mDimDrawable != null) {
            return;
        }
        mDimDrawable = new ColorDrawable(mDimColor);
        mDimDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        mDimDrawable.setAlpha((int) (255 * mDimValue));
        target.getOverlay().add(mDimDrawable);
    }

    private void clearDim() {
        ViewGroup target = dimTarget();
        if (mDimDrawable != null && target != null) {
            target.getOverlay().remove(mDimDrawable);
        }
        mDimDrawable = null;
    }
}
