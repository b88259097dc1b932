/*
 * Lists Banner records in activity_b_permissions_banner_item rows, each showing a board name, an
 * image, a date range and link-type text. The boardParentId given to the constructor is kept for
 * the adapter's lifetime, and each banner uses it to choose which board name becomes the row
 * title. Taps on editLayout are forwarded as item-child clicks.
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

public class PermissionsBannerAdapter extends BGARecyclerViewAdapter {

    private String boardParentId = "";

    public PermissionsBannerAdapter(RecyclerView recyclerView,String boardParentId) {
        super(recyclerView, R.layout.activity_b_permissions_banner_item);
        this.boardParentId=boardParentId;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        fillBannerItem(helper,position,(Banner)model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.editLayout);
    }

    protected void fillBannerItem(BGAViewHolderHelper helper, int position, Banner model) {
        helper.setText(R.id.tvTitle,model.getBoardNameByBoardParentId(boardParentId));
        ImageView ivBanner=helper.getImageView(R.id.ivBanner);
        // An empty image URL shows the loading_img placeholder rather than starting a load;
        // setting it here also clears an image left on a recycled row.
        if (model.getImgUrl().isEmpty()){
            ivBanner.setImageResource(R.drawable.loading_img);
        }else {
            ImageLoader.getInstance().displayImage(model.getImgUrl(), ivBanner, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        helper.setText(R.id.tvTime,model.startDate+"至"+model.endDate);
        helper.setText(R.id.tvStatus,model.getShowLinkType());
    }
}
