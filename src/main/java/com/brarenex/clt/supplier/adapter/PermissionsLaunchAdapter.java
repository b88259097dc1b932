/*
 * Lists Banner records in activity_b_permissions_launch_item rows. Unlike PermissionsBannerAdapter
 * there is no title, so a row is just image, date range and link-type text. fillData casts each
 * model to Banner and fillLaunchItem fills the views; editLayout is registered as a clickable
 * child.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Banner;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class PermissionsLaunchAdapter extends BGARecyclerViewAdapter {

    public PermissionsLaunchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_b_permissions_launch_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        fillLaunchItem(helper,position,(Banner)model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.editLayout);
    }

    protected void fillLaunchItem(BGAViewHolderHelper helper, int position, Banner model) {
        ImageView ivBanner=helper.getImageView(R.id.ivBanner);
        // An empty image URL shows the loading_img drawable without starting a load; setting it
        // explicitly also replaces a picture left on a recycled row by an earlier banner.
        if (model.getImgUrl().isEmpty()){
            ivBanner.setImageResource(R.drawable.loading_img);
        }else {
            ImageLoader.getInstance().displayImage(model.getImgUrl(), ivBanner, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        helper.setText(R.id.tvTime,model.startDate+"至"+model.endDate);
        helper.setText(R.id.tvStatus,model.getShowLinkType());
    }
}
