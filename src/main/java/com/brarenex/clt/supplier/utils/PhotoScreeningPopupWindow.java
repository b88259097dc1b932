/*
 * Shows a full-width, dimmed drop-down list of accounts below an anchor and reports the one
 * tapped. setChildData keeps the caller's list and hands it to the adapter once that exists.
 * selectAccountItem moves the isOnline mark by id and redraws. show builds the popup, list and
 * listeners on its first call and only shows it again later. A tap selects the account by id,
 * calls onConfirm and then closes the popup, which leads to onDismiss.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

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
 * 相册按账号筛选的弹窗。The accounts come from GPhotoScreeningPresenter (全部, 仅看自己, then the
 * staff accounts); PhotoAccount.isOnline marks the selected row, only one at a time.
 */
public class PhotoScreeningPopupWindow {

    private Context mContext;
    private EasyPopup mEasyPopup;
    private AccountAdapter mAdapter;
    private List<PhotoAccount> mList = new ArrayList<>();

    private IFunctionBtnListener mFunctionListener;

    public PhotoScreeningPopupWindow(Context context) {
        mContext = context;
    }

    /**
     * The popup is built on the first call; later calls show the same instance. dimView is
     * dimmed while the popup is open.
     */
    public void show(View anchorView, ViewGroup dimView) {
        if (mEasyPopup != null) {
            mEasyPopup.showAsDropDown(anchorView);
        } else {
            showViewDown(anchorView, dimView);
        }
    }

    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        mFunctionListener = listener;
    }

    /**
     * Shows the given accounts. The list is kept by reference, so selectAccountItem changes the
     * caller's items too.
     */
    public void setChildData(List<PhotoAccount> list) {
        // A null list becomes an empty one, so selectAccountItem's loop and the adapter never see
        // null.
        mList = list == null ? new ArrayList<PhotoAccount>() : list;
        if (mAdapter != null) {
            mAdapter.setData(mList);
        }
    }

    /**
     * 选中指定账号。Ids that are not in the list leave every row unselected.
     */
    public void selectAccountItem(long accountId) {
        for (PhotoAccount account : mList) {
            // Each entry is compared by id, so with ids 0, 5, 7 and accountId 5 only the second is
            // marked; two entries sharing an id would both be marked.
            account.isOnline = account.accountId == accountId;
        }
        // Before the first show there is no adapter, and the marks set here show up when
        // showViewDown builds it from mList.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showViewDown(View anchorView, ViewGroup dimView) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_photo_screening);
        mEasyPopup.setWidth(ScreenUtil.getDisplayWidth());
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        mEasyPopup.setDimView(dimView);
        mEasyPopup.createPopup();
        // The dismiss listener is attached before the first showAsDropDown, so even the first
        // close reaches onDismiss.
        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFunctionListener != null) {
                    mFunctionListener.onDismiss();
                }
            }
        });

        // The list, adapter and click handler are all set up before the popup is shown, so it
        // opens already filled.
        RecyclerView recyclerView = ViewFindUtils.find(mEasyPopup.getContentView(), R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new AccountAdapter(recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setData(mList);
        mAdapter.setOnItemChildClickListener(new OnAccountClickListener());

        mEasyPopup.showAsDropDown(anchorView);
    }

    private class OnAccountClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The row is read from the adapter's data rather than mList, and its id is what
            // selectAccountItem matches against mList.
            PhotoAccount account = mAdapter.getItem(position);
            selectAccountItem(account.accountId);
            // The choice is reported before the popup closes, so onConfirm comes before onDismiss.
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm(account);
            }
            // Closing comes last, after the listener has seen the choice.
            mEasyPopup.dismiss();
        }
    }

    /**
     * Being static, the adapter cannot reach the popup's fields, so each row is drawn from its
     * model alone.
     */
    private static class AccountAdapter extends BGARecyclerViewAdapter<PhotoAccount> {

        AccountAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.popupwindow_photo_screening_item);
        }

        @Override
        protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.rl_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, PhotoAccount model) {
            helper.setText(R.id.tv_name, model.getNickName());
            // The selected row is blue with its mark visible; other rows are grey and the mark is
            // GONE.
            if (model.isOnline) {
                helper.getTextView(R.id.tv_name).setTextColor(Color.parseColor("#0075FF"));
                helper.getImageView(R.id.iv_selected).setVisibility(View.VISIBLE);
            } else {
                helper.getTextView(R.id.tv_name).setTextColor(Color.parseColor("#333333"));
                helper.getImageView(R.id.iv_selected).setVisibility(View.GONE);
            }
        }
    }

    public interface IFunctionBtnListener {
        void onConfirm(PhotoAccount account);

        void onDismiss();
    }
}
