/*
 * Lists SearchHot entries in activity_b_permissions_hot_item rows. fillHotItem shows the keyword
 * as the title, the start and end dates joined by 至, and the link-type text. fillData casts each
 * model to SearchHot first, and editLayout is registered as a clickable child so edit taps reach
 * the host.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.SearchHot;

public class PermissionsHotAdapter extends BGARecyclerViewAdapter {


    public PermissionsHotAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_b_permissions_hot_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        fillHotItem(helper,position,(SearchHot)model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.editLayout);
    }

    protected void fillHotItem(BGAViewHolderHelper helper, int position, SearchHot model) {
        helper.setText(R.id.tvTitle,model.keyword);
        helper.setText(R.id.tvTime,model.startDate+"至"+model.endDate);
        helper.setText(R.id.tvStatus,model.getShowLinkType());
    }
}
