/*
 * Binds managed tweet rows with title, start price and creation time, and reports clicks on the
 * row, the release button and the delete button through the base adapter's item-child listener.
 */
package com.brarenex.clt.supplier.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.clt.supplier.R;
import com.brarenex.clt.supplier.bean.Tweet;

public class TweetManageAdapter extends BGARecyclerViewAdapter {

    public TweetManageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_b_tweet_manage_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);
        helper.setItemChildClickListener(R.id.tv_release);
        helper.setItemChildClickListener(R.id.tv_del);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The model must be a Tweet instance.
        bindManagedTweet(helper, position, (Tweet) model);
    }

    protected void bindManagedTweet(BGAViewHolderHelper helper, int position, Tweet tweet) {
        helper.setText(R.id.tv_title, tweet.getTitle());
        // Concatenating with an empty string turns the start price into text whatever type
        // getStartPrice returns.
        helper.setText(R.id.tv_price, "" + tweet.getStartPrice());
        // The creation time is shown as returned, after a fixed prefix, with no date formatting
        // here.
        helper.setText(R.id.tv_createTime, "发布于" + tweet.getCreateTime());

    }
}
