/*
 * Shows a full-width, dimmed drop-down list of PhotoAccount entries below an anchor and reports
 * the one tapped. setChildData copies entries into mChildList, which the adapter and the click
 * handler both read. show builds the EasyPopup, list and adapter on its first call and only shows
 * it again later. A tap moves the isOnline mark to the tapped entry, redraws, closes the popup and
 * then calls onConfirm. Closing calls onDismiss through the popup's dismiss listener.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.PhotoAccount;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册类型筛选(全部/相册/推文...)：点一项即选中它、回调 onConfirm 并关闭；关闭时回调 onDismiss。
 * The selected entry is the one whose isOnline flag is set (getPhotoBrands marks the first one).
 * The popup is built on the first show and reused.
 */
public class PhotoBrandPopupWindow {

    private Context mContext;
    private EasyPopup mEasyPopup;
    private BrandAdapter mAdapter;
    private List<PhotoAccount> mChildList = new ArrayList<>();
    private IFunctionBtnListener mFunctionListener;

    public PhotoBrandPopupWindow(Context context) {
        mContext = context;
    }

    public void setChildData(List<PhotoAccount> list) {
        // The same list object is cleared and refilled, so the click handler's index and the
        // adapter's rows keep referring to one list; a null list just empties the popup.
        mChildList.clear();
        if (list != null) {
            mChildList.addAll(list);
        }
        // Before the first show there is no adapter yet, and showViewDown hands it mChildList when
        // it is built.
        if (mAdapter != null) {
            mAdapter.setData(mChildList);
        }
    }

    /**
     * Read when an entry is tapped or the popup closes, so it may be set after show.
     */
    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        mFunctionListener = listener;
    }

    public void show(View anchorView, ViewGroup container) {
        if (mEasyPopup == null) {
            showViewDown(anchorView, container);
        } else {
            mEasyPopup.showAsDropDown(anchorView);
        }
    }

    private void showViewDown(View anchorView, ViewGroup container) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_photo_brand);
        // Width is the whole display; the height is left to EasyPopup.
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        // The given container is darkened at half strength while the popup is open.
        mEasyPopup.setDimView(container);
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(anchorView);

        // The content view only exists after createPopup, so the list is looked up after the popup
        // is built and shown.
        RecyclerView recyclerView = ViewFindUtils.find(mEasyPopup.getContentView(), R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new BrandAdapter(recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setData(mChildList);
        // Clicks are taken from each row's rl_item view, as set in setItemChildListener.
        mAdapter.setOnItemChildClickListener(new onItemClickListener());

        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFunctionListener != null) {
                    mFunctionListener.onDismiss();
                }
            }
        });
    }

    class onItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // position indexes mChildList directly, which holds because the adapter was given this
            // same list in the same order.
            PhotoAccount account = mChildList.get(position);
            for (PhotoAccount item : mChildList) {
                item.isOnline = false;
            }
            account.isOnline = true;
            mAdapter.notifyDataSetChanged();
            // The popup closes before onConfirm is called.
            mEasyPopup.dismiss();
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm(account);
            }
        }
    }

    public class BrandAdapter extends BGARecyclerViewAdapter<PhotoAccount> {
        public BrandAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popupwindow_photo_brand_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.rl_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, PhotoAccount model) {
            TextView name = helper.getTextView(R.id.tv_name);
            name.setText(model.getNickName());
            // The selected row is blue with its mark shown; other rows are grey, and INVISIBLE
            // keeps the mark's space so rows stay aligned.
            if (model.isOnline) {
                name.setTextColor(Color.parseColor("#0075FF"));
                helper.getImageView(R.id.iv_status).setVisibility(View.VISIBLE);
            } else {
                name.setTextColor(Color.parseColor("#333333"));
                helper.getImageView(R.id.iv_status).setVisibility(View.INVISIBLE);
            }
        }
    }

    public interface IFunctionBtnListener {
        void onConfirm(PhotoAccount account);

        void onDismiss();
    }
}
