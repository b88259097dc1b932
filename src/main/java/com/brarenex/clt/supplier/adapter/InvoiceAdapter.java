/*
 * Shows Invoice records in activity_b_invoice_item rows. fillInvoiceItem writes creation time,
 * title, amount, status text and svpName into each row. Only tvPreview is registered as a
 * clickable child, and it is visible just for invoices whose status is 1.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Invoice;

public class InvoiceAdapter extends BGARecyclerViewAdapter {

    public InvoiceAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_b_invoice_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        fillInvoiceItem(helper, position, (Invoice) model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.tvPreview);
    }

    protected void fillInvoiceItem(BGAViewHolderHelper helper, int position, Invoice model) {
        helper.setText(R.id.tv_inserttime, model.createTime);
        helper.setText(R.id.tv_title, model.title);
        // The amount gets the yuan sign and a space in front, so an invoiceMoney of 120.5 displays
        // as "¥ 120.5".
        helper.setText(R.id.tv_total, "¥ " + model.invoiceMoney);
        helper.setText(R.id.tv_status, model.getStatus());
        helper.setText(R.id.tv_order_title, model.svpName);
        TextView tvPreview = helper.getTextView(R.id.tvPreview);
        // Both branches set visibility because rows are recycled; without the else, a status-1
        // invoice bound into a row last used by another status would keep its preview hidden.
        if (model.status!=1){
            tvPreview.setVisibility(View.GONE);
        }else {
            tvPreview.setVisibility(View.VISIBLE);
        }
    }
}
