/*
 * Shows a small drop-down menu below an anchor view with two entries, message management and
 * create group chat, and forwards taps to an IFunctionBtnListener. The popup is built on the first
 * show and reused afterwards. Each handled tap calls the matching listener method and then
 * dismisses the popup. The listener field is read at tap time, so it can be set before or after
 * show.
 */
package com.brarenex.clt.supplier.utils.message;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.utils.ViewFindUtils;
import com.zyyoona7.popup.EasyPopup;

/**
 * 类说明：创建群聊消息管理弹窗
 */

public class MessagePopup {

    /**
     * Null until the first show; after that the same instance is shown again.
     */
    private EasyPopup mEasyPopup;
    private Context mContext;

    private IFunctionBtnListener mFunctionListener;

    public MessagePopup(Context context) {
        mContext = context;
    }

    public void show(View rootView) {
        if (mEasyPopup == null)
            showViewDown(rootView);
        else
            mEasyPopup.showAsDropDown(rootView);
    }

    //设置两个Item按钮的单击事件
    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        mFunctionListener = listener;
    }

    //创建弹窗并显示在rootView下方
    private void showViewDown(View rootView) {
        mEasyPopup = new EasyPopup(mContext);

        mEasyPopup.setContentView(R.layout.popupwindow_photo_release);
        // Fixed at 146 by 121 dp, converted to pixels.
        mEasyPopup.setWidth(ScreenUtil.dip2px(146));
        mEasyPopup.setHeight(ScreenUtil.dip2px(121));
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(false);
        // Created after all settings are applied and before it is shown; the content view read by
        // initViews comes from this instance.
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(rootView);

        initViews(mEasyPopup.getContentView());

        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    private void initViews(View v) {
        // Both text views of the layout are relabelled here, so the layout's own texts are not
        // what the user sees.
        TextView tvManageMsg = ViewFindUtils.find(v, R.id.tv_updatetime);
        tvManageMsg.setText("消息管理");

        TextView tvCreateGroup = ViewFindUtils.find(v, R.id.tv_surname);
        tvCreateGroup.setText("创建群聊");

        View rlPhotoView = ViewFindUtils.find(v, R.id.rl_photo);
        View rlTweetsView = ViewFindUtils.find(v, R.id.rl_tweets);

        rlPhotoView.setOnClickListener(new releasePhotoListener());
        rlTweetsView.setOnClickListener(new releaseTweetsListener());
    }

    public class releasePhotoListener implements View.OnClickListener { //消息管理

        @Override
        public void onClick(View v) {
            // Without a listener the tap is ignored and the popup stays open.
            if (mFunctionListener != null) {
                mFunctionListener.manageMsg();
                mEasyPopup.dismiss();
            }
        }
    }

    public class releaseTweetsListener implements View.OnClickListener {//创建群聊

        @Override
        public void onClick(View v) {
            if (mFunctionListener != null) {
                mFunctionListener.createGroup();

                mEasyPopup.dismiss();
            }
        }
    }

    public interface IFunctionBtnListener {
        //消息管理
        void manageMsg();

        //创建群聊
        void createGroup();
    }
}
