/*
 * Binds call statistics rows showing start day, account nickname and total call count, with an
 * optional end day and divider line. setHideEnd sets a flag that every later bind reads, so the
 * host must refresh the list after changing it for rows already on screen to change.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.CallStatistics;

public class StatisticsAdapter extends BGARecyclerViewAdapter {

  /**
   * Defaults to true, so the end day and divider stay hidden until setHideEnd(false) is called.
   */
  private boolean hideEnd = true;

  public StatisticsAdapter(RecyclerView recyclerView) {
    super(recyclerView, R.layout.activity_g_visit_statistics_item);
  }

  public void setHideEnd(boolean hideEnd) {
    this.hideEnd = hideEnd;
  }

  @Override protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
    bindItem(helper, position, (CallStatistics) item);
  }

  /**
   * 绑定条目
   */
  protected void bindItem(BGAViewHolderHelper helper, int position, CallStatistics model) {

    helper.setText(R.id.tv_start_time, model.dayStart);
    helper.setText(R.id.tv_visit_homepage, model.accountNickName);
    helper.setText(R.id.tv_visit_product, model.totalCall);
    TextView endTime = helper.getTextView(R.id.tv_end_time);
    View line = helper.getView(R.id.v_line);
    // End text and divider are toggled together; when hidden the end text is not rewritten, since
    // it is gone from the layout.
    if (hideEnd) {
      endTime.setVisibility(View.GONE);
      line.setVisibility(View.GONE);
    } else {
      endTime.setText(model.dayEnd);
      endTime.setVisibility(View.VISIBLE);
      line.setVisibility(View.VISIBLE);
    }
  }
}
