/*
 * Binds each intervention entry into a row showing its type, operator name and start time, using
 * the same item layout that ConsultAdapter inflates for its expanded details.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BConsultDetails;

public class ConsultDetailsAdapter extends BGARecyclerViewAdapter {

  public ConsultDetailsAdapter(RecyclerView recyclerView) {
    super(recyclerView, R.layout.activity_b_consult_details_item);
  }

  @Override protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
    bindItem(helper, position, (BConsultDetails) item);
  }

  /**
   * 绑定条目
   */
  protected void bindItem(BGAViewHolderHelper helper, int position, BConsultDetails model) {
    // The type and operator name come from getters, while the start time is shown as the raw
    // field.
    helper.setText(R.id.tv_type, model.getJoinType());
    helper.setText(R.id.tv_name, model.getJoinAccountName());
    helper.setText(R.id.tv_time, model.joinStartTime);
  }
}
