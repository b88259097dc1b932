/*
 * Binds site choices as toggle buttons, and each bind sets the checked state, background and text
 * color from the site's isSelect flag. Taps reach the owner through the item-child listener, and
 * the adapter does not change the flag itself.
 */
package com.brarenex.clt.supplier.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.widget.ToggleButton;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Site;

public class SiteAdapter2 extends BGARecyclerViewAdapter {

    public SiteAdapter2(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_u_subscribe_stroe_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.tb_site_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The model must be a Site instance.
        bindSite(helper, position, (Site) model);
    }

    protected void bindSite(BGAViewHolderHelper helper, int position, Site site) {
        ToggleButton button = (ToggleButton) helper.getView(R.id.tb_site_item);
        button.setText(site.name);
        // The same name is set as on-text and off-text, so the label stays the same whether the
        // button is checked or not.
        button.setTextOn(site.name);
        button.setTextOff(site.name);
        // The checked state and the normal typeface are reset first, so a recycled button keeps
        // nothing from its previous row.
        button.setChecked(false);
        button.setTypeface(null, Typeface.NORMAL);

        // Only isSelect decides the look: selected rows get the selected background with white
        // text, and all others get the normal background with dark grey text.
        if (site.isSelect()) {
            button.setChecked(true);
            button.setBackgroundResource(R.drawable.u_p_c_section_bg_selected);
            button.setTextColor(Color.parseColor("#ffffff"));
        } else {
            button.setChecked(false);
            button.setBackgroundResource(R.drawable.u_p_c_section_bg_normal);
            button.setTextColor(Color.parseColor("#333333"));
        }

    }
}
