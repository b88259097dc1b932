/*
 * Shows BaseCard swap records in rows whose two labels change with a swap type. bindCard reads the
 * swapType field on every bind. Rows already on screen keep their old content after setSwapType
 * until the adapter rebinds them.
 */
package com.brarenex.clt.supplier.adapter.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.card.BaseCard;

public class CardSwapListAdapter extends BGARecyclerViewAdapter<BaseCard> {
    /**
     * Any value other than "history" or "company", including "position", falls through to the
     * position layout.
     */
    private String swapType="history";
    public CardSwapListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_card_swap_list_item);
    }

    /**
     * 设置类型history,company,position
     */
    public void setSwapType(String swapType) {
        this.swapType = swapType;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {

        helper.setItemChildClickListener(R.id.itemLayout);//点击
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, BaseCard model) {
        bindCard(helper, position, model);
    }

    /**
     * Example: for a card named N at company C, "history" shows N and makes the unit view
     * INVISIBLE, so it keeps its space. "company" shows C with N in the unit view, and any other
     * type shows the position string with N.
     */
    protected void bindCard(BGAViewHolderHelper helper, int position, BaseCard model) {
        TextView tvSwapType=helper.getTextView(R.id.tvSwapType);
        TextView tvDate=helper.getTextView(R.id.tvSwapTime);
        tvDate.setText(model.getSwapTime());

        TextView tvUnit=helper.getTextView(R.id.tvUnit);

        if("history".equals(swapType)){
            tvSwapType.setText(model.getName());
            tvUnit.setVisibility(View.INVISIBLE);
        }else if("company".equals(swapType)){
            tvSwapType.setText(model.getCompany());
            tvUnit.setVisibility(View.VISIBLE);
            tvUnit.setText(model.getName());
        }else{
            tvSwapType.setText(model.getPositionStr());
            tvUnit.setVisibility(View.VISIBLE);
            tvUnit.setText(model.getName());
        }

    }

}
