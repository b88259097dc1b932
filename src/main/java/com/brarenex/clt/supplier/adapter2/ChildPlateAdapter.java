/*
 * Shows the categories of one brand, each able to expand into a nested list of destinations that
 * can be ticked. Each bind creates a DestinationPlateAdapter over the category's children and
 * shows or hides it from expandedMap, keyed by row position. Expansion is flipped from outside
 * through toggleItem, which BrandPlateAdapter calls when a category row is clicked. A destination
 * click flips that destination's selected flag, refreshes the destination list and asks the
 * delegate to recheck selection status.
 */
package com.brarenex.clt.supplier.adapter2;

import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Destination;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.viewinterface.g.IGSelectPlateDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选品类板块简单适配器
 */
public class ChildPlateAdapter extends BGARecyclerViewAdapter {

    /**
     * Expansion flag per position, filled in lazily at bind time; every adapter instance starts
     * with an empty map.
     */
    private Map<Integer, Boolean> expandedMap = new HashMap<>();
    public IGSelectPlateDelegate delegate = null;

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        renderChild(helper, position, (UChild) model);
    }

    public ChildPlateAdapter(RecyclerView recyclerView) {
        // Reuses the brand row layout, which must therefore provide tvBrand, ivLable, rvBrandItem
        // and itemLayout.
        super(recyclerView, R.layout.activity_g_select_plate_brand_item);
    }

    public void setDelegate(IGSelectPlateDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 切换子孙节点的展开状态
     */
    public void toggleItem(int position) {
        // The position must have been bound, or unboxing the missing value throws
        // NullPointerException; other rows keep their state, so several categories can be open at
        // once.
        boolean state = expandedMap.get(position);
        expandedMap.put(position, !state);
        notifyDataSetChanged();
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int viewType) {
        viewHolderHelper.setItemChildClickListener(R.id.itemLayout);
    }

    protected void renderChild(BGAViewHolderHelper helper, final int position, final UChild item) {

        final TextView tvBrand = helper.getTextView(R.id.tvBrand);
        tvBrand.setText(item.getChildName());

        // Adds a collapsed default for a row that has no entry yet.
        if (!expandedMap.containsKey(position)) {
            expandedMap.put(position, false);
        }

        final ImageView ivLable = helper.getImageView(R.id.ivLable);
        RecyclerView rvBrandItem = (RecyclerView) helper.getView(R.id.rvBrandItem);
        rvBrandItem.setItemAnimator(new DefaultItemAnimator());
        rvBrandItem.setLayoutManager(new LinearLayoutManager(mContext));
        // The destination adapter gets no delegate; its clicks reach this adapter's delegate
        // through the listener below.
        final DestinationPlateAdapter destinationAdapter = new DestinationPlateAdapter(rvBrandItem);
        rvBrandItem.setAdapter(destinationAdapter);
        destinationAdapter.setData(item.getChildren());

        if (expandedMap.get(position)) {
            tvBrand.setTextColor(Color.parseColor("#0075FF"));
            ivLable.setImageResource(R.drawable.b_release_plate_group_up);
            rvBrandItem.setVisibility(View.VISIBLE);
        } else {
            tvBrand.setTextColor(Color.parseColor("#333333"));
            ivLable.setImageResource(R.drawable.b_release_plate_group_down);
            rvBrandItem.setVisibility(View.GONE);
        }

        destinationAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int childPosition) {
                List<Destination> data = destinationAdapter.getData();
                Destination destination = data.get(childPosition);

                // setData with the updated list rebinds the rows so the ticks match the new flags.
                if (childView.getId() == R.id.itemLayout) {
                    List<Destination> list = markDestinationSelected(data, destination);
                    destinationAdapter.setData(list);
                }
                if (delegate != null) {
                    delegate.checkSelectPlateStatus();
                }
            }
        });
    }

    /**
     * Flips every entry whose getId() equals the clicked destination's to the inverse of its flag
     * before the click, and returns a new list of the same objects. The flag is set on each
     * Destination object itself, and BrandPlateAdapter.markChildSelected reads these flags through
     * UChild.getChildren().
     */
    private List<Destination> markDestinationSelected(List<Destination> data, Destination destination){
        List<Destination> destinations = new ArrayList<>();
        for (Destination current : data) {
            if(current.getId() == destination.getId()){
                current.setSelected(!destination.isSelected());
            }

            destinations.add(current);
        }
        return destinations;
    }
}
