/*
 * Binds TrainingContent items into rows through the BGA base adapter. fillData casts each model
 * for bindItem, and ll_parent reports clicks. Each row shows the title, then the creation time and
 * the record account name, each after a fixed text prefix.
 */
package com.brarenex.clt.supplier.training;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.training.TrainingContent;

public class TrainingContentAdapter extends BGARecyclerViewAdapter {

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Object model) {
        this.bindItem(viewHolderHelper, position, (TrainingContent) model);
    }

    public TrainingContentAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_training_content_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper bgaViewHolderHelper, int i) {

        bgaViewHolderHelper.setItemChildClickListener(R.id.ll_parent);
    }

    /**
     * The prefixes are joined by string concatenation, so a null creation time or account name
     * appears as the text null after its prefix.
     */
    protected void bindItem(BGAViewHolderHelper baseViewHolderHelper, int position, TrainingContent trainingContent) {

        baseViewHolderHelper.setText(R.id.tvTitle, trainingContent.getTitle());

        baseViewHolderHelper.setText(R.id.tvCreateTime, "发布时间：" + trainingContent.getCreateTime());

        baseViewHolderHelper.setText(R.id.tvCollect, "发布人：" + trainingContent.getRecordAccountName());

    }

}
