/*
 * Lists product departure dates: each row of the stage layout shows one ProductStage's start date
 * as text.
 */
package com.brarenex.clt.supplier.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.ProductStage;

/**
 * 产品出发日期
 *
 */
public class ProductStageAdapter extends BGARecyclerViewAdapter<ProductStage> {

    public ProductStageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_product_setout_item);
    }

    /**
     * Left empty, so no child view in these rows is registered for clicks.
     */
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ProductStage model) {
        renderStage(helper, position, model);
    }

    /**
     * The start date is shown exactly as the model returns it; no formatting happens here.
     */
    protected void renderStage(BGAViewHolderHelper helper, int position, ProductStage model) {
        helper.setText(R.id.text, model.getStartDate());
    }
}
