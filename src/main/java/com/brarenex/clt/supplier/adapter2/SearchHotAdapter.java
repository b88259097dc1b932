/*
 * Binds hot-search entries to ranked rows. renderHot writes the rank from the row position, then
 * uses isMajor to show either the bare keyword or the product block. It fills the product fields
 * in both cases, even when they are hidden. The whole item layout is registered as a clickable
 * child for the base adapter's callbacks.
 */
package com.brarenex.clt.supplier.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.SearchHot;

/**
 * 热门搜索
 */
public class SearchHotAdapter extends BGARecyclerViewAdapter<SearchHot> {

    public SearchHotAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_search_hot_item);
    }

    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, SearchHot model) {
        renderHot(helper, position,model);
    }

    protected void renderHot(BGAViewHolderHelper helper, int position,SearchHot model) {
        TextView tv_keyword =  helper.getTextView(R.id.tv_keyword);
        tv_keyword.setText(model.keyword);
        //排名
        TextView tv_position = helper.getTextView(R.id.tv_position);
        // The rank is one-based: position 0 shows "1" and position 9 shows "10".
        tv_position.setText((position + 1) + "");
        //产品信息
        LinearLayout productLayout = (LinearLayout) helper.getView(R.id.productLayout);
        //根据产品信息判定显示关键词还是产品详情
        if (model.isMajor()) {
            productLayout.setVisibility(View.GONE);
            tv_keyword.setVisibility(View.VISIBLE);
            tv_position.setTextColor(Color.parseColor("#FF9505"));
        } else {
            productLayout.setVisibility(View.VISIBLE);
            tv_keyword.setVisibility(View.GONE);
            tv_position.setTextColor(Color.parseColor("#BFBFBF"));
        }
        //标题
        helper.getTextView(R.id.tvProductTitle).setText(model.productTitle);
        //描述
        helper.getTextView(R.id.tvSupplierBrand).setText(model.businessBrand+" | "+model.destinationName);
        //目的地
        helper.getTextView(R.id.tvDestinationName).setText(model.destinationName);
    }
}
