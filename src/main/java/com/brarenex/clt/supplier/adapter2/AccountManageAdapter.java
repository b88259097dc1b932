/*
 * Shows accounts in swipeable rows that reveal three action views: disable or restore, edit and
 * delete. A delegate is attached to each row's swipe layout when the row view is created. Before a
 * row opens, and again when it finishes opening, the delegate closes every row recorded in
 * openedItems, then records the new one, so the list holds at most one open row after each open.
 * closeOpenedItems is public, so code outside the adapter can also collapse rows. Taps on the
 * three action views are reported as item-child clicks.
 */
package com.brarenex.clt.supplier.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Account;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.widget.CustomUserIconView;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号管理
 */
public class AccountManageAdapter extends BGARecyclerViewAdapter<Account> {
    /**
     * Tracks the swipe layouts that are open; it is shared by every row's delegate and emptied by
     * closeOpenedItems.
     */
    private List<BGASwipeItemLayout> openedItems;

    public AccountManageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_account_list_item);
        openedItems = new ArrayList<>();
    }


    @Override
    public void setItemChildListener(BGAViewHolderHelper helper, int type) {
        // The delegate is attached once per created row view, not on every bind, so it stays with
        // that view as it is reused.
        BGASwipeItemLayout  layout = helper.getView(R.id.sil_item_bgaswipe_root);
        layout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                // 关闭其他打开的item
                closeOpenedItems();
                openedItems.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                // Removing a row when it closes stops closeOpenedItems from trying to animate a
                // row the user has already closed.
                openedItems.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                // Closing the other rows when this one starts to open lets them collapse while it
                // slides out.
                closeOpenedItems();
            }
        });

        helper.setItemChildClickListener(R.id.tv_isDisable);
        helper.setItemChildClickListener(R.id.tv_editor);
        helper.setItemChildClickListener(R.id.tv_delete);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Account model) {
        bindAccount(helper, position, model);
    }

    protected void bindAccount(BGAViewHolderHelper helper, int position, Account model) {

        CustomUserIconView iv = (CustomUserIconView) helper.getView(R.id.iv_icon);
        TextView tv_name = helper.getTextView(R.id.tv_name);
        TextView tv_phone = helper.getTextView(R.id.tv_phone);

        // An empty avatar shows the default user icon instead of starting a load.
        if(model.avatar.isEmpty()){
            iv.setImageResource(R.drawable.base_user_icon);
        }else{
            ImageLoader.getInstance().displayImage(model.getAvatar(), iv, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        tv_name.setText(model.nickName);
        tv_phone.setText(model.phone);
        TextView tv_isDisable = (TextView) helper.getView(R.id.tv_isDisable);
        // Status 1 gives a dark name and the label "禁用". Any other status greys the name and shows
        // "恢复", so the action text follows the account state.
        if (model.status == 1) {
            tv_name.setTextColor(Color.parseColor("#333333"));
            tv_isDisable.setText("禁用");
        } else {
            tv_name.setTextColor(Color.parseColor("#999999"));
            tv_isDisable.setText("恢复");
        }
    }

    /**
     * 关掉所有打开的单元布局
     */
    public void closeOpenedItems() {
        // Each open row is closed with an animation before the list is cleared.
        for (BGASwipeItemLayout openedItem : openedItems) {
            openedItem.closeWithAnim();
        }
        openedItems.clear();
    }
}
