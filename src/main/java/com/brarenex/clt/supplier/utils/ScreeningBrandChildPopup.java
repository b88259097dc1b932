/*
 * Shows a dimmed drop-down grid of destinations in three columns where each tap toggles one
 * destination, and reports the chosen ids to a FunDelegate. show builds the EasyPopup and its list
 * on the first call and only re-shows it afterwards. setData may come before or after that first
 * show, because refreshList does nothing until the adapter exists and showViewDown calls it at the
 * end. The selection is stored on the Destination objects themselves, so reset clears their flags
 * and confirm reads them back as one comma-joined string.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Destination;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 品类详情的目的地筛选：目的地三列多选，确定时把选中的目的地id用逗号连接交给 FunDelegate.onConfirm。
 * The popup is built once; the selection lives in the Destination objects, so it survives closing
 * and reopening.
 */
public class ScreeningBrandChildPopup {

    private Context mContext;
    private EasyPopup mEasyPopup;
    /**
     * Set together with mEasyPopup once the popup has been built; show uses the pair to decide
     * between building the popup and showing the existing one.
     */
    private View mView = null;
    private TextView mEmptyText;
    private DestinationAdapter mAdapter;
    /**
     * The popup's own list, refilled in place by setData and handed to the adapter; the
     * Destination objects in it carry the selection flags.
     */
    private List<Destination> mDestinationList = new ArrayList<>();
    private FunDelegate delegate;

    public ScreeningBrandChildPopup(Context context, FunDelegate fd) {
        mContext = context;
        delegate = fd;
    }

    public void show(View anchorView, ViewGroup container) {
        if (mView != null && mEasyPopup != null) {
            mEasyPopup.showAsDropDown(anchorView);
        } else {
            showViewDown(anchorView, container);
        }
    }

    /**
     * The popup is created and shown before its views are looked up, because the list, the empty
     * text and the buttons are found in the content view read from the popup.
     */
    private void showViewDown(View anchorView, ViewGroup container) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popup_screening_brand_child);
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        mEasyPopup.setDimView(container);
        mEasyPopup.createPopup();
        mEasyPopup.showAsDropDown(anchorView);
        mView = mEasyPopup.getContentView();

        mEmptyText = ViewFindUtils.find(mView, R.id.tv_empty);
        RecyclerView recyclerView = ViewFindUtils.find(mView, R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        int padding = ScreenUtil.dip2px(8);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DestinationAdapter(recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new onDestinationItemClickListener());

        ViewFindUtils.find(mView, R.id.btn_cancel).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(mView, R.id.btn_reset).setOnClickListener(new onFunctionListener());
        ViewFindUtils.find(mView, R.id.btn_confirm).setOnClickListener(new onFunctionListener());

        // Draws data that setData stored before the first show.
        refreshList();
    }

    /**
     * 设置目的地列表（替换原有列表），可以在弹框显示前或显示后调用
     */
    public void setData(List<Destination> destinations) {
        // The caller's list is copied, not kept; null leaves the list empty, which makes
        // refreshList show the empty text.
        mDestinationList.clear();
        if (destinations != null) {
            mDestinationList.addAll(destinations);
        }
        refreshList();
    }

    private void refreshList() {
        // Before the first show neither the adapter nor the empty text view exists, so the data
        // only waits in mDestinationList.
        if (mAdapter == null) {
            return;
        }
        mAdapter.setData(mDestinationList);
        mEmptyText.setVisibility(mDestinationList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 选中的目的地id，逗号分隔，如 "12,30"；没有选中时为 ""
     */
    private String getSelectedIds() {
        // Each selected id is followed by a comma and the last comma is cut: ids 12 and 30 give
        // "12,30," and then "12,30".
        String ids = "";
        for (Destination destination : mDestinationList) {
            if (destination.isSelected()) {
                ids += destination.getId() + ",";
            }
        }
        if (!ids.isEmpty()) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    private void clearSelected() {
        for (Destination destination : mDestinationList) {
            destination.setSelected(false);
        }
        // The flags are cleared even before the first show; the grid is only redrawn once it
        // exists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onDestroy() {
        if (mEasyPopup != null) {
            mEasyPopup.dismiss();
        }
        // With the delegate dropped, button taps on a still existing popup skip their callbacks
        // instead of calling the old screen.
        delegate = null;
    }

    public interface FunDelegate {
        void onReset();

        void onConfirm(String ids);

        void onCancel();
    }

    class onDestinationItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View v, int position) {
            // The adapter holds the same Destination objects as mDestinationList, so the flipped
            // flag is what getSelectedIds reads on confirm.
            Destination destination = mAdapter.getData().get(position);
            destination.setSelected(!destination.isSelected());
            mAdapter.notifyItemChanged(position);
        }
    }

    public class onFunctionListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            // All three buttons share this listener class and are told apart by view id.
            if (view.getId() == R.id.btn_cancel) {
                mEasyPopup.dismiss();
                if (delegate != null)
                    delegate.onCancel();
            } else if (view.getId() == R.id.btn_reset) {
                // Reset clears the selection and tells the screen; the popup stays open.
                clearSelected();
                if (delegate != null)
                    delegate.onReset();
            } else if (view.getId() == R.id.btn_confirm) {
                // The popup closes first and the selected ids are read from the flags afterwards.
                mEasyPopup.dismiss();
                if (delegate != null) {
                    delegate.onConfirm(getSelectedIds());
                    LogManager.w("TAG", "选中的目的地ids>>>>>>>>>>" + getSelectedIds());
                }
            }
        }
    }

    /**
     * Each cell is the tv_item text; taps on it reach onDestinationItemClickListener, and the
     * colour and background follow the Destination's selected flag on every bind.
     */
    public class DestinationAdapter extends BGARecyclerViewAdapter<Destination> {
        public DestinationAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popup_screening_b_product_manage_destination_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper holder, int position) {
            holder.setItemChildClickListener(R.id.tv_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Destination model) {
            TextView tv = helper.getTextView(R.id.tv_item);
            tv.setText(model.getName());
            if (model.isSelected()) {
                tv.setTextColor(Color.parseColor("#0075FF"));
                tv.setBackgroundResource(R.drawable.popup_screening_brand_child_plate_select);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.popup_screening_brand_child_plate_normal);
            }
        }
    }
}
