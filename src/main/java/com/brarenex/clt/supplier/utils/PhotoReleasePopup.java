/*
 * Shows a small drop-down with two rows below an anchor and turns a tap on either row into
 * releasePhoto or releaseTweets on the listener. show builds the EasyPopup on its first call and
 * reuses it afterwards. The listener is read only at tap time, so it may be set after show. Unlike
 * the other popups here, closing reports nothing.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.zyyoona7.popup.EasyPopup;

/**
 * 相册发布方式的弹窗：发布相册 / 发布推文
 */
public class PhotoReleasePopup {

    private EasyPopup mEasyPopup;
    private Context mContext;

    private IFunctionBtnListener mFunctionListener;

    public PhotoReleasePopup(Context context) {
        mContext = context;
    }

    /**
     * The popup is built on the first call only; later calls show the same instance below the
     * anchor.
     */
    public void show(View anchorView) {
        if (mEasyPopup == null)
            showViewDown(anchorView);
        else
            mEasyPopup.showAsDropDown(anchorView);
    }

    //设置两个Item按钮的单击事件
    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        mFunctionListener = listener;
    }

    //创建弹窗并显示在anchorView下方
    private void showViewDown(View anchorView) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_photo_release);
        // A fixed 146 by 121 dp box, converted to pixels, with no background dimming.
        mEasyPopup.setWidth(ScreenUtil.dip2px(146));
        mEasyPopup.setHeight(ScreenUtil.dip2px(121));
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(false);
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(anchorView);

        initViews(mEasyPopup.getContentView());

        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    private void initViews(View v) {
        // Each row gets its own listener class, one per release action.
        ViewFindUtils.find(v, R.id.rl_photo).setOnClickListener(new ReleasePhotoListener());
        ViewFindUtils.find(v, R.id.rl_tweets).setOnClickListener(new ReleaseTweetsListener());
    }

    public class ReleasePhotoListener implements View.OnClickListener { //发布相册

        @Override
        public void onClick(View v) {
            // The popup closes before the release screen opens, so it is not left over it.
            mEasyPopup.dismiss();
            if (mFunctionListener != null) {
                mFunctionListener.releasePhoto();
            }
        }
    }

    public class ReleaseTweetsListener implements View.OnClickListener { //发布推文

        @Override
        public void onClick(View v) {
            // As with the photo row, the popup closes before the listener opens the next screen.
            mEasyPopup.dismiss();
            if (mFunctionListener != null) {
                mFunctionListener.releaseTweets();
            }
        }
    }

    public interface IFunctionBtnListener {
        //发布相册
        void releasePhoto();

        //发布推文
        void releaseTweets();
    }
}
