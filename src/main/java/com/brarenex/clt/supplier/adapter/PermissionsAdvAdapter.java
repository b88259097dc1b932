/*
 * Lists BPermissions entries in activity_b_permissions_adv_item rows showing only the service name
 * and total count, a slimmer row than PermissionsAdapter builds from the same bean. fillData casts
 * each model and passes it to fillPermissionsAdvItem; ll_item is the one registered clickable
 * child.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BPermissions;

public class PermissionsAdvAdapter extends BGARecyclerViewAdapter {


    public PermissionsAdvAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_b_permissions_adv_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        fillPermissionsAdvItem(helper,position,(BPermissions)model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    protected void fillPermissionsAdvItem(BGAViewHolderHelper helper, int position, BPermissions model) {
        helper.setText(R.id.tv_title,model.getServiceName());
        helper.setText(R.id.tvCount,model.getTotalNum());
    }
}
