/*
 * Binds MenuChild entries to list rows. The base adapter calls fillData for each row, and fillData
 * hands the model to bindMenuChild, which loads the icon, sets the title and shows or hides a
 * version line. The version text is adapter-wide state set through setVersion. Only rows whose
 * link type is 1029 show it.
 */
package com.brarenex.clt.supplier.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.menu.MenuChild;

public class UserListAdapter extends BGARecyclerViewAdapter {

    /**
     * Rows read this value only when they are bound, so setVersion changes rows already on screen
     * only after they are bound again.
     */
    private String version = "";

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // Every model in this adapter's data must be a MenuChild, or this cast throws.
        this.bindMenuChild(helper, position, (MenuChild)model);
    }

    public UserListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_user_list_item);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Clicks on the whole row are forwarded through the base adapter's item-child click
        // listener.
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    protected void bindMenuChild(BGAViewHolderHelper helper, int position, MenuChild model) {
        // 图片
        ImageView allImageDisplay = helper.getImageView(R.id.ivFunIcon);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(model.getLogoUrl(), allImageDisplay);

        // 标题
        helper.getTextView(R.id.tvFunTitle).setText(model.getTitle());

        TextView tvVersion = helper.getTextView(R.id.tvVersion);
        if (model.getLinkType() == 1029) {
            // 当前版本
            tvVersion.setVisibility(View.VISIBLE);
            tvVersion.setText("当前版本V" + version);
        }
        else {
            // This branch is needed because row views are recycled: without it, a row reused from
            // a 1029 item would keep showing the version.
            tvVersion.setVisibility(View.GONE);
        }
    }
}
