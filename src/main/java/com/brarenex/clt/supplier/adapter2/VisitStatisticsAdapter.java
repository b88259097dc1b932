/*
 * Binds VisitStatistics rows showing a start day plus home-page and product visit totals. An end
 * day and a separator line appear only when the shared single-day flag is false. The flag defaults
 * to true and is read on every bind.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.VisitStatistics;

/**
 * 访问统计
 */
public class VisitStatisticsAdapter extends BGARecyclerViewAdapter<VisitStatistics> {
    private boolean singleDay = true;//是否单天数据

    public VisitStatisticsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_visit_statistics_item);
    }

    /**
     * Rows are not refreshed by this call; the change shows only after the adapter rebinds them.
     */
    public void setSingleDay(boolean singleDay) {
        this.singleDay = singleDay;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, VisitStatistics model) {
        bindStatistics(helper, position, model);
    }

    protected void bindStatistics(BGAViewHolderHelper helper, int position, VisitStatistics model) {
        helper.setText(R.id.tv_start_time, model.dayStart);
        helper.setText(R.id.tv_visit_homepage, model.totalHome);
        helper.setText(R.id.tv_visit_product, model.totalProduct);
        TextView endTime = helper.getTextView(R.id.tv_end_time);
        View v_line = helper.getView(R.id.v_line);

        // Visibility is set in both branches so a reused row takes the current mode. In single-day
        // mode the end-day text is not updated, only hidden.
        if (singleDay) {
            endTime.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        } else {
            endTime.setText(model.dayEnd);
            endTime.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.VISIBLE);
        }
    }


}
