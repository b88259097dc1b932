/*
 * Lists menu groups, each with a title above a two-column grid of its menu entries. Every bind
 * builds a new MenuChildAdapter for the group's menu list and attaches a click handler that looks
 * up the tapped MenuChild and passes it to childListener. Clicks are dropped when no childListener
 * is set.
 */
package com.brarenex.clt.supplier.menuadapters;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.menu.MenuChild;
import com.brarenex.clt.supplier.bean.menu.MenuGroup;

import java.util.List;

public class MenuGroupAdapter extends BGARecyclerViewAdapter {
    private MenuChildListener childListener = null;

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        renderGroup(helper, position, (MenuGroup) model);
    }


    public MenuGroupAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.base_home_menu_group_item);
    }

    public void setChildListener(MenuChildListener childListener) {
        this.childListener = childListener;
    }

    protected void renderGroup(BGAViewHolderHelper helper, int position, MenuGroup item) {
        helper.setText(R.id.tvGroupTitle, item.getGroupName());

        RecyclerView rvMenuChild = (RecyclerView) helper.getView(R.id.rvMenuChild);
        rvMenuChild.setHasFixedSize(true);
        // Turns off nested-scroll dispatch from the inner grid to its scrolling parents.
        rvMenuChild.setNestedScrollingEnabled(false);
        rvMenuChild.setItemAnimator(new DefaultItemAnimator());
        // Two columns: a group of five entries fills three rows, and the last row has one cell.
        rvMenuChild.setLayoutManager(new GridLayoutManager(mContext, 2));
        final MenuChildAdapter menuChildAdapter = new MenuChildAdapter(rvMenuChild);
        rvMenuChild.setAdapter(menuChildAdapter);
        menuChildAdapter.setData(item.getMenuList());
        menuChildAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener(){
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int childPosition) {
                List<MenuChild> menuList = menuChildAdapter.getData();
                // childPosition indexes the data of this group's own child adapter, so the entry
                // passed on belongs to the tapped group.
                MenuChild menuChild = menuList.get(childPosition);
                if(childListener != null){
                    childListener.onChildClick(menuChild);
                }
            }
        });
    }


    /**
     * A listener that ignores every click; as a non-static inner class, it can only be created
     * through a MenuGroupAdapter instance.
     */
    public class EmptyItemChildClickListener implements BGAOnItemChildClickListener {

        public EmptyItemChildClickListener() {

        }

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

        }
    }

    /**
     * Receives the tapped MenuChild itself rather than a position.
     */
    public interface MenuChildListener {
        void onChildClick(MenuChild menuChild);
    }
}
