// Stand-in for BGABaseAdapter 1.2.x's BGARecyclerViewHolder: the RecyclerView.ViewHolder that
// BGARecyclerViewAdapter creates; it owns the item's BGAViewHolderHelper and reports whole-item
// clicks to the adapter's BGAOnRVItemClickListener.
package cn.bingoogolapple.baseadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BGARecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final BGARecyclerViewAdapter<?> mAdapter;
    private final BGAViewHolderHelper mViewHolderHelper;

    public BGARecyclerViewHolder(BGARecyclerViewAdapter<?> adapter, View itemView) {
        super(itemView);
        mAdapter = adapter;
        mViewHolderHelper = new BGAViewHolderHelper(adapter, this);
        itemView.setOnClickListener(this);
    }

    public BGAViewHolderHelper getViewHolderHelper() {
        return mViewHolderHelper;
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (mAdapter.mOnRVItemClickListener != null && position != RecyclerView.NO_POSITION) {
            mAdapter.mOnRVItemClickListener.onRVItemClick(mAdapter.mRecyclerView, v, position);
        }
    }
}
