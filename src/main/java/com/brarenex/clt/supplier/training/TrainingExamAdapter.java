/*
 * Binds TrainingExam entries to exam list rows and lets the caller restyle a row as expanded or
 * collapsed. bindExam stores each row's view helper in helperMap by position and resets the row to
 * the collapsed look. It then fills the texts and sets button visibility from examStatus and
 * answerStatus. expandItem and collapseItem later look the helper up by position, so they need
 * that position to have been bound first. Clicks on the row, the two buttons and the message area
 * go through the base adapter's item-child click listener.
 */
package com.brarenex.clt.supplier.training;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.training.TrainingExam;

import java.util.HashMap;
import java.util.Map;

public class TrainingExamAdapter extends BGARecyclerViewAdapter {

    // 记录每个位置的 helper，供展开/收起时修改样式
    private Map<Integer, BGAViewHolderHelper> helperMap = null;

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        this.bindExam(helper, position, (TrainingExam)model);
    }

    public TrainingExamAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_training_exam_item);

        helperMap = new HashMap<>();
    }

    /**
     * Gives tvMsg the #FFFFFF color and switches the arrow to the up icon. It changes nothing else
     * in the row.
     */
    public void expandItem(int position) {
        // This is null if bindExam has not yet run for this position, so the call must come after
        // binding.
        BGAViewHolderHelper helper = helperMap.get(position);
        TextView tvMsg = helper.getTextView(R.id.tvMsg);
        tvMsg.setTextColor(Color.parseColor("#FFFFFF"));

        ImageView ivDown = helper.getImageView(R.id.ivDown);
        ivDown.setImageResource(R.drawable.up_gray_fill);
    }

    /**
     * Restores the collapsed look: tvMsg goes back to #666666 and the arrow to the down icon. This
     * undoes what expandItem does.
     */
    public void collapseItem(int position) {
        BGAViewHolderHelper helper = helperMap.get(position);
        TextView tvMsg = helper.getTextView(R.id.tvMsg);
        tvMsg.setTextColor(Color.parseColor("#666666"));

        ImageView ivDown = helper.getImageView(R.id.ivDown);
        ivDown.setImageResource(R.drawable.down_gray_fill);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);
        helper.setItemChildClickListener(R.id.tvGO);
        helper.setItemChildClickListener(R.id.tvAgain);
        helper.setItemChildClickListener(R.id.msgLayout);
    }

    /**
     * The helper is stored under its position before the views are filled, so the map always holds
     * the latest helper bound there. tvMsg color and the arrow icon are reset here to the
     * collapsed look that collapseItem applies.
     */
    protected void bindExam(BGAViewHolderHelper helper, int position, TrainingExam exam) {
        helperMap.put(position, helper);
        collapseItem(position);
        helper.setText(R.id.tvTitle, exam.getTitle());
        helper.setText(R.id.tvContent, exam.getDescribe());
        // tvMsg always gets the same fixed text, not a value taken from the exam.
        helper.setText(R.id.tvMsg, "培训考试内容所属部分");

        helper.setText(R.id.tvTime, "考试时间：" + exam.getExamTime());

        TextView tvStatus = helper.getTextView(R.id.tvStatus);
        tvStatus.setText(exam.getExamStatus());
        tvStatus.setTextColor(exam.getExamStatusColor());

        TextView tvGO = helper.getTextView(R.id.tvGO);
        TextView tvAgain = helper.getTextView(R.id.tvAgain);

        // 按考试状态和答题状态决定按钮的显示与文字
        if (exam.examStatus == 0) {
            // tvAgain is set to GONE in every branch of this chain, so tvGO is the only button
            // that can be visible. Each branch sets both views because rows are recycled.
            tvGO.setVisibility(View.GONE);
            tvAgain.setVisibility(View.GONE);
        }
        else if (exam.examStatus == 1) {
            // For examStatus 1, tvGO is always visible and only its text depends on answerStatus.
            // An answerStatus of 0 gives 去考试, 1 gives 重新考试, and any other value gives 查看成绩.
            tvGO.setVisibility(View.VISIBLE);

            if (exam.answerStatus == 0) {
                tvGO.setText("去考试");
                tvAgain.setVisibility(View.GONE);
            }
            else if (exam.answerStatus == 1) {
                tvGO.setText("重新考试");
                tvAgain.setVisibility(View.GONE);
            }
            else {
                tvGO.setText("查看成绩");
                tvAgain.setVisibility(View.GONE);
            }
        }
        else if (exam.examStatus == 2) {
            // For examStatus 2, tvGO shows only when answerStatus is neither 0 nor 1, and then it
            // reads 查看成绩. For example, answerStatus 1 hides both buttons.
            if (exam.answerStatus == 0) {
                tvGO.setVisibility(View.GONE);
                tvAgain.setVisibility(View.GONE);
            }
            else if (exam.answerStatus == 1) {
                tvGO.setVisibility(View.GONE);
                tvAgain.setVisibility(View.GONE);
            }
            else {
                tvGO.setVisibility(View.VISIBLE);
                tvGO.setText("查看成绩");
                tvAgain.setVisibility(View.GONE);
            }
        }
        else if (exam.examStatus == -1) {
            // examStatus -1 hides both buttons, the same as 0.
            tvGO.setVisibility(View.GONE);
            tvAgain.setVisibility(View.GONE);
        }
        else {
            // Any examStatus outside -1 to 2 also hides both buttons.
            tvGO.setVisibility(View.GONE);
            tvAgain.setVisibility(View.GONE);
        }
    }
}
