/*
 * Renders ExamCode items as numbered cells through the BGA base adapter, with itemLayout as the
 * clickable child. Each cell shows its one-based position on a blue or dark grey background,
 * depending on isSelect.
 */
package com.brarenex.clt.supplier.training;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.training.ExamCode;

public class ExamCodeAdapter extends BGARecyclerViewAdapter {

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Object model) {
        this.bindItem(viewHolderHelper, position, (ExamCode) model);
    }

    public ExamCodeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_training_exam_code_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper bgaViewHolderHelper, int i) {

        bgaViewHolderHelper.setItemChildClickListener(R.id.itemLayout);
    }

    protected void bindItem(BGAViewHolderHelper baseViewHolderHelper, int position, ExamCode examCode) {

        TextView tvCode = baseViewHolderHelper.getTextView(R.id.tvCode);
        // The label comes from the position, not the model, so the first item reads 1 and
        // numbering follows list order.
        tvCode.setText((position + 1) + "");

        // The background is set in both branches, so a recycled cell never keeps the previous
        // item's selection colour.
        if(examCode.isSelect()){
            tvCode.setBackgroundResource(R.drawable.base_radius_blue_fill_btn);
        }else{
            tvCode.setBackgroundResource(R.drawable.base_radius_dark_gray_fill_btn);
        }
    }


}
