/*
 * Binds Site items to toggle buttons whose checked state mirrors ScreeningReleaseSite. Checking a
 * button asks addLableToMax to add the site. When that is refused, the button is unchecked again
 * and a toast shows. Unchecking a button removes the site by id. SiteSelectionListener is told
 * after each change.
 */
package com.brarenex.clt.supplier.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.utils.ScreeningReleaseSite;
import com.brarenex.clt.supplier.utils.ToastManager;

public class SiteAdapter extends BGARecyclerViewAdapter {

    private SiteSelectionListener listener;

    public SiteAdapter(RecyclerView recyclerView) {

        super(recyclerView, R.layout.activity_u_subscribe_stroe_item);
        listener = null;
    }

    /**
     * May stay null; the toggle handler checks before calling it.
     */
    public void setSelectionListener(SiteSelectionListener listener) { this.listener = listener;}
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindSite(helper,position,(Site) model);
    }

    protected void  bindSite(BGAViewHolderHelper helper, final int position, final Site site) {
        final ToggleButton toggleButton = helper.getView(R.id.tb_site_item);
        // The same text is used for on, off and normal, so toggling changes only the colors, not
        // the label.
        toggleButton.setText(site.name);
        toggleButton.setTextOn(site.name);
        toggleButton.setTextOff(site.name);
        toggleButton.setTypeface(null, Typeface.NORMAL);
        // Detaching the previous handler first keeps the setChecked calls below, on a recycled
        // button, from firing another row's handler and changing the selection store.
        toggleButton.setOnCheckedChangeListener(null);

        // The button's initial state comes from the store, not from the view, so a recycled button
        // always matches its current site.
        if (ScreeningReleaseSite.getInstance().isSelectSite(site.id)) {
            //设置toggleButton选中状态
            toggleButton.setChecked(true);
            toggleButton.setBackgroundResource(R.drawable.u_p_c_section_bg_selected);
            toggleButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            //设置toggleButton选中状态
            toggleButton.setChecked(false);
            toggleButton.setBackgroundResource(R.drawable.u_p_c_section_bg_normal);
            toggleButton.setTextColor(Color.parseColor("#333333"));
        }

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Restyles before touching the store, so the button reflects the tap even if the
                // add is then refused.
                toggleButton.setBackgroundResource(isChecked ? R.drawable.u_p_c_section_bg_selected : R.drawable.u_p_c_section_bg_normal);
                toggleButton.setTextColor(Color.parseColor(isChecked ? "#ffffff" : "#333333"));
                if(isChecked) {
                    // When the add is refused, setChecked(false) runs while this handler is still
                    // attached. That re-enters it with isChecked false, which calls
                    // removeLable(site.id) and notifies the listener before the outer call
                    // notifies it again.
                    if(ScreeningReleaseSite.getInstance().addLableToMax(position, site) == false) {
                        ToastManager.showShortText(mContext, "已达可选站点最大数");
                        toggleButton.setChecked(false);
                        toggleButton.setBackgroundResource(R.drawable.u_p_c_section_bg_normal);
                        toggleButton.setTextColor(Color.parseColor("#333333"));
                    }
                } else {
                    ScreeningReleaseSite.getInstance().removeLable(site.id);
                }
                // Fires after every change, including a refused add.
                if(listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
    }

    public interface SiteSelectionListener {
        void onSelectionChanged();
    }
}
