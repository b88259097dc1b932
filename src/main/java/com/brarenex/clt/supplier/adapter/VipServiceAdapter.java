/*
 * Binds VIP service rows that show the current price next to the original price, which is struck
 * through, and reports row clicks through the base adapter's item-child listener.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.BuyService;

public class VipServiceAdapter extends BGARecyclerViewAdapter {

    public VipServiceAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_b_service_vip_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);

    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The model must be a BuyService instance.
        bindVipService(helper, position, (BuyService) model);
    }

    protected void bindVipService(BGAViewHolderHelper helper, int position, BuyService service) {
        helper.setText(R.id.tv_title, service.getName());
        // The current price comes from getPrice; the buy-service list formats getUnitPrice
        // instead.
        helper.setText(R.id.tvPrice, BuyService.doubleToString(service.getPrice()));
        TextView textView = helper.getTextView(R.id.tvOriginalPrice);
        // The spaces padded at both ends are part of the struck text: if doubleToString returns
        // "199", the string is " 199元 ", which is six characters long.
        String price = " "+BuyService.doubleToString(service.getOriginPrice())+"元 ";
        SpannableString spanString = new SpannableString(price);
        // The span covers index 0 through the full length, so the line runs over the padding and
        // the unit as well; SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing if text is inserted at
        // either end.
        spanString.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
    }
}
