/*
 * Binds each Fans record into an activity_b_fans_item row through the BGA base adapter. fillData
 * casts the model and hands it to fillFansItem, which writes nickname, phone, brand, avatar and
 * formatted collect time into the row. setItemChildListener registers both click and long-click on
 * ll_item, so the whole row reports either gesture to the host's item-child listeners.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Fans;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class FansAdapter extends BGARecyclerViewAdapter {

    public FansAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_b_fans_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The cast expects every model in this adapter's data to be a Fans; any other type throws
        // ClassCastException here.
        fillFansItem(helper, position, (Fans) model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
        helper.setItemChildLongClickListener(R.id.ll_item);
    }

    protected void fillFansItem(BGAViewHolderHelper helper, int position, Fans model) {
        helper.setText(R.id.tv_title, model.nickName);
        helper.setText(R.id.tv_tel, model.phone);
        helper.setText(R.id.tv_plate, model.brand);
        ImageView iv = helper.getImageView(R.id.iv_icon);
        // An empty avatar string shows the loading_img placeholder instead of starting a load, and
        // setting it in this branch also replaces an image left on a recycled row.
        if (model.getAvatar().isEmpty()) {
            iv.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(model.getAvatar(), iv, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        TextView collectTime = helper.getTextView(R.id.tv_collect_time);
        collectTime.setText(com.github.common.time.format.TimeFormatter.format(model.getCollectTime()));
    }
}
