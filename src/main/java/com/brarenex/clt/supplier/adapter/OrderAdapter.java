/*
 * Renders Order records in fragment_all_order_item rows, with a switch that turns the bottom
 * action bar into an invoice request. fillOrderItem fills status, time, code, name, quantity,
 * duration and total, then sets visibility in three passes: the action bar by status, the
 * quantity/duration block by buyType, and last the invoiceMode override. Delete and pay are both
 * registered as clickable children, so the host tells them apart by view id.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Order;

public class OrderAdapter extends BGARecyclerViewAdapter {

    /**
     * Read only inside fillOrderItem, so a change made through setInvoiceMode appears on rows as
     * they are next bound, not on rows already on screen.
     */
    private boolean invoiceMode=false;


    public OrderAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_all_order_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        fillOrderItem(helper, position, (Order) model);
    }


    public void setInvoiceMode(boolean invoiceMode){
        this.invoiceMode=invoiceMode;
    }


    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.tv_delete);
        helper.setItemChildClickListener(R.id.tv_pay);
    }

    protected void fillOrderItem(BGAViewHolderHelper helper, int position, Order model) {
        helper.setText(R.id.tv_status, model.getStatus());
        helper.setText(R.id.tv_create_time, "下单时间：" + model.createTime);
        helper.setText(R.id.tv_order_code, model.getCode());
        helper.setText(R.id.tv_title, model.spName);
        TextView tvNum = helper.getTextView(R.id.tv_num);
        tvNum.setText("数量：" + model.spNum + "个");
        TextView tvDuration = helper.getTextView(R.id.tv_duration);
        tvDuration.setText("时长：" + model.spDateNum + "个月");
        helper.setText(R.id.tv_total, Order.doubleToString(model.payMoney));
        LinearLayout layout = (LinearLayout) helper.getView(R.id.ll_paynow_bottom);
        TextView tvDelete = helper.getTextView(R.id.tv_delete);
        TextView tvPay = helper.getTextView(R.id.tv_pay);
        // Status 0 shows the bar with delete and pay; any other status hides the whole bar, though
        // invoice mode below can show it again.
        if (model.status == 0) {
            layout.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setText("删除工单");
            tvPay.setText("付款");
        } else {
            layout.setVisibility(View.GONE);
        }
        LinearLayout typeLayout = (LinearLayout) helper.getView(R.id.typeLayout);
        // buyType picks which of quantity and duration appear: 1 shows both, 2 only duration, 3
        // only quantity, and 0 or any other value hides the whole block without touching the two
        // children.
        if (model.buyType == 0) {
            typeLayout.setVisibility(View.GONE);
        } else if (model.buyType == 1) {
            typeLayout.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.VISIBLE);
            tvDuration.setVisibility(View.VISIBLE);
        } else if (model.buyType == 2) {
            typeLayout.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.GONE);
            tvDuration.setVisibility(View.VISIBLE);
        } else if (model.buyType == 3) {
            typeLayout.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.VISIBLE);
            tvDuration.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.GONE);
        }
        // Runs last so it overrides the status pass: a status-2 order, whose bar was just hidden,
        // gets it back with delete hidden and pay relabelled.
        if (invoiceMode){
            layout.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
            tvPay.setText("索取发票");
        }


    }
}
