/*
 * Binds Exam.AnswerCandidates into answer-option rows through the BGA base adapter. fillData casts
 * each model and passes it to bindItem, and only itemLayout reports clicks. Each row shows the
 * option's sequence label in a circular badge with its content beside it, styled by isSelect.
 */
package com.brarenex.clt.supplier.training;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.training.Exam;

public class ExamAnswerAdapter extends BGARecyclerViewAdapter {

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Object model) {
        // The model must be an Exam.AnswerCandidates, or the cast throws.
        this.bindItem(viewHolderHelper, position, (Exam.AnswerCandidates) model);
    }

    public ExamAnswerAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_training_exam_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper bgaViewHolderHelper, int i) {

        bgaViewHolderHelper.setItemChildClickListener(R.id.itemLayout);
    }

    protected void bindItem(BGAViewHolderHelper baseViewHolderHelper, int position, Exam.AnswerCandidates answer) {

        TextView tvTitle = baseViewHolderHelper.getTextView(R.id.tvTitle);
        TextView tvOptions = baseViewHolderHelper.getTextView(R.id.tvOptions);

        tvOptions.setText(answer.sequenceNumber);
        tvTitle.setText(answer.answerContent);

        // Selected options get blue title text and white badge text on a blue circle. Others get
        // dark grey text on a light grey circle. All three properties are set in both branches, so
        // a recycled row never keeps stale styling.
        if (answer.isSelect()) {
            tvTitle.setTextColor(Color.parseColor("#0075FF"));
            tvOptions.setTextColor(Color.parseColor("#FFFFFF"));
            tvOptions.setBackgroundResource(R.drawable.base_circle_blue_btn);
        } else {
            tvTitle.setTextColor(Color.parseColor("#333333"));
            tvOptions.setTextColor(Color.parseColor("#333333"));
            tvOptions.setBackgroundResource(R.drawable.base_circle_light_grey_btn);
        }
    }
}
