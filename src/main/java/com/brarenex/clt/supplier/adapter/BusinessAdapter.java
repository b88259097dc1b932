/*
 * Binds supplier rows that show brand, phone and logo, and passes the business id of a tapped row
 * to an optional OnBusinessSelectListener. The plate text and the focus icon are hidden on every
 * bind.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Business;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class BusinessAdapter extends BGARecyclerViewAdapter {


    /**
     * Stays null until setListener is called, and taps are ignored while it is null.
     */
    private OnBusinessSelectListener listener = null;

    public BusinessAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_supplierlist_item);
    }

    public void setListener(OnBusinessSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The model must be a Business instance, or the cast throws.
        bindBusiness(helper, position, (Business) model);
    }

    protected void bindBusiness(BGAViewHolderHelper helper, int position, final Business business) {
        helper.setText(R.id.tv_title, business.brand);
        helper.setText(R.id.tv_tel, business.tel);
        TextView tv_plate = helper.getTextView(R.id.tv_plate);
        tv_plate.setVisibility(View.GONE);
        ImageView icon = helper.getImageView(R.id.iv_icon);
        // getLogo must be non-null; an empty logo shows the placeholder.
        if (business.getLogo().isEmpty()) {
            icon.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(business.getLogo(), icon, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        ImageView focus = helper.getView(R.id.iv_focus);
        focus.setVisibility(View.GONE);
        // The click handler is set directly on the row, not through the item-child mechanism, and
        // a new one replaces the old on each bind so a recycled row reports its current business.
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after binding still receives
                // taps.
                if (listener != null) {
                    listener.onBusinessSelected(business.id);
                }
            }
        });

    }

    public interface OnBusinessSelectListener {
        void onBusinessSelected(String businessId);
    }
}
