/*
 * Binds section entries by showing each child's name in the item title and routes taps on the row
 * to the adapter's item-child click listener; it keeps no state of its own.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.UChild;

/**
 * 板块Adapter
 */
public class SectionAdapter extends BGARecyclerViewAdapter {
    public SectionAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_p_c_section_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindChild(helper, position, (UChild) model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    /**
     * Only the title is set, so the row's appearance does not depend on position or selection.
     */
    protected void bindChild(BGAViewHolderHelper helper, int position, UChild child){
        helper.setText(R.id.tv_title, child.getChildName());
    }


}
