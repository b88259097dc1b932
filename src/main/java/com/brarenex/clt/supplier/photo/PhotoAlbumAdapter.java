/*
 * Renders album posts. Each row shows a poster name and avatar or a business brand and logo, an
 * update time, text that collapses past six lines, a linked tweet card, a nine-photo grid, a share
 * count and action buttons. Four boolean flags, set through the setters, are read during every
 * bind to decide which identity, buttons and sync indicator appear, so changing a flag affects
 * only rows bound afterwards. The optional photo-grid delegate is passed to each row's grid.
 * Twelve child views are registered for clicks so the host can tell which control in a row was
 * tapped.
 */
package com.brarenex.clt.supplier.photo;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.github.common.time.format.TimeFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.PhotoAlbum;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;

public class PhotoAlbumAdapter extends BGARecyclerViewAdapter {
    /**
     * Passed to each row's photo grid in fillAlbumItem; while it is null, the grid's delegate is
     * left untouched.
     */
    private BGANinePhotoLayout.Delegate delegate;
    /**
     * By default the share menu is hidden, the right-hand save button is shown, the sync indicator
     * is hidden, and the personal nickname and avatar are used.
     */
    private boolean showShareMenu = false;
    private boolean showSaveButton = true;
    private boolean showSyncStatus = false;
    private boolean useBusinessProfile = false;

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object item) {
        // The cast assumes that every item is a PhotoAlbum.
        fillAlbumItem(helper, position, (PhotoAlbum) item);
    }

    public PhotoAlbumAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_photo_g_item);
    }

    public void setDelegate(BGANinePhotoLayout.Delegate delegate) {
        this.delegate = delegate;
    }

    public void setShowShareMenu(boolean showShareMenu) {
        this.showShareMenu = showShareMenu;
    }

    public void setShowSaveButton(boolean showSaveButton) {
        this.showSaveButton = showSaveButton;
    }

    public void setShowSyncStatus(boolean showSyncStatus) {
        this.showSyncStatus = showSyncStatus;
    }

    public void setUseBusinessProfile(boolean useBusinessProfile) {
        this.useBusinessProfile = useBusinessProfile;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
        helper.setItemChildClickListener(R.id.tv_expandOrCollapse);
        helper.setItemChildClickListener(R.id.tv_top);
        helper.setItemChildClickListener(R.id.tv_editor);
        helper.setItemChildClickListener(R.id.tv_delete);
        helper.setItemChildClickListener(R.id.tv_share);
        helper.setItemChildClickListener(R.id.tv_share_total);
        helper.setItemChildClickListener(R.id.tv_save_right);
        helper.setItemChildClickListener(R.id.tv_save_left);
        helper.setItemChildClickListener(R.id.ll_tweets);
        helper.setItemChildClickListener(R.id.iv_synchronous_clq);
        helper.setItemChildClickListener(R.id.iv_business_logo);

    }

    protected void fillAlbumItem(BGAViewHolderHelper helper, int position, PhotoAlbum item) {

        BGAImageView avatarView = (BGAImageView) helper.getView(R.id.iv_item_moment_avatar);
        CardView cvBusinessLogo = (CardView)helper.getView(R.id.cv_business_logo);
        ImageView ivBusinessLogo = (ImageView)helper.getView(R.id.iv_business_logo);
        TextView nick = helper.getTextView(R.id.tv_title);
        TextView timeView = helper.getTextView(R.id.tv_update_time);

        String time;
        // The business profile changes both the name and the timestamp source: the brand with the
        // ring update time, or the nickname with the plain update time.
        if (useBusinessProfile) {
            nick.setText(item.businessBrand);
            time = TimeFormatter.format(item.getRingUpdateTime());
        } else {
            nick.setText(item.updateNickName);
            time = TimeFormatter.format(item.getUpdateTime());
        }
        timeView.setText(time);

        // Exactly one of the logo card and the avatar is made visible. An empty URL shows the
        // placeholder drawable instead of starting a load.
        if (useBusinessProfile) {
            cvBusinessLogo.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            if(item.getBusinessLogo().isEmpty())
            {
                ivBusinessLogo.setImageResource(R.drawable.loading_img);
            }
            else{
                ImageLoader.getInstance().displayImage(item.getBusinessLogo(), ivBusinessLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        } else {
            cvBusinessLogo.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            if(item.getAvatar().isEmpty())
            {
                avatarView.setImageResource(R.drawable.loading_img);
            }
            else{
                ImageLoader.getInstance().displayImage(item.getAvatar(), avatarView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        }

        TextView expandOrCollapseTv = helper.getTextView(R.id.tv_expandOrCollapse);
        // The toggle starts hidden; the pre-draw listener below reveals it only after layout shows
        // that the text needs more than six lines.
        expandOrCollapseTv.setVisibility(View.GONE);

        TextView contentTv = helper.getTextView(R.id.tv_details);
        String details = item.getMoodDsc();
        contentTv.setText(details);
        // An empty description hides the text view entirely instead of leaving a blank gap.
        if(details.isEmpty())
        {
            contentTv.setVisibility(View.GONE);
        }
        else{
            contentTv.setVisibility(View.VISIBLE);
        }


        // The line count is known only after layout, so the check waits until just before the next
        // draw.
        contentTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so it runs once per bind and does not pile up
                // on a recycled view.
                contentTv.getViewTreeObserver().removeOnPreDrawListener(this);
                int lineCount = contentTv.getLineCount();
                // For example, text that lays out to eight lines shows the toggle, while text of
                // exactly six lines keeps it hidden.
                if (lineCount > 6) {
                    expandOrCollapseTv.setVisibility(View.VISIBLE);
                } else {
                    expandOrCollapseTv.setVisibility(View.GONE);
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
        // The expanded state is read from the item, so it survives recycling: expanded posts show
        // 收起 and allow up to 100 lines, and collapsed posts show 全文 and are capped at 6 lines.
        if (item.isExpandDetails) {
            expandOrCollapseTv.setText("收起");
            contentTv.setMaxLines(100);//原生方法，限制最大行数
        } else {
            expandOrCollapseTv.setText("全文");
            contentTv.setMaxLines(6);//原生方法，限制最大行数
        }
        LinearLayout tweetsLayout = (LinearLayout)helper.getView(R.id.ll_tweets);
        ImageView tweetsCover = helper.getImageView(R.id.iv_tweets_cover);
        // The tweet cover falls back to the placeholder when its URL is empty.
        if(item.getImgUrl().isEmpty())
        {
            tweetsCover.setImageResource(R.drawable.loading_img);
        }
        else{
            ImageLoader.getInstance().displayImage(item.getImgUrl(), tweetsCover, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        helper.setText(R.id.tv_tweets_title, item.getTitle());

        BGANinePhotoLayout photoLayout = (BGANinePhotoLayout) helper.getView(R.id.npl_item_moment_photos);
        // The delegate is set before setData, so the grid already has it when the new photos are
        // attached.
        if (delegate != null)
            photoLayout.setDelegate(delegate);
        photoLayout.setData(item.getPhotos());

        TextView shareTotal = helper.getTextView(R.id.tv_share_total);
        // The label and the number are joined as text, for example a count of 5 gives 分享量 5.
        shareTotal.setText("分享量 " + item.shareCount);

        LinearLayout btnMenu = (LinearLayout) helper.getView(R.id.ll_btn_menu);

        TextView tvSavePhotosLeft = helper.getTextView(R.id.tv_save_left);
        TextView tvSavePhotosRight = helper.getTextView(R.id.tv_save_right);
        // The right save button depends only on showSaveButton, and the left one only on
        // showShareMenu. For example, with the share menu off and the save button on, both save
        // buttons are visible.
        if (showSaveButton)
            tvSavePhotosRight.setVisibility(View.VISIBLE);
        else
            tvSavePhotosRight.setVisibility(View.GONE);
        // The share count and the button menu appear together; the left save button is shown only
        // when they are hidden.
        if (showShareMenu) {
            shareTotal.setVisibility(View.VISIBLE);
            btnMenu.setVisibility(View.VISIBLE);
            tvSavePhotosLeft.setVisibility(View.GONE);
        } else {
            shareTotal.setVisibility(View.GONE);
            btnMenu.setVisibility(View.GONE);
            tvSavePhotosLeft.setVisibility(View.VISIBLE);
        }

        // Type 1 hides the tweet card and every other type shows it. The save labels are set
        // identically in both branches, so only the card's visibility depends on the type.
        if (item.type == 1) {
            tweetsLayout.setVisibility(View.GONE);
            tvSavePhotosLeft.setText("保存到我的相册");
            tvSavePhotosRight.setText("保存到我的相册");
        } else {
            tweetsLayout.setVisibility(View.VISIBLE);
            tvSavePhotosLeft.setText("保存到我的相册");
            tvSavePhotosRight.setText("保存到我的相册");
        }

        LinearLayout itemLayout = (LinearLayout) helper.getView(R.id.ll_item);
        LinearLayout synchronousClqLayout = (LinearLayout) helper.getView(R.id.ll_synchronous_clq);
        ImageView synchronousClqIcon = (ImageView) helper.getView(R.id.iv_synchronous_clq);
        // With the sync indicator on, a synced item gets the "true" icon and a tinted background,
        // and an unsynced one gets the "false" icon on white. With the indicator off, the
        // background is reset to white, so a recycled row never keeps the tint.
        if (showSyncStatus) {
            synchronousClqLayout.setVisibility(View.VISIBLE);
            if (item.isSyncClq() == true) {
                synchronousClqIcon.setImageResource(R.drawable.b_release_weidan_true);
                itemLayout.setBackgroundColor(Color.parseColor("#F3F3F7"));
            } else {
                synchronousClqIcon.setImageResource(R.drawable.b_release_weidan_false);
                itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        } else {
            synchronousClqLayout.setVisibility(View.GONE);
            itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }
}
