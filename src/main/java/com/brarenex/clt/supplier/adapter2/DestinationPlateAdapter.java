/*
 * Renders the leaf rows of the plate filter: a destination's name, plus a tick icon and text
 * colour that follow its selected flag. It registers itemLayout for child clicks but holds no
 * listener of its own. ChildPlateAdapter attaches the handler that flips the flag and resets the
 * data, which rebinds these rows.
 */
package com.brarenex.clt.supplier.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Destination;

public class DestinationPlateAdapter extends BGARecyclerViewAdapter {

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        renderDestination(helper, position, (Destination) model);
    }

    public DestinationPlateAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_select_plate_destination_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int viewType) {
        viewHolderHelper.setItemChildClickListener(R.id.itemLayout);
    }

    protected void renderDestination(BGAViewHolderHelper helper, int position, Destination item) {

        TextView tvTitle = helper.getTextView(R.id.tvTitle);
        tvTitle.setText(item.getName());

        ImageView ivLable = helper.getImageView(R.id.ivLable);
        // Selected rows get blue text and the selected icon, all others grey text and the normal
        // icon, so each bind fully restyles a recycled view.
        if (item.isSelected()) {
            tvTitle.setTextColor(Color.parseColor("#0075FF"));
            ivLable.setImageResource(R.drawable.screening_plate_item_selected_new);
        } else {
            tvTitle.setTextColor(Color.parseColor("#333333"));
            ivLable.setImageResource(R.drawable.screening_plate_item_normal);
        }
    }
}
