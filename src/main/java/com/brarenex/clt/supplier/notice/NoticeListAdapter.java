/*
 * Binds each Notice to a list row that shows its title, publish time and publisher, plus a status
 * badge whose text and background are chosen from the notice's receipt, read and reply flags. The
 * base adapter calls fillData for each row, which casts the item and hands it to fillNoticeItem.
 * Child clicks are registered on both the row container and the badge, so a listener can tell a
 * tap on the row from a tap on the badge.
 */
package com.brarenex.clt.supplier.notice;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.notice.Notice;

public class NoticeListAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
        // The cast assumes that every item given to this adapter is a Notice; any other type
        // throws ClassCastException.
        fillNoticeItem(helper, position, (Notice) item);
    }

    public NoticeListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_notice_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // The row container and the status badge are registered separately, so the click callback
        // receives whichever of the two views was tapped.
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvStatus);
    }


    protected void fillNoticeItem(BGAViewHolderHelper helper, int position, Notice item) {
        helper.setText(R.id.tvTitle, item.baseName);
        helper.setText(R.id.tvCreateTime, "发布时间：" + item.getPublishTime());
        helper.setText(R.id.tvReleaseName, "发布人：" + item.getRecordAccountName());
        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.itemLayout);
        // The background is set again on every bind, so a recycled row always shows the same
        // rounded white fill.
        linearLayout.setBackgroundResource(R.drawable.base_radius_white_fill_btn);
        TextView tvStatus = helper.getTextView(R.id.tvStatus);
        // With a receipt required, an unread notice shows 未读 in blue, a read but unanswered one
        // shows 待回复 in blue, and an answered one shows 已回复 in dark gray; without a receipt, a read
        // notice shows 已读 in dark gray and an unread one shows 未读 in blue.
        if (item.isNeedReceipt()) {
            if (item.isRead()) {
                if (item.isReceipt()) {
                    tvStatus.setBackgroundResource(R.drawable.base_radius_dark_gray_fill_btn);
                    tvStatus.setText("已回复");
                } else {
                    tvStatus.setBackgroundResource(R.drawable.base_radius_blue_fill_btn);
                    tvStatus.setText("待回复");
                }
            } else {
                tvStatus.setBackgroundResource(R.drawable.base_radius_blue_fill_btn);
                tvStatus.setText("未读");
            }
        } else {
            if (item.isRead()) {
                tvStatus.setBackgroundResource(R.drawable.base_radius_dark_gray_fill_btn);
                tvStatus.setText("已读");
            } else {
                tvStatus.setBackgroundResource(R.drawable.base_radius_blue_fill_btn);
                tvStatus.setText("未读");
            }
        }
    }
}
