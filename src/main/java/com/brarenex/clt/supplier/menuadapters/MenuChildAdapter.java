/*
 * Renders one entry of a home menu grid: an icon, a title and a description. When the logo URL is
 * empty, a placeholder drawable is shown instead of starting an image load. Clicks on itemChild
 * are registered here and handled by the listener that MenuGroupAdapter attaches.
 */
package com.brarenex.clt.supplier.menuadapters;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.menu.MenuChild;

public class MenuChildAdapter extends BGARecyclerViewAdapter {

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        renderMenuChild(helper, position, (MenuChild) model);
    }

    public MenuChildAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.base_home_menu_child_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int position) {
        viewHolderHelper.setItemChildClickListener(R.id.itemChild);
    }

    protected void renderMenuChild(BGAViewHolderHelper helper, int position, MenuChild item) {
        ImageView ivChildMenuIcon = helper.getImageView(R.id.ivChildMenuIcon);
        String logoUrl = item.getLogoUrl();

        // getLogoUrl() must not return null, because isEmpty() is called on it directly; an empty
        // string selects the placeholder.
        if (logoUrl.isEmpty()) {
            ivChildMenuIcon.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(logoUrl, ivChildMenuIcon);
        }

        helper.setText(R.id.tvChildMenuTitle, item.getTitle());
        helper.setText(R.id.tvChildMenuMsg, item.getDescription());
    }
}
