/*
 * Binds PhotoCollect records into followed-account rows through the BGA base adapter, using the
 * same fillData-to-bindItem flow as the fans list. Rows show nickname, brand, avatar and update
 * time, plus totalNum and tweetTotalNum, each after a fixed text prefix.
 */
package com.brarenex.clt.supplier.photo;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.PhotoCollect;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class PhotoFocusAdapter extends BGARecyclerViewAdapter {

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Object model) {
        this.bindItem(viewHolderHelper, position, (PhotoCollect) model);
    }

    public PhotoFocusAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_photo_focus_u_item);
    }

    /**
     * Only ll_item is registered, for both click and long click. Unlike the fans row, there is no
     * second clickable child.
     */
    @Override
    protected void setItemChildListener(BGAViewHolderHelper bgaViewHolderHelper, int i) {
        bgaViewHolderHelper.setItemChildClickListener(R.id.ll_item);
        bgaViewHolderHelper.setItemChildLongClickListener(R.id.ll_item);

    }

    protected void bindItem(BGAViewHolderHelper baseViewHolderHelper, int position, PhotoCollect collect) {

        baseViewHolderHelper.setText(R.id.tv_title, collect.nickName);
        // The count is appended by string concatenation, so a totalNum of 12 shows as the prefix,
        // a space and 12.
        baseViewHolderHelper.setText(R.id.tv_totalNum, "相册 "+collect.totalNum);
        baseViewHolderHelper.setText(R.id.tv_tweetTotalNum, "推文 "+collect.tweetTotalNum);
        baseViewHolderHelper.setText(R.id.tv_plate, collect.businessBrand);
        BGAImage.setImageLoader(new BGAUILImageLoader());

        BGAImageView momentAvatarImg = baseViewHolderHelper.getView(R.id.iv_item_moment_avatar);
        // An empty URL falls back to the placeholder drawable rather than asking ImageLoader to
        // load it.
        if (collect.getAvatar().isEmpty()) {
            momentAvatarImg.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(collect.getAvatar(), momentAvatarImg, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        TextView timeShow = baseViewHolderHelper.getTextView(R.id.tv_collect_time);
        // Reset before the check, so a zero updateTime leaves the field blank on a recycled row.
        timeShow.setText("");
        if (collect.getUpdateTime() != 0) {
            timeShow.setText(com.github.common.time.format.TimeFormatter.format(collect.getUpdateTime()));
        }



    }
}
