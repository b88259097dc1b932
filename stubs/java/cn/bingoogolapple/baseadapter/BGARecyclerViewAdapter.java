// Stand-in for BGABaseAdapter 1.2.x's BGARecyclerViewAdapter<M>: a RecyclerView adapter over a list
// of models that inflates one item layout, lets the subclass register child click listeners once per
// view holder (setItemChildListener) and bind each model (fillData), and reports item and item-child
// clicks to the listeners set on it.
package cn.bingoogolapple.baseadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BGARecyclerViewAdapter<M> extends RecyclerView.Adapter<BGARecyclerViewHolder> {
    protected final int mItemLayoutId;
    protected Context mContext;
    protected List<M> mData = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    protected BGAOnItemChildClickListener mOnItemChildClickListener;
    protected BGAOnItemChildLongClickListener mOnItemChildLongClickListener;
    protected BGAOnRVItemClickListener mOnRVItemClickListener;

    public BGARecyclerViewAdapter(RecyclerView recyclerView, int itemLayoutId) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        BGARecyclerViewHolder holder = new BGARecyclerViewHolder(this, itemView);
        setItemChildListener(holder.getViewHolderHelper(), viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BGARecyclerViewHolder holder, int position) {
        fillData(holder.getViewHolderHelper(), position, getItem(position));
    }

    /** Called once for each new view holder, to register the item's child click listeners. */
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
    }

    /** Binds the model at position to the item's views. */
    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    public M getItem(int position) {
        return mData.get(position);
    }

    /** The adapter's own list: changes to it show after a notify call. */
    public List<M> getData() {
        return mData;
    }

    /** Shows the given list (kept, not copied); null shows an empty list. */
    public void setData(List<M> data) {
        mData = data != null ? data : new ArrayList<M>();
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(M model) {
        int position = mData.indexOf(model);
        if (position >= 0) {
            removeItem(position);
        }
    }

    public void addFirstItem(M model) {
        mData.add(0, model);
        notifyItemInserted(0);
    }

    public void setOnItemChildClickListener(BGAOnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(BGAOnItemChildLongClickListener listener) {
        mOnItemChildLongClickListener = listener;
    }

    public void setOnRVItemClickListener(BGAOnRVItemClickListener listener) {
        mOnRVItemClickListener = listener;
    }
}
