/*
 * Binds purchasable service rows with name, a "¥"-prefixed unit price and a remark, and reports
 * clicks on the row and on its buy button through the base adapter's item-child listener.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BuyService;

public class BuyServiceAdapter extends BGARecyclerViewAdapter {

    public BuyServiceAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_b_service_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);
        helper.setItemChildClickListener(R.id.tv_buy);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The model must be a BuyService instance.
        bindBuyService(helper, position, (BuyService) model);
    }

    protected void bindBuyService(BGAViewHolderHelper helper, int position, BuyService service) {
        helper.setText(R.id.tv_title, service.getName());
        // The price text comes from BuyService.doubleToString applied to the unit price, not from
        // the list price.
        helper.setText(R.id.tv_price, "¥" + BuyService.doubleToString(service.getUnitPrice()));
        helper.setText(R.id.tv_details, service.getRemark());
    }

}
