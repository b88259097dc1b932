/*
 * Shows subscribable stores as toggle buttons. renderSite resets each recycled button to its
 * unchecked look, then installs a listener that restyles the button on toggle and passes the Site
 * to the OnSiteClickListener. Checked state is not kept per item, so every bind shows the store
 * unchecked.
 */
package com.brarenex.clt.supplier.adapter2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Site;

/**
 * 订阅门店列表
 *
 */
public class SiteAdapter extends BGARecyclerViewAdapter<Site> {

    public SiteAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_u_subscribe_stroe_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, final int position, final Site model) {
        renderSite(helper, position,model);
    }

    protected void renderSite(BGAViewHolderHelper helper, final int position,final Site model) {
        final ToggleButton btn = (ToggleButton) helper.getView(R.id.tb_site_item);
        // Setting the current, on and off texts to the same name keeps the label unchanged when
        // the button toggles.
        btn.setText(model.name);
        btn.setTextOn(model.name);
        btn.setTextOff(model.name);
        // The old listener is removed before setChecked(false), so resetting a recycled button
        // does not fire a change event for the item it showed before.
        btn.setOnCheckedChangeListener(null);
        btn.setChecked(false);
        btn.setBackgroundResource(R.drawable.u_p_c_section_bg_normal);
        btn.setTextColor(Color.parseColor("#333333"));
        btn.setTypeface(null, Typeface.NORMAL);
        btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
                btn.setBackgroundResource(ischeck ? R.drawable.u_p_c_section_bg_selected : R.drawable.u_p_c_section_bg_normal);
                int textColor = ischeck ? Color.parseColor("#ffffff") : Color.parseColor("#333333");
                btn.setTextColor(textColor);
                // The listener is called on both checking and unchecking, with the same Site and
                // no state flag.
                if (listener != null) {
                    listener.onSiteSelected(model);
                }
            }
        });
    }

    private OnSiteClickListener listener = null;

    public void setListener(OnSiteClickListener listener) {
        this.listener = listener;
    }

    public interface OnSiteClickListener {
        void onSiteSelected(Site site);
    }
}
