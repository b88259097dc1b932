/*
 * Lists ExamMsg entries as numbered titles through the BGA base adapter. fillData casts each model
 * and bindItem writes the text, and the title view itself is the clickable child.
 */
package com.brarenex.clt.supplier.training;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.training.ExamMsg;

public class ExamMsgAdapter extends BGARecyclerViewAdapter {

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Object model) {
        this.bindItem(viewHolderHelper, position, (ExamMsg) model);
    }

    public ExamMsgAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_training_exam_msg_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper bgaViewHolderHelper, int i) {

        bgaViewHolderHelper.setItemChildClickListener(R.id.msgTitle);
    }

    protected void bindItem(BGAViewHolderHelper baseViewHolderHelper, int position, ExamMsg examMsg) {
        TextView msgTitle = baseViewHolderHelper.getTextView(R.id.msgTitle);

        // One-based numbering from the position, followed by the enumeration comma, so the third
        // item reads 3、 and then its training title.
        msgTitle.setText((position+1)+"、"+examMsg.getTrainingTitle());
    }
}
