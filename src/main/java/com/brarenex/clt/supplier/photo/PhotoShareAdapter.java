/*
 * Shows share records grouped by share time. Each outer row displays a time and hosts a nested
 * vertical RecyclerView with the individual shares of that group, each showing a nickname, time,
 * brand and avatar. Binding an outer row builds the inner adapter and feeds it the group's
 * albumShareList. No child clicks are registered at either level.
 */
package com.brarenex.clt.supplier.photo;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.PhotoShare;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class PhotoShareAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
        // The cast assumes that every outer item is a PhotoShare.
        fillShareItem(helper, position, (PhotoShare)item);
    }

    public PhotoShareAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_photo_g_share_details_item);
    }

    protected void fillShareItem(BGAViewHolderHelper helper, int position, PhotoShare item) {
        helper.setText(R.id.tv_share_time, item.getShareTime());
        RecyclerView shareChildView = (RecyclerView) helper.getView(R.id.rv_share_child);
        // A new LinearLayoutManager and ShareChildAdapter are created on every bind, so a recycled
        // row drops its previous inner adapter instead of reusing it.
        shareChildView.setLayoutManager(new LinearLayoutManager(mContext));
        ShareChildAdapter adapter = new ShareChildAdapter(shareChildView);
        shareChildView.setAdapter(adapter);
        // The data is set after the adapter is attached, so the inner list shows this group's
        // entries.
        adapter.setData(item.albumShareList);
    }

    /**
     * A non-static inner adapter for one group's entries, attached to the RecyclerView inside a
     * single outer row.
     */
    public class ShareChildAdapter extends BGARecyclerViewAdapter {
        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
            // The cast assumes that every inner item is a PhotoShare.AlbumShare.
            fillAlbumShareItem(helper, position, (PhotoShare.AlbumShare)item);
        }

        public ShareChildAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.activity_photo_g_share_details_child_item);
        }

        protected void fillAlbumShareItem(BGAViewHolderHelper helper, int position, PhotoShare.AlbumShare item) {
            helper.setText(R.id.tv_nick_name, item.accountNickName);
            helper.setText(R.id.tv_share_time, item.getShareTime());
            helper.setText(R.id.tv_brand_name, item.shareBusinessBrand);
            BGAImageView avatarView = (BGAImageView) helper.getView(R.id.iv_avatar);
            // The avatar loads through the shared ImageLoader with the same display options as the
            // other adapters.
            ImageLoader.getInstance().displayImage(item.getAccountAvatar(), avatarView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
    }
}
