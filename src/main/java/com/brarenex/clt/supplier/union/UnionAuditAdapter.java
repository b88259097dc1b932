/*
 * Binds Union entries to list rows that carry agree and refuse buttons. bindUnion shows the logo,
 * name, status text, details and creation time. It reveals the button layout only when status is
 * 2. Clicks on the row and on both buttons go through the base adapter's item-child click
 * listener.
 */
package com.brarenex.clt.supplier.union;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.union.Union;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class UnionAuditAdapter  extends BGARecyclerViewAdapter {

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // Every model in this adapter's data must be a Union, or this cast throws.
        this.bindUnion(helper, position, (Union)model);
    }

    public UnionAuditAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_union_audit_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvAgree);
        helper.setItemChildClickListener(R.id.tvRefused);
    }

    protected void bindUnion(BGAViewHolderHelper helper, int position, Union union) {
        String url = union.getLogo();
        BGAImageView ivLogo = helper.getView(R.id.ivLogo);
        // An empty logo URL falls back to the bundled default icon instead of calling the image
        // loader.
        if (url.isEmpty()) {
            ivLogo.setImageResource(R.drawable.base_user_icon);
        }
        else {
            // The display options come from ImageLoaderOptions, the same source UnionMineAdapter
            // uses.
            ImageLoader.getInstance().displayImage(url, ivLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        // 工会名称
        helper.setText(R.id.tvName, union.getName());
        // 工会状态
        TextView tvStatus = helper.getTextView(R.id.tvStatus);
        tvStatus.setText(union.getStatusStr());
        // 详情
        helper.setText(R.id.tvDetails, union.getDetail());
        // 创建时间
        helper.setText(R.id.tvCreateTime, "创建时间：" + union.getCreateTime());

        RelativeLayout btnLayout = helper.getView(R.id.btnLayout);
        // Both branches set the color and the visibility, so a recycled row from a status-2 item
        // does not keep its buttons. For example, status 2 shows the buttons in #0075FF styling,
        // while status 1 or 3 hides them.
        if (union.status == 2) {
            tvStatus.setTextColor(Color.parseColor("#0075FF"));
            btnLayout.setVisibility(View.VISIBLE);
        }
        else {
            tvStatus.setTextColor(Color.parseColor("#666666"));
            btnLayout.setVisibility(View.GONE);
        }
    }
}
