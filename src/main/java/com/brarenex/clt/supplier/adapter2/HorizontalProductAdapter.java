/*
 * Binds products into a horizontal row layout showing image, title, price, update time and an
 * optional follow label. Each bind records its view holder in a list. updateCollectState later
 * scans that list to relabel one row's follow text in place, without a rebind. Holders stay in the
 * list until clearHelpers empties it. The constructor's flag decides once whether the follow label
 * is shown at all.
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
import com.brarenex.clt.supplier.bean.BaseProduct;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向展示商品的adapter
 */
public class HorizontalProductAdapter extends BGARecyclerViewAdapter {
    /**
     * Fixed at construction; each bind sets tvCollect to VISIBLE or GONE from it, while the label
     * text is written either way.
     */
    private boolean showCollect = false;
    /**
     * Distinct holders in first-bind order; only bindProduct adds to it and only clearHelpers
     * removes entries.
     */
    private List<BGAViewHolderHelper>helpers = new ArrayList<>();

    public HorizontalProductAdapter(RecyclerView recyclerView, boolean showCollect) {
        super(recyclerView, R.layout.activity_base_product_horizontal_item);
        this.showCollect = showCollect;
    }

    public void clearHelpers(){
        if (helpers.size() > 0){
            helpers.clear();
        }
    }

    /**
     * Finds the row whose product id matches and relabels its follow button. Returns without
     * change when no item matches. Only view holders now showing that item's data index are
     * relabelled.
     */
    public void updateCollectState(boolean isCollect,BaseProduct product){
        // Linear scan by id: with ids [7, 9, 12] and product id 9 the loop stops at pos 1, and pos
        // stays -1 when none match.
        int pos = -1;
        for (int i=0;i < getData().size();++i){
            if (((BaseProduct) getData().get(i)).getId() == product.getId()){
                pos = i;
                break;
            }
        }
        if (pos == -1){
            return;
        }
        // A holder's current position, not the position at which it was recorded, decides the
        // match, so a recycled holder now showing another row is skipped.
        for (BGAViewHolderHelper h : helpers){
            if (h.getPosition() != pos){
                continue;
            }
            TextView collect = h.getTextView(R.id.tvCollect);
            if (isCollect){
                collect.setText("已关注");
            }else{
                collect.setText("+关注");
            }
        }
    }


    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvCollect);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindProduct(helper, position, (BaseProduct) model);
    }


    protected void bindProduct(BGAViewHolderHelper helper, int position, BaseProduct product){
        TextView collect = helper.getTextView(R.id.tvCollect);
        if (product.isCollect()){
            collect.setText("已关注");
        }else{
            collect.setText("+关注");
        }
        // contains keeps each holder in the list once, even when a recycled holder is bound again.
        if (!helpers.contains(helper)){
            helpers.add(helper);
        }
        if (showCollect){
            collect.setVisibility(View.VISIBLE);
        }else{
            collect.setVisibility(View.GONE);
        }
        ImageView iconView = helper.getImageView(R.id.ivProduct);
        String imageUrl = product.getThumbImgUrl();
        // An empty URL shows the placeholder drawable instead of starting a load.
        if (imageUrl.isEmpty()){
            iconView.setImageResource(R.drawable.loading_img);
        }else{
            ImageLoader.getInstance().displayImage(imageUrl,iconView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        TextView titleView = helper.getTextView(R.id.tvTitle);
        titleView.setText(product.getTitle());

        TextView priceView = helper.getTextView(R.id.tvPrice);
        priceView.setText(BaseProduct.doubleToString(Double.valueOf(product.startPrice)));

        TextView updateTimeView = helper.getTextView(R.id.tvUpdateTime);
        String time = com.github.common.time.format.TimeFormatter.format(product.getUpdateTime());
        updateTimeView.setText(time);
    }
}
