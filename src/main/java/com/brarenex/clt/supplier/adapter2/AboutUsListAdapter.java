/*
 * Fills each row with a title, content text and a local drawable icon taken from a ContectList
 * item. Only the content text view is registered for item-child clicks, so taps elsewhere in the
 * row are not reported that way.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.ContectList;

public class AboutUsListAdapter extends BGARecyclerViewAdapter<ContectList> {
    public AboutUsListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_about_us_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.tv_content);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ContectList model) {
        bindContact(helper, position, model);
    }

    protected void bindContact(BGAViewHolderHelper helper, int position, ContectList model) {
        helper.setText(R.id.tv_title, model.getShowType());
        helper.setText(R.id.tv_content, model.getContent());
        // The icon comes from an int resource id passed to setImageResource, not from a URL load.
        helper.getImageView(R.id.iv_icon).setImageResource(model.getShowDrawableIcon());
    }
}
