/*
 * Lists child sections by name and highlights at most one of them: the row whose position equals
 * selectedIndex gets a different text color and background.
 */
package com.brarenex.clt.supplier.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.UChild;

public class MorePlateAdapter extends BGARecyclerViewAdapter {

    /**
     * -1 means no row is highlighted; any index outside the data likewise matches no row.
     */
    private int selectedIndex = -1;

    public MorePlateAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_p_c_more_plate_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindChild(helper, position, (UChild) model);
    }

    /**
     * Redraws every row through notifyDataSetChanged, so the old highlight is cleared and the new
     * one applied; setSelectedIndex(2) recolors the third row.
     */
    public void setSelectedIndex(int index){
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    protected void bindChild(BGAViewHolderHelper helper, int position, UChild child){
        TextView textView = helper.getTextView(R.id.tv_title);
        textView.setText(child.getChildName());

        // Both branches set color and background, so a recycled row never keeps a former
        // highlight.
        if (position == selectedIndex){
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setBackgroundResource(R.drawable.u_p_c_section_bg_selected);

        }else{
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setBackgroundResource(R.drawable.u_p_c_section_bg_normal);
        }
    }

}
