/*
 * Binds consultation records into RecyclerView rows and can expand one row to list its
 * intervention entries. The host calls showDetails with the fetched entries and the row position,
 * which stores both; the next bind of that row inflates one child view per entry into the row's
 * details container. The action label depends on the record's status, its deleted flag and whether
 * the user id stored through SPUtils matches the record's joining account id. Clicks on the action
 * button, the detail toggle and the status strip are reported as item child clicks for the host to
 * handle.
 */
package com.brarenex.clt.supplier.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BConsult;
import com.brarenex.clt.supplier.bean.BConsultDetails;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsultAdapter extends BGARecyclerViewAdapter {

  /**
   * Position of the row whose details are shown; -1 means none. Only one row can be expanded at a
   * time because a single position is kept.
   */
  private int expandedPosition = -1;
  /**
   * Entries shown under the expanded row; created on the first showDetails call and reused
   * afterwards.
   */
  private List<BConsultDetails> details;

  public ConsultAdapter(RecyclerView recyclerView) {
    super(recyclerView, R.layout.activity_b_consult_all_list_item);
  }

  @Override protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
    bindItem(helper, position, (BConsult) item);
  }

  /**
   * Replaces the stored entries with the contents of the given list and records which row they
   * belong to. No refresh is triggered here, so the caller must notify the adapter before the row
   * redraws. A null list throws at addAll.
   */
  public void showDetails(List<BConsultDetails> details, int expandedPosition) {
    this.expandedPosition = expandedPosition;
    if (this.details == null) {
      this.details = new ArrayList<>();
    }
    if (this.details.size() > 0) {
      this.details.clear();
    }
    this.details.addAll(details);
  }

  /**
   * These three child views report clicks through the base adapter's item child click listener, so
   * the host can tell the action button, the detail toggle and the status strip apart.
   */
  @Override protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
    helper.setItemChildClickListener(R.id.tv_consult_action);
    helper.setItemChildClickListener(R.id.ll_query_detail);
    helper.setItemChildClickListener(R.id.rl_status);
  }

  /**
   * 绑定条目
   */
  protected void bindItem(BGAViewHolderHelper helper, int position, BConsult model) {
    ImageView iv_logo = (ImageView) helper.getView(R.id.iv_logo);
    // An empty logo string shows the placeholder drawable instead of starting an image load; the
    // getter must not return null.
    if (model.getRecordBusinessLogo().isEmpty()) {
      iv_logo.setImageResource(R.drawable.loading_img);
    } else {
      ImageLoader.getInstance().displayImage(model.getRecordBusinessLogo(), iv_logo,
          ImageLoaderOptions.getDisplayImageOptionsoptions());
    }
    helper.setText(R.id.tv_brand_name, model.recordBusinessBrand);
    helper.setText(R.id.tv_name, model.recordAccountName);
    helper.setText(R.id.tv_updateTime, model.recordUpdateTime);
    helper.setText(R.id.tv_title, model.content);

    TextView tvOutDate = helper.getTextView(R.id.tv_setout_date);
    // The start date line is hidden when the date is null or empty, otherwise it shows the
    // formatted value from getShowStartDate.
    if (model.startDate == null || model.startDate.isEmpty()) {
      tvOutDate.setVisibility(View.GONE);
    } else {
      tvOutDate.setVisibility(View.VISIBLE);
      tvOutDate.setText(model.getShowStartDate());
    }

    TextView tvPlate = helper.getTextView(R.id.tvPlate);
    String plate = model.getShowPlate();
    if (plate.isEmpty()) {
      tvPlate.setVisibility(View.GONE);
    } else {
      tvPlate.setVisibility(View.VISIBLE);
      tvPlate.setText(plate);
    }

    TextView tvDest = helper.getTextView(R.id.tvDestination);
    String dest = model.getShowDestinations();
    if (dest.isEmpty()) {
      tvDest.setVisibility(View.GONE);
    } else {
      tvDest.setVisibility(View.VISIBLE);
      tvDest.setText(dest);
    }

    TextView tv_consult_name = helper.getTextView(R.id.tv_consult_name);
    // The joiner's name line is hidden when no joining account name is set.
    if (model.joinAccountName.isEmpty()) {
      tv_consult_name.setVisibility(View.GONE);
    } else {
      tv_consult_name.setVisibility(View.VISIBLE);
      tv_consult_name.setText(model.getJoinAccountName());
    }

    RelativeLayout rl_status = (RelativeLayout) helper.getView(R.id.rl_status);
    TextView tv_status_msg = helper.getTextView(R.id.tv_status_msg);
    LinearLayout ll_query_detail = (LinearLayout) helper.getView(R.id.ll_query_detail);
    TextView tv_consult_action = helper.getTextView(R.id.tv_consult_action);

    if (model.status == 1) {//处于接入中的数据，显示接入、处理咨询，或者显示状态Item

      if (model.isDel()) {
        ll_query_detail.setVisibility(View.GONE);
        tv_consult_action.setVisibility(View.GONE);
        rl_status.setVisibility(View.VISIBLE);
        tv_status_msg.setText("该条信息已被门店删除");
      } else {
        ll_query_detail.setVisibility(View.VISIBLE);
        tv_consult_action.setVisibility(View.VISIBLE);
        rl_status.setVisibility(View.GONE);
        // The stored id falls back to an empty string when none is saved. The record's numeric
        // joinAccountId is turned into a string for comparison; a match means the current user
        // already holds the consultation and gets the handling label, anyone else gets the forced
        // intervention label.
        String uid = (String) SPUtils.get(Contact.UID, "");
        if (uid.equals(model.joinAccountId + "")) {
          tv_consult_action.setText("处理咨询");
        } else {
          tv_consult_action.setText("强制介入");
        }
      }
    } else {//已完成，只显示状态Item
      // Any status other than 1 counts as finished: the action and detail toggle are hidden and
      // only the status strip with a message is shown.
      ll_query_detail.setVisibility(View.GONE);
      tv_consult_action.setVisibility(View.GONE);
      rl_status.setVisibility(View.VISIBLE);
      if (model.isDel()) {
        tv_status_msg.setText("该条信息已被门店删除");
      } else {
        tv_status_msg.setText("咨询已完成，点击查看详情");
      }
    }

    LinearLayout ll_details = (LinearLayout) helper.getView(R.id.ll_details);
    ImageView iv_show_status = helper.getImageView(R.id.iv_show_status);
    // Old entry views are removed first because a recycled row view may still hold children added
    // while it showed another position.
    ll_details.removeAllViews();
    // Details appear only when this row is the stored expanded position, the record's
    // isShowDetails flag is set and its status is 1; e.g. with expandedPosition 3, a finished
    // record at row 3 stays collapsed.
    if (expandedPosition == position && model.isShowDetails && model.status == 1) {
      iv_show_status.setImageResource(R.drawable.user_up);
      ll_details.setVisibility(View.VISIBLE);
      for (BConsultDetails item : details) {
        // Each entry gets a freshly inflated view with no parent, so every rebind of the expanded
        // row inflates again for all entries.
        View detailsItem =
            LayoutInflater.from(mContext).inflate(R.layout.activity_b_consult_details_item, null);
        LinearLayout ll_item = (LinearLayout) detailsItem.findViewById(R.id.ll_item);
        ll_item.setBackgroundColor(Color.parseColor("#FAFAFA"));
        TextView tvType = (TextView) detailsItem.findViewById(R.id.tv_type);//介入事件
        tvType.setText(item.getJoinType());
        TextView tvName = (TextView) detailsItem.findViewById(R.id.tv_name);//操作人
        tvName.setText(item.getJoinAccountName());
        TextView tvTime = (TextView) detailsItem.findViewById(R.id.tv_time);//操作时间
        tvTime.setText(item.joinStartTime);
        ll_details.addView(detailsItem);
      }
    } else {
      iv_show_status.setImageResource(R.drawable.user_down);
      ll_details.setVisibility(View.GONE);
    }
  }
}
