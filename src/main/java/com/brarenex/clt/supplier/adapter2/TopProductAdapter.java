/*
 * Renders a product leaderboard. renderTopProduct fills the title, supplier brand, product and
 * supplier images, a rank badge, and one count chosen by statType. setStatType changes both the
 * label in tv_top_style and which count is shown, so callers set it before rows are bound or
 * rebind afterwards. The row, the supplier icon and the supplier name are registered as separate
 * clickable children.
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
import com.brarenex.clt.supplier.bean.ProductTop;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

/**
 * 产品排行榜
 */
public class TopProductAdapter extends BGARecyclerViewAdapter<ProductTop> {

    /**
     * Defaults to the visit-count label; the same string is matched below to pick readCount.
     */
    private String statType = "访问数";

    public TopProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_rank_product_item);
    }

    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);
        helper.setItemChildClickListener(R.id.iv_supplier_icon);
        helper.setItemChildClickListener(R.id.tv_supplier);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ProductTop model) {
        renderTopProduct(helper, position, model);
    }

    public void setStatType(String statType){
        this.statType = statType;
    }

    protected void renderTopProduct(BGAViewHolderHelper helper, int position, ProductTop model) {
        ImageView iv_product = helper.getImageView(R.id.iv_product);
        helper.setText(R.id.tv_title, model.title);
        ImageView iv_supplier_icon = helper.getImageView(R.id.iv_supplier_icon);
        helper.setText(R.id.tv_supplier, model.businessBrand);

        ImageView iv_top = helper.getImageView(R.id.iv_top);
        TextView tv_top = helper.getTextView(R.id.tv_top);

        helper.setText(R.id.tv_top_style, this.statType);
        TextView tv_top_acount = helper.getTextView(R.id.tv_top_acount);

        // Null and empty URLs are both handled: the product falls back to the loading drawable and
        // the supplier to the default user icon.
        if (model.thumbImgUrl == null || model.thumbImgUrl.isEmpty())
            iv_product.setImageResource(R.drawable.loading_img);
        else
            ImageLoader.getInstance().displayImage(model.getThumbImgUrl(), iv_product, ImageLoaderOptions.getDisplayImageOptionsoptions());
        if (model.businessLogo == null || model.businessLogo.isEmpty())
            iv_supplier_icon.setImageResource(R.drawable.base_user_icon);
        else
            ImageLoader.getInstance().displayImage(model.getBusinessLogo(), iv_supplier_icon, ImageLoaderOptions.getDisplayImageOptionsoptions());

        // 前三名显示奖牌图标，其余显示名次数字
        tv_top.setVisibility(View.INVISIBLE);
        // Both views are reset before branching because a recycled row may last have shown a
        // number; INVISIBLE keeps the hidden view's space, so badge and number line up.
        iv_top.setVisibility(View.VISIBLE);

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
            // From the fourth rank on, a one-based number is drawn on the badge background; for
            // example, position 3 shows "4".
            tv_top.setText((position + 1) + "");
        }
        // The literal labels must match exactly; any statType other than the visit or share label
        // shows collectCount.
        if ("访问数".equals(this.statType)) {
            tv_top_acount.setText(model.readCount);
        } else if ("分享数".equals(this.statType)) {
            tv_top_acount.setText(model.shareCount);
        } else {
            tv_top_acount.setText(model.collectCount);
        }
    }
}
