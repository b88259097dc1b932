// Stand-in for BGABaseAdapter 1.2.x's BGAViewHolderHelper: finds and caches the views of one list
// item, sets their text and images, and turns clicks on registered child views into the adapter's
// item-child click and long-click callbacks with the item's current position.
package cn.bingoogolapple.baseadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BGAViewHolderHelper implements View.OnClickListener, View.OnLongClickListener {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final BGARecyclerViewAdapter<?> mAdapter;
    private final BGARecyclerViewHolder mHolder;

    BGAViewHolderHelper(BGARecyclerViewAdapter<?> adapter, BGARecyclerViewHolder holder) {
        mAdapter = adapter;
        mHolder = holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mHolder.itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public int getPosition() {
        return mHolder.getAdapterPosition();
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public BGAViewHolderHelper setText(int viewId, CharSequence text) {
        getTextView(viewId).setText(text);
        return this;
    }

    public BGAViewHolderHelper setImageResource(int viewId, int imageResId) {
        getImageView(viewId).setImageResource(imageResId);
        return this;
    }

    public void setItemChildClickListener(int viewId) {
        getView(viewId).setOnClickListener(this);
    }

    public void setItemChildLongClickListener(int viewId) {
        getView(viewId).setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = mHolder.getAdapterPosition();
        if (mAdapter.mOnItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            mAdapter.mOnItemChildClickListener.onItemChildClick(mAdapter.mRecyclerView, v, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = mHolder.getAdapterPosition();
        if (mAdapter.mOnItemChildLongClickListener != null && position != RecyclerView.NO_POSITION) {
            return mAdapter.mOnItemChildLongClickListener.onItemChildLongClick(mAdapter.mRecyclerView, v, position);
        }
        return false;
    }
}
