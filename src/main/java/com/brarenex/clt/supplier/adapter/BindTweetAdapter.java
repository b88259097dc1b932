/*
 * Binds tweet rows for a selection list, where each row shows mood text folded to six lines with
 * an expand toggle, a cover image, a title and a check mark. bindTweet reads each row's selected
 * state from the ReleaseTweetScreening singleton when it binds. It also records every check-mark
 * view with its row position, so updateCheckStates can later repaint the marks through checkViews
 * without a rebind.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Tweets;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.brarenex.clt.supplier.utils.ReleaseTweetScreening;

import java.util.ArrayList;
import java.util.List;

public class BindTweetAdapter extends BGARecyclerViewAdapter {

    /**
     * Check-mark views of the bound rows, each tagged with the row position it last bound, which
     * updateCheckStates compares against.
     */
    private List<ImageView> checkViews = new ArrayList<>();

    public BindTweetAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_b_release_tweet_bind_tweets_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // These three views report clicks to the item-child click listener set on the adapter; the
        // adapter itself changes no state when they are clicked.
        helper.setItemChildClickListener(R.id.ll_item);
        helper.setItemChildClickListener(R.id.tv_expandOrCollapse);
        helper.setItemChildClickListener(R.id.ll_tweets_url);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The model must be a Tweets instance, or the cast throws ClassCastException.
        bindTweet(helper,position,(Tweets) model);
    }


    protected void bindTweet(BGAViewHolderHelper helper, int position, Tweets tweets) {
        final TextView expandView = helper.getTextView(R.id.tv_expandOrCollapse);
        // The toggle starts hidden on every bind, including recycled rows, and only the pre-draw
        // check below can show it again.
        expandView.setVisibility(View.GONE);
        final TextView moodView = helper.getTextView(R.id.tv_moodDsc);
        String mood = tweets.moodDsc;
        moodView.setText(mood);
        // moodDsc must be non-null because isEmpty is called on it; an empty mood hides the text
        // view entirely.
        if (mood.isEmpty()) {
            moodView.setVisibility(View.GONE);
        } else {
            moodView.setVisibility(View.VISIBLE);
        }
        // A line count exists only after layout, so the check waits until just before the next
        // draw; by then the max-lines value set below has been applied.
        moodView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so it runs once for this bind and does not
                // fire on every later frame.
                moodView.getViewTreeObserver().removeOnPreDrawListener(this);
                // For example, mood text that wraps to 8 lines gives a count above 6 and shows the
                // toggle, while 4 lines keep it hidden.
                if (moodView.getLineCount() > 6) {
                    expandView.setVisibility(View.VISIBLE);
                } else {
                    expandView.setVisibility(View.GONE);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
        if (tweets.isExpandDetails) {
            expandView.setText("收起");
            // 100 serves as the expanded cap, and 6 is the collapsed limit that the pre-draw check
            // compares against.
            moodView.setMaxLines(100);
        } else {
            expandView.setText("全文");
            moodView.setMaxLines(6);
        }
        ImageView imageView = helper.getImageView(R.id.iv_cover);
        // getImgUrl must be non-null; an empty URL shows the local placeholder instead of starting
        // a load.
        if (tweets.getImgUrl().isEmpty()) {
            imageView.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(tweets.getImgUrl(), imageView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        helper.setText(R.id.iv_title, tweets.title);
        ImageView checkView = helper.getImageView(R.id.iv_check);
        if (ReleaseTweetScreening.getInstance().isSelectByTypeAndId(3, tweets.tweetId)) {
            //当选中的
            checkView.setImageResource(R.drawable.u_focus_go_share_selected);
        } else {
            checkView.setImageResource(R.drawable.u_focus_go_share_normal);
        }
        // The tag is keyed by the view id and holds the boxed position, so a rebind to another row
        // overwrites it with the new position.
        checkView.setTag(R.id.iv_check, position);
        // Recycled holders reuse the same ImageView, so the contains check keeps one entry per
        // view: 8 holders give 8 entries however many items scroll past.
        if (!checkViews.contains(checkView)) {
            checkViews.add(checkView);
        }
    }

    /**
     * Marks only the view bound to row positionSelected as selected and resets all others. A
     * position with no bound view leaves every view unselected.
     */
    public void updateCheckStates(int positionSelected) {
        for (int i = 0; i < checkViews.size(); i++) {
            ImageView view = checkViews.get(i);
            // Integer.equals treats a view with no tag (null) as a non-match instead of throwing.
            if (Integer.valueOf(positionSelected).equals(view.getTag(R.id.iv_check))) {
                view.setImageResource(R.drawable.u_focus_go_share_selected);
            } else {
                view.setImageResource(R.drawable.u_focus_go_share_normal);
            }
        }
    }

}
