/*
 * Shows a list of brands where each row can expand into a nested list of categories, and records
 * selections made in that nested list. Each bind builds a fresh ChildPlateAdapter from the brand's
 * child list, hands it the shared delegate, and shows or hides that list according to expandedMap,
 * which is keyed by row position. A click on a category row flips its selection, flips its
 * expansion in the child adapter, refreshes that list and then asks the delegate to recheck the
 * selection status. The delegate should be set before rows are bound, because child adapters only
 * receive it at bind time.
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
import com.brarenex.clt.supplier.bean.UBrand;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.viewinterface.g.IGSelectPlateDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选品牌板块简单适配器
 */
public class BrandPlateAdapter extends BGARecyclerViewAdapter {
    /**
     * Expansion flag per adapter position; entries appear when a row is first bound, so the map
     * only holds positions that have been rendered.
     */
    private Map<Integer, Boolean> expandedMap = new HashMap<>();
    public IGSelectPlateDelegate delegate = null;

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        renderBrand(helper, position, (UBrand) model);
    }

    public BrandPlateAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_select_plate_brand_item);
    }

    public void setDelegate(IGSelectPlateDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 切换子孙节点的展开状态
     */
    public void toggleItem(int position) {
        // The position must already have an entry, added when the row was bound; a missing key
        // unboxes null and throws NullPointerException.
        boolean state = expandedMap.get(position);
        // Clears keys 0 through size()-1 before flipping the clicked row: with rows 0 to 2 known
        // and row 1 open, toggling 2 leaves only row 2 open, while toggling 1 closes all three.
        for (int i = 0; i < expandedMap.size(); i++)
            expandedMap.put(i, false);
        expandedMap.put(position, !state);
        // Rebinds every row, so text colours, arrows and nested list visibility follow the updated
        // map.
        notifyDataSetChanged();
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int viewType) {
        viewHolderHelper.setItemChildClickListener(R.id.itemLayout);
    }

    protected void renderBrand(BGAViewHolderHelper helper, final int position, UBrand item) {

        final TextView tvBrand = helper.getTextView(R.id.tvBrand);
        tvBrand.setText(item.getBrandName());

        // Adds a collapsed default for a row that has no entry yet.
        if (!expandedMap.containsKey(position)) {
            expandedMap.put(position, false);
        }

        final ImageView ivLable = helper.getImageView(R.id.ivLable);
        // A brand whose id is 1 gets no visible arrow; INVISIBLE keeps the icon's space in the
        // layout.
        if (item.getBrandId() == 1) {
            ivLable.setVisibility(View.INVISIBLE);
        } else {
            ivLable.setVisibility(View.VISIBLE);
        }

        RecyclerView rvBrandItem = (RecyclerView) helper.getView(R.id.rvBrandItem);
        rvBrandItem.setLayoutManager(new LinearLayoutManager(mContext));
        // A new child adapter is made on every bind, so child-level state such as its expansion
        // map does not survive a rebind of this row.
        final ChildPlateAdapter childAdapter = new ChildPlateAdapter(rvBrandItem);
        childAdapter.setDelegate(delegate);
        rvBrandItem.setAdapter(childAdapter);
        rvBrandItem.setItemAnimator(new DefaultItemAnimator());
        childAdapter.setData(item.getChildList());

        // Expanded rows show blue text, an up arrow and the nested list; collapsed rows use grey,
        // a down arrow and GONE, so the nested list takes no space.
        if (expandedMap.get(position)) {
            tvBrand.setTextColor(Color.parseColor("#0075FF"));
            ivLable.setImageResource(R.drawable.b_release_plate_group_up);
            rvBrandItem.setVisibility(View.VISIBLE);
        } else {
            tvBrand.setTextColor(Color.parseColor("#333333"));
            ivLable.setImageResource(R.drawable.b_release_plate_group_down);
            rvBrandItem.setVisibility(View.GONE);
        }

        childAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int childPosition) {
                List<UChild> data = childAdapter.getData();
                UChild itemData = data.get(childPosition);

                // markChildSelected runs before toggleItem, and setData then pushes the updated
                // flags into the child list.
                if (childView.getId() == R.id.itemLayout) {
                    List<UChild> list = markChildSelected(data, itemData);
                    childAdapter.toggleItem(childPosition);
                    childAdapter.setData(list);
                }
                // Runs after the selection change, for whichever registered child view was
                // clicked.
                if (delegate != null) {
                    delegate.checkSelectPlateStatus();
                }
            }
        });
    }

    /**
     * Returns a new list holding the same UChild objects, with their flags changed in place; every
     * entry whose getChildId() equals the clicked one gets the inverse of the clicked child's
     * earlier flag.
     */
    private List<UChild> markChildSelected(List<UChild> data, UChild child) {
        List<UChild> children = new ArrayList<>();
        for (UChild current : data) {
            if (current.getChildId() == child.getChildId()) {
                current.setSelected(!child.isSelected());
            }

            // whether the brand has selected children. if has selected children then return positive result.
            if(!current.isSelected()){
                boolean brandSelected = false;
                for (Destination destination : current.getChildren()) {
                    if(destination.isSelected()){
                        brandSelected = true;
                        break;
                    }
                }
                if(brandSelected){
                    current.setSelected(brandSelected);
                }
            }

            children.add(current);
        }
        return children;
    }
}
