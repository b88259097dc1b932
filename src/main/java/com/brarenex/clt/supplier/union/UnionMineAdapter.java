/*
 * Binds Union entries to list rows that show the viewer's join status instead of the union status.
 * bindUnion loads the logo or the default icon, then fills the name, join status, details and
 * creation time. It highlights the status only when joinStatus is 3. Clicks on the row and on
 * tvQuery go through the base adapter's item-child click listener.
 */
package com.brarenex.clt.supplier.union;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.union.Union;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class UnionMineAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // Every model in this adapter's data must be a Union, or this cast throws.
        this.bindUnion(helper, position, (Union)model);
    }

    public UnionMineAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_union_mine_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvQuery);
    }

    protected void bindUnion(BGAViewHolderHelper helper, int position, Union union) {
        BGAImageView ivLogo = helper.getView(R.id.ivLogo);
        String url = union.getLogo();
        // An empty URL uses the bundled default icon and skips the image loader.
        if (url.isEmpty()) {
            ivLogo.setImageResource(R.drawable.base_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(url, ivLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        // 工会名称
        helper.setText(R.id.tvName, union.getName());
        // 加入工会状态
        TextView tvStatus = helper.getTextView(R.id.tvStatus);
        tvStatus.setText(union.getJoinStatusStr());
        // Both branches set the color because rows are recycled. joinStatus 3 gets #0075FF and
        // every other value gets #666666.
        if (union.joinStatus == 3) {
            tvStatus.setTextColor(Color.parseColor("#0075FF"));
        }
        else {
            tvStatus.setTextColor(Color.parseColor("#666666"));
        }
        // 详情
        helper.setText(R.id.tvDetails, union.getDetail());
        // 创建时间
        helper.setText(R.id.tvCreateTime, union.getCreateTime());
    }
}
