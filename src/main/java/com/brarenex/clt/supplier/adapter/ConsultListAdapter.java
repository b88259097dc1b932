/*
 * Binds consultation records into list rows showing business logo, brand, names, update time,
 * content and optional date, plate and destination lines, then chooses between an action button
 * and a status strip. Unlike ConsultAdapter it has no expandable details and picks the action
 * label from whether any account has joined rather than from the logged-in user. Clicks on the
 * status strip and the action button are forwarded as item child clicks.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BConsult;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class ConsultListAdapter extends BGARecyclerViewAdapter {
  public ConsultListAdapter(RecyclerView recyclerView) {
    super(recyclerView, R.layout.activity_b_consult_list_item);
  }

  @Override protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
    bindItem(helper, position, (BConsult) item);
  }

  @Override protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
    helper.setItemChildClickListener(R.id.rl_status);
    helper.setItemChildClickListener(R.id.tv_consult_action);
  }

  /**
   * 绑定条目
   */
  protected void bindItem(BGAViewHolderHelper helper, int position, BConsult model) {
    ImageView iv_logo = (ImageView) helper.getView(R.id.iv_logo);
    // An empty logo string shows the placeholder drawable instead of loading an image; the getter
    // must not return null.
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
    if (model.startDate == null || model.startDate.isEmpty()) {
      tvOutDate.setVisibility(View.GONE);
    } else {
      tvOutDate.setVisibility(View.VISIBLE);
      tvOutDate.setText(model.getShowStartDate());//游玩日期
    }

    TextView tvPlate = helper.getTextView(R.id.tvPlate);
    String plate = model.getShowPlate();
    // getShowPlate must return a non-null string; an empty one hides the plate line, and the same
    // rule applies to destinations below.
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

    TextView tv_consult_action = helper.getTextView(R.id.tv_consult_action);
    RelativeLayout rl_status = (RelativeLayout) helper.getView(R.id.rl_status);
    TextView tv_status_msg = helper.getTextView(R.id.tv_status_msg);

    if (model.status == 1) {//处于接入中的数据，显示接入、处理咨询，或者显示状态Item

      // A deleted record hides the action and shows the deletion message, even while its status is
      // 1.
      if (model.isDel()) {
        tv_consult_action.setVisibility(View.GONE);
        rl_status.setVisibility(View.VISIBLE);
        tv_status_msg.setText("该条信息已被门店删除");
      } else {
        // The label depends only on joinAccountId: 0 gives the joining label, any other value,
        // e.g. 57, gives the handling label.
        tv_consult_action.setVisibility(View.VISIBLE);
        rl_status.setVisibility(View.GONE);
        if (model.joinAccountId == 0) {//该条状态为未接入
          tv_consult_action.setText("接入咨询");
        } else {
          tv_consult_action.setText("处理咨询");
        }
      }
    } else {//已完成，只显示状态Item
      // Any status other than 1 hides the action and shows only the status strip, with a deletion
      // or completion message.
      tv_consult_action.setVisibility(View.GONE);
      rl_status.setVisibility(View.VISIBLE);
      if (model.isDel()) {
        tv_status_msg.setText("该条信息已被门店删除");
      } else {
        tv_status_msg.setText("咨询已完成，点击查看详情");
      }
    }
  }
}
