/*
 * Binds PhotoCollect records into rows of a RecyclerView through the BGA base adapter. For each
 * row the base class calls fillData, which casts the model and hands it to bindItem.
 * setItemChildListener registers which child views report clicks. Each row shows the nickname,
 * brand, avatar and last update time, plus a follow state whose icon, label and text colour depend
 * on isCollect.
 */
package com.brarenex.clt.supplier.photo;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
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

public class PhotoFansAdapter extends BGARecyclerViewAdapter {

    /**
     * Base adapter hook. The model must be a PhotoCollect, or the cast throws ClassCastException.
     */
    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Object model) {
       this.bindItem(viewHolderHelper, position, (PhotoCollect) model);
    }

    public PhotoFansAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_photo_fans_u_item);
    }

    /**
     * The row container is registered for both click and long click, and rl_add for click only, so
     * events from these views reach the adapter's item-child listeners.
     */
    @Override
    protected void setItemChildListener(BGAViewHolderHelper bgaViewHolderHelper, int i) {
        bgaViewHolderHelper.setItemChildClickListener(R.id.ll_item);
        bgaViewHolderHelper.setItemChildLongClickListener(R.id.ll_item);
        bgaViewHolderHelper.setItemChildClickListener(R.id.rl_add);

    }

    protected void bindItem(BGAViewHolderHelper baseViewHolderHelper, int position, PhotoCollect photoFans) {

        baseViewHolderHelper.setText(R.id.tv_title, photoFans.nickName);
        baseViewHolderHelper.setText(R.id.tv_plate, photoFans.businessBrand);
        BGAImage.setImageLoader(new BGAUILImageLoader());

        BGAImageView momentAvatarImg = baseViewHolderHelper.getView(R.id.iv_item_moment_avatar);
        // An empty avatar URL shows the local placeholder drawable instead of starting an
        // ImageLoader request.
        if (photoFans.getAvatar().isEmpty()) {
            momentAvatarImg.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(photoFans.getAvatar(), momentAvatarImg, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        TextView timeShow = baseViewHolderHelper.getTextView(R.id.tv_collect_time);
        // Cleared first so a recycled row never keeps the previous item's time when this item's
        // updateTime is 0.
        timeShow.setText("");
        if (photoFans.getUpdateTime() != 0) {
                timeShow.setText(com.github.common.time.format.TimeFormatter.format(photoFans.getUpdateTime()));
        }



        ImageView collectIcon=(ImageView)baseViewHolderHelper.getView(R.id.iv_isCollect);

        TextView collectText=baseViewHolderHelper.getTextView(R.id.tv_isCollect);

       // The mutual state gets the collected icon, the first label and grey text. Otherwise the
       // row gets the add icon, the second label and blue text. Both branches set all three, so a
       // recycled row is fully reset.
       if (photoFans.isCollect()) {
            collectIcon.setImageResource(R.drawable.photo_fans_collect);
            collectText.setText("互粉");
           collectText.setTextColor(Color.parseColor("#999999"));
        } else {
            collectIcon.setImageResource(R.drawable.photo_fans_add);
            collectText.setText("关注");
            collectText.setTextColor(Color.parseColor("#189FFE"));
        }


    }
}
