/*
 * Binds PhotoAlbum items into rows of a BGARecyclerViewAdapter. Each row has a description that
 * collapses past six lines, a nine-photo grid and a check icon. The check icon shows whether
 * ReleaseTweetScreening has the album selected under type 2 and its albumId. Each bind also
 * records the row's check icon at its adapter position in imageViews. This lets highlightImage
 * repaint the selection without rebinding any row.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumAdapter extends BGARecyclerViewAdapter {
    /**
     * Handed to each row's photo grid only when non-null, so rows bound before setDelegate keep
     * whatever delegate they had.
     */
    private BGANinePhotoLayout.Delegate delegate;
    /**
     * Check icons indexed by adapter position, null where no row is bound. highlightImage indexes
     * into this list.
     */
    private List<ImageView> imageViews;

    public PhotoAlbumAdapter(RecyclerView recyclerView) {

        super(recyclerView, R.layout.activity_b_release_tweet_bind_photo_item);
        imageViews = new ArrayList<ImageView>();
    }

    /**
     * Exactly one index gets the selected icon and every other stored icon gets the normal one;
     * null slots are skipped. For example, with [a, null, c] and sel 2, c is selected and a is
     * normal; an out-of-range sel leaves all stored icons normal.
     */
    public void highlightImage(int sel) {
        for (int i = 0; i < imageViews.size(); i++){
            ImageView iv = imageViews.get(i);
            if(iv == null) {
                continue;
            }
            if(sel == i) {
                iv.setImageResource(R.drawable.u_focus_go_share_selected);
            } else {
                iv.setImageResource(R.drawable.u_focus_go_share_normal);
            }
        }
    }

    public void setDelegate(BGANinePhotoLayout.Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Registers both the row container and the expand label as child-click targets, so the
        // library forwards taps on them to the adapter's item-child click listener.
        helper.setItemChildClickListener(R.id.ll_item);
        helper.setItemChildClickListener(R.id.tv_expandOrCollapse);
    }

    protected void bindAlbum(BGAViewHolderHelper helper, final int position, final PhotoAlbum album) {
        final TextView expandOrCollapseTv = helper.getTextView(R.id.tv_expandOrCollapse);
        // Kept hidden until the pre-draw pass below can measure how many lines the description
        // needs.
        expandOrCollapseTv.setVisibility(View.GONE);
        final TextView detailsTv = helper.getTextView(R.id.tv_details);
        String details = album.getMoodDsc();
        detailsTv.setText(details);
        // An empty description hides its view entirely, so it takes no space in the row.
        if (details.isEmpty()) {
            detailsTv.setVisibility(View.GONE);
        } else {
            detailsTv.setVisibility(View.VISIBLE);
        }

        // The line count is only known after layout, so the check waits for pre-draw. The listener
        // removes itself first, so each bind measures once, and returning true lets the frame
        // draw.
        detailsTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                detailsTv.getViewTreeObserver().removeOnPreDrawListener(this);

                // The expand/collapse label appears only when the text needs more than six lines;
                // shorter text shows no label.
                if (detailsTv.getLineCount() > 6) {
                    expandOrCollapseTv.setVisibility(View.VISIBLE);
                } else {
                    expandOrCollapseTv.setVisibility(View.GONE);
                }

                return true;
            }
        });
        // Expanded rows allow up to 100 lines and label the toggle 收起; collapsed rows cap at 6
        // lines and label it 全文.
        if (album.isExpandDetails) {
            expandOrCollapseTv.setText("收起");
            detailsTv.setMaxLines(100);
        } else {
            expandOrCollapseTv.setText("全文");
            detailsTv.setMaxLines(6);
        }

        BGANinePhotoLayout photo = helper.getView(R.id.npl_item_moment_photos);
        if(delegate != null) {
            photo.setDelegate(delegate);
        }

        photo.setData(album.getPhotos());
        ImageView checkView = helper.getImageView(R.id.iv_check);
        if(ReleaseTweetScreening.getInstance().isSelectByTypeAndId(2, album.albumId)) {
            checkView.setImageResource(R.drawable.u_focus_go_share_selected);
        } else {
            checkView.setImageResource(R.drawable.u_focus_go_share_normal);
        }

        // A recycled icon leaves its old slot, so each index holds the icon bound at that position.
        int oldIndex = imageViews.indexOf(checkView);
        // Example: if the icon was stored at index 2 and is now bound at position 5 with the list
        // size at 3, slot 2 becomes null, the list is padded to size 6 and index 5 takes the icon.
        if(oldIndex >= 0) {
            imageViews.set(oldIndex, null);
        }
        while(imageViews.size() <= position) {
            imageViews.add(null);
        }
        imageViews.set(position, checkView);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindAlbum(helper,position,(PhotoAlbum) model);
    }
}
