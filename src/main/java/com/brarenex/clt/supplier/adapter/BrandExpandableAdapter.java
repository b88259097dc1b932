/*
 * Shows a list of brands, each with its child rows, in a PinnedHeaderExpandableListViewNew. It
 * lets the user open one group at a time. Tapping a group's text goes through toggleGroup and then
 * reports the brand to GroupClickListener. Tapping a child's text reports both the brand and the
 * child to ChildClickListener. toggleGroup collapses every group before it expands one, and
 * records the open index in selectedGroup, which is -1 when none is open. The header methods tell
 * the pinned view which state to draw and fill the header with the group's brand name.
 */
package com.brarenex.clt.supplier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.UBrand;
import com.brarenex.clt.supplier.bean.UChild;
import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.clt.supplier.utils.ViewFindUtils;
import com.brarenex.clt.supplier.widget.PinnedHeaderExpandableListViewNew;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 描述: 品牌编辑adapter
 */
public class BrandExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListViewNew.HeaderAdapter {

    /**
     * Called from each child's click handler with no null check, so it must be set before any
     * child row is tapped; the same holds for groupClickListener and group taps.
     */
    private ChildClickListener childClickListener;
    private GroupClickListener groupClickListener;

    /**
     * While false, getHeaderState returns 0 for every position; hideHeader clears it and each
     * toggleGroup call sets it back to true.
     */
    private boolean headerEnabled = true;
    private LayoutInflater inflater;
    private Context context;
    private PinnedHeaderExpandableListViewNew listView;
    private List<UBrand> brands;

    /**
     * Index of the group that toggleGroup last expanded, or -1 when it last collapsed one or has
     * not run yet.
     */
    private int selectedGroup = -1;

    /**
     * 必须将 PinnedHeaderExpandableListViewNew 对象作为参数，以便管理分组的展开与收起。
     *
     * @param context 上下文
     * @param listView 分组列表
     */
    public BrandExpandableAdapter(Context context, PinnedHeaderExpandableListViewNew listView) {
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(this.context);
        brands = new ArrayList<>();
    }

    /**
     * Swaps in the new list and then toggles the given group against the current selectedGroup.
     * Passing the index that is already open collapses it: with selectedGroup 2, setBrands(list,
     * 2) leaves every group closed and selectedGroup at -1.
     */
    public void setBrands(List<UBrand> brands, int position) {
        this.brands = brands;
        toggleGroup(position);
    }

    public void setGroupClickListener(GroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void hideHeader(int number) {
        headerEnabled = false;
        notifyDataSetChanged();
    }

    public interface ChildClickListener {
        void onChildClick(UBrand brand, UChild child);
    }

    public interface GroupClickListener {
        void onGroupClick(UBrand group);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects valid indices; an out-of-range group or child position throws from List.get.
        return brands.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list passes one, so only the text and click handler are
        // rebound below.
        if (convertView == null) {
            convertView = inflateChildView();
        }
        TextView tv_child = (TextView) ViewFindUtils.hold(convertView, R.id.tv_child);
        tv_child.setText(brands.get(groupPosition).getChildList().get(childPosition).getChildName());
        // The handler is replaced on every bind, so the captured positions always belong to the
        // row's current contents.
        tv_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childClickListener.onChildClick(brands.get(groupPosition), brands.get(groupPosition).getChildList().get(childPosition));
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty brand list yields 0 instead of indexing into it, so getHeaderState can still be
        // asked about group positions before data arrives.
        if (brands.size() > 0) {
            return brands.get(groupPosition).getChildList().size();
        }
        return 0;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return brands.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return brands.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateGroupView();
        }
        // Captured as final so the click handler reports the brand bound here.
        final UBrand brand = brands.get(groupPosition);
        TextView tv_group=(TextView) ViewFindUtils.hold(convertView, R.id.tv_group);
        tv_group.setText(brand.getBrandName());
        LogManager.w("TAG",">>>>>>>>>>>>>"+brand.getBrandName());

        // The UI toggle runs before the listener, so the listener sees the list already expanded
        // or collapsed.
        tv_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //UI维护
                toggleGroup(groupPosition);
                //数据维护
                groupClickListener.onGroupClick(brand);
            }
        });

        ImageView iv_group = (ImageView) ViewFindUtils.hold(convertView, R.id.iv_lable);
        // The arrow points up for an expanded group and down otherwise; the text background is
        // white in both states.
        if(isExpanded) {
            iv_group.setImageResource(R.drawable.b_release_plate_group_up);
            tv_group.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            iv_group.setImageResource(R.drawable.b_release_plate_group_down);
            tv_group.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        return convertView;
    }


    private View inflateChildView() {
        return inflater.inflate(R.layout.activity_b_release_plate_child, null);
    }

    private View inflateGroupView() {
        return inflater.inflate(R.layout.activity_b_release_plate_group, null);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    /**
     * 更新 Header 状态：
     * 分组的最后一个子项时返回 2；分组未展开且没有子项位置时返回 0；其余返回 1。
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Example with 3 children: childPosition 2 gives 2, childPosition -1 on a collapsed group
        // gives 0, and childPosition 0 gives 1. With no children, childCount - 1 is -1, so
        // childPosition -1 gives 2 even when the group is collapsed.
        if (!headerEnabled)
            return 0;
        //是否到底
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1)
            return 2;
        else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition))
            return 0;
        else
            return 1;
    }

    @Override
    public void configureHeader(View header,
                                int groupPosition,
                                int childPosition,
                                int alpha) {
        // Reads from brands directly, so groupPosition must index the current list; the arrow is
        // hidden on the pinned copy of the group row.
        String groupData = brands.get(groupPosition).getBrandName();
        ((TextView) header.findViewById(R.id.tv_group)).setText(groupData);
        header.findViewById(R.id.iv_lable).setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the stored index without touching the list view, so the next toggleGroup call decides
     * between expanding and collapsing from this value.
     */
    public void setSelectedGroupIndex(int selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return 0;
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
    }

    /**
     * Example: with group 1 open, tapping group 3 collapses all groups, expands 3 and selects it,
     * leaving selectedGroup at 3. Tapping 3 again collapses it and resets selectedGroup to -1.
     * With nothing open, any tap expands the tapped group.
     */
    private void toggleGroup(int groupPosition) {
        //切换ui
        for (int i = 0; i < brands.size(); i++) {
            listView.collapseGroup(i);
        }
        if (selectedGroup == -1) { //第一次点击展开
            listView.expandGroup(groupPosition);
            listView.setSelectedGroup(groupPosition);
            selectedGroup = groupPosition;
        } else if (selectedGroup == groupPosition) { //收起
            listView.collapseGroup(selectedGroup);
            selectedGroup = -1;
        } else {    //展开其他
            listView.collapseGroup(selectedGroup);
            listView.expandGroup(groupPosition);
            listView.setSelectedGroup(groupPosition);
            selectedGroup = groupPosition;
        }
        // Re-enables the header that hideHeader may have turned off, then redraws the rows so the
        // arrows match the new expansion.
        headerEnabled = true;
        notifyDataSetChanged();
    }
}
