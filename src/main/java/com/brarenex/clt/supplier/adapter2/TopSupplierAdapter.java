/*
 * Renders a supplier leaderboard. renderTopSupplier shows the brand, the logo, a rank badge and
 * one count selected by statType, which also becomes the label in tv_top_style. The whole row is
 * the only clickable child, and setStatType does not rebind rows by itself.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.SupplierTop;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

/**
 * 供应商排行榜
 *
 */
public class TopSupplierAdapter extends BGARecyclerViewAdapter<SupplierTop> {

    /**
     * Starts as the visit-count label, so visitCount is shown until setStatType changes it.
     */
    private String statType = "访问数";

    public TopSupplierAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_rank_supplier_item);
    }

    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, SupplierTop model) {
        renderTopSupplier(helper, position,model);
    }

    public void setStatType(String statType){
        this.statType = statType;
    }

    protected void renderTopSupplier(BGAViewHolderHelper helper, int position, SupplierTop model) {
        ImageView logo = (ImageView)helper.getView(R.id.iv_logo);
        helper.setText(R.id.tv_supplier, model.brand);
        ImageView iv_top = helper.getImageView(R.id.iv_top);
        TextView tv_top = helper.getTextView(R.id.tv_top);

        helper.setText(R.id.tv_top_style, this.statType);
        TextView tv_top_acount = helper.getTextView(R.id.tv_top_acount);

        //logo
        if (model.logo == null || model.logo.isEmpty())
            logo.setImageResource(R.drawable.loading_img);
        else
            ImageLoader.getInstance().displayImage(model.getLogo(), logo, ImageLoaderOptions.getDisplayImageOptionsoptions());

        // The medal image is shown by default; without this reset, a recycled row from rank four
        // or lower would still show its number.
        tv_top.setVisibility(View.INVISIBLE);
        iv_top.setVisibility(View.VISIBLE);

        // Positions 0 to 2 use the three medal drawables; from position 3 on, the rank is drawn as
        // text, so position 3 reads "4".
        if (position == 0) {
            iv_top.setImageResource(R.drawable.g_top_one);
        } else if (position == 1) {
            iv_top.setImageResource(R.drawable.g_top_two);
        } else if (position == 2) {
            iv_top.setImageResource(R.drawable.g_top_three);
        } else {
            tv_top.setVisibility(View.VISIBLE);
            iv_top.setVisibility(View.INVISIBLE);
            tv_top.setBackgroundResource(R.drawable.g_top_bg);
            tv_top.setText((position + 1) + "");
        }

        // Only the visit-count label selects visitCount; every other value, including the share
        // label used by the product ranking, shows collectCount.
        if ("访问数".equals(this.statType)) {
          tv_top_acount.setText(model.visitCount);
        } else {
          tv_top_acount.setText(model.collectCount);
        }
    }
}
