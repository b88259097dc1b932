/*
 * Lists BPermissions entries in activity_b_permissions_item rows. fillData casts each model to
 * BPermissions, and fillPermissionsItem writes the service name, case count and shown end date.
 * The whole row, ll_item, is registered as a clickable child, so taps reach the host's item-child
 * listener.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BPermissions;

public class PermissionsAdapter extends BGARecyclerViewAdapter {


    public PermissionsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_b_permissions_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        fillPermissionsItem(helper,position,(BPermissions)model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    protected void fillPermissionsItem(BGAViewHolderHelper helper, int position, BPermissions model) {
        helper.setText(R.id.tv_title,model.getServiceName());
        helper.setText(R.id.tv_num,model.getCaseNum());
        helper.setText(R.id.tv_overTime,model.getShowEndDate());

    }
}
