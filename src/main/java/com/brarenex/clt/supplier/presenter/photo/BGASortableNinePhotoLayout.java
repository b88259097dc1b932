/*
 * Keeps the photos in mData, which the inner adapter reads for every cell and which the data
 * methods and drag sorting change in place. Adapter positions map one to one onto mData, and when
 * the add cell shows it sits at position mData.size(), so isPlusItem and showPlus decide together
 * what each cell is. Setters that change what the cells show call notifyDataSetChanged. Click
 * listeners read the holder's current position at tap time, and the drag helper swaps entries in
 * mData before reporting. The Delegate always gets the live list, not a copy.
 */
package com.brarenex.clt.supplier.presenter.photo;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarenex.clt.supplier.bean.PhotoSelectProduct;
import com.brarenex.clt.supplier.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 可拖拽排序的九宫格图片控件，数据为 PhotoSelectProduct（pPath 为本地路径或网络地址）。
 * Shows the photos in a grid of setItemSpanCount columns followed by an "add" cell while editable,
 * plus-enabled and below setMaxItemCount. Taps are only reported to the Delegate: the add cell,
 * a photo, or a photo's delete badge (the Delegate removes the item itself with removeItem).
 * While editable and sortable, a long press drags a photo to another place and reports the swap.
 */
public class BGASortableNinePhotoLayout extends RecyclerView {
    private PhotoAdapter mPhotoAdapter;
    private GridLayoutManager mGridLayoutManager;
    private Delegate mDelegate;

    /**
     * Replaced, not cleared, by setData; getData and the Delegate hand out this same list, so an
     * outside change to it reaches the grid only on the next rebind.
     */
    private ArrayList<PhotoSelectProduct> mData = new ArrayList<>();
    /**
     * Only decides whether the add cell shows; setData and addMoreData do not trim to it, so with
     * 10 photos and a max of 9 all 10 show and there is no add cell.
     */
    private int mMaxItemCount = 9;
    private int mItemSpanCount = 3;
    private boolean mEditable = true;
    private boolean mPlusEnable = true;
    private boolean mSortable = true;
    private int mPlusDrawableResId;
    private int mDeleteDrawableResId;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mGridLayoutManager = new GridLayoutManager(context, mItemSpanCount);
        setLayoutManager(mGridLayoutManager);
        mPhotoAdapter = new PhotoAdapter();
        setAdapter(mPhotoAdapter);
        // The helper asks SortCallback for its flags on each gesture, so setEditable and
        // setSortable take effect without attaching a new helper.
        new ItemTouchHelper(new SortCallback()).attachToRecyclerView(this);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        mPhotoAdapter.notifyDataSetChanged();
    }

    public int getMaxItemCount() {
        return mMaxItemCount;
    }

    /**
     * 不可编辑时不显示添加格和删除角标，也不能拖拽排序
     */
    public void setEditable(boolean editable) {
        mEditable = editable;
        // A full refresh is needed because the add cell's presence and every delete badge depend
        // on this flag.
        mPhotoAdapter.notifyDataSetChanged();
    }

    public void setPlusEnable(boolean plusEnable) {
        mPlusEnable = plusEnable;
        mPhotoAdapter.notifyDataSetChanged();
    }

    public void setSortable(boolean sortable) {
        // No refresh here: only the drag helper reads this, at the next long press.
        mSortable = sortable;
    }

    public void setPlusDrawableResId(int plusDrawableResId) {
        mPlusDrawableResId = plusDrawableResId;
        mPhotoAdapter.notifyDataSetChanged();
    }

    public void setDeleteDrawableResId(int deleteDrawableResId) {
        mDeleteDrawableResId = deleteDrawableResId;
        mPhotoAdapter.notifyDataSetChanged();
    }

    public void setItemSpanCount(int itemSpanCount) {
        mItemSpanCount = itemSpanCount;
        // After construction nothing reads mItemSpanCount; the layout manager's span count is what
        // the grid uses.
        mGridLayoutManager.setSpanCount(itemSpanCount);
    }

    /**
     * 替换全部图片
     */
    public void setData(ArrayList<PhotoSelectProduct> data) {
        // A fresh list, so later changes to the caller's list do not reach the grid; null gives an
        // empty grid.
        mData = new ArrayList<>();
        if (data != null) {
            mData.addAll(data);
        }
        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 在末尾追加图片
     */
    public void addMoreData(ArrayList<PhotoSelectProduct> data) {
        if (data != null) {
            mData.addAll(data);
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        // Out-of-range positions, including the add cell's, are ignored.
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    public void clearData() {
        mData.clear();
        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * @return 当前显示的图片（按显示顺序）
     */
    public ArrayList<PhotoSelectProduct> getData() {
        // The live list, not a copy; after a drag it is already in the new order.
        return mData;
    }

    /**
     * @return 图片张数（不含添加格）
     */
    public int getItemCount() {
        return mData.size();
    }

    private boolean isPlusItem(int position) {
        // Only meaningful while showPlus is true: otherwise the adapter has exactly mData.size()
        // positions and none equals it.
        return position == mData.size();
    }

    private boolean showPlus() {
        // With a max of 9: 8 photos give 9 cells, the last being the add cell; 9 photos give 9
        // cells and no add cell.
        return mEditable && mPlusEnable && mData.size() < mMaxItemCount;
    }

    /**
     * 图片地址转换成 Universal Image Loader 可识别的 uri：已带 scheme 的原样使用，本地路径加 file://
     */
    private static String toImageUri(String path) {
        // Null or empty gives null, which is passed on to the image loader as is.
        if (path == null || path.isEmpty()) {
            return null;
        }
        return path.contains("://") ? path : "file://" + path;
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel: 22 dp at density 2.75 is 60.5, plus 0.5 truncates to 61.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Every callback gets the live mData list; the add callback's position equals the photo count,
     * and the delete callback leaves the actual removal to the implementer.
     */
    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<PhotoSelectProduct> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, PhotoSelectProduct model, ArrayList<PhotoSelectProduct> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<PhotoSelectProduct> models);
    }

    /**
     * 正方形格子：高度跟随宽度
     */
    private static class SquareLayout extends FrameLayout {
        SquareLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes each cell as tall as its column is
            // wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private class PhotoViewHolder extends ViewHolder {
        final ImageView photoImage;
        final ImageView deleteImage;

        PhotoViewHolder(SquareLayout itemView, ImageView photoImage, ImageView deleteImage) {
            super(itemView);
            this.photoImage = photoImage;
            this.deleteImage = deleteImage;
        }
    }

    private class PhotoAdapter extends Adapter<PhotoViewHolder> {

        @Override
        public int getItemCount() {
            // One extra position for the add cell while showPlus holds, always the last one.
            return mData.size() + (showPlus() ? 1 : 0);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            SquareLayout itemView = new SquareLayout(context);
            itemView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // 图片四周留白，右上角留出删除角标的位置
            ImageView photoImage = new ImageView(context);
            photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams photoParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoParams.setMargins(dp2px(4), dp2px(8), dp2px(8), dp2px(4));
            itemView.addView(photoImage, photoParams);

            ImageView deleteImage = new ImageView(context);
            deleteImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The photo starts 8 dp from the top and right edges, so this 22 dp badge overlaps the
            // photo's corner by 14 dp each way.
            FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(dp2px(22), dp2px(22));
            deleteParams.gravity = Gravity.TOP | Gravity.RIGHT;
            itemView.addView(deleteImage, deleteParams);

            final PhotoViewHolder holder = new PhotoViewHolder(itemView, photoImage, deleteImage);
            // Listeners are set once per holder and look up the position on every tap, so they
            // stay right after drags and removals; NO_POSITION means the cell has no settled
            // position and the tap is dropped.
            photoImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mDelegate == null || position == NO_POSITION) {
                        return;
                    }
                    // The photo view doubles as the add button: at the add cell's position it
                    // reports an add, passing the photo count as position.
                    if (isPlusItem(position)) {
                        mDelegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData);
                    } else {
                        mDelegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData.get(position), mData);
                    }
                }
            });
            deleteImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // The add cell hides its badge, and this check also keeps mData.get away from
                    // the position one past the end.
                    if (mDelegate == null || position == NO_POSITION || isPlusItem(position)) {
                        return;
                    }
                    mDelegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData.get(position), mData);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            if (isPlusItem(position)) {
                // A recycled cell may still have a photo load pending; cancelling it stops that
                // photo from replacing the add drawable later.
                ImageLoader.getInstance().cancelDisplayTask(holder.photoImage);
                // Set on every bind because the same view moves between photo cells and the add
                // cell.
                holder.photoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.photoImage.setImageResource(mPlusDrawableResId);
                holder.deleteImage.setVisibility(View.GONE);
            } else {
                holder.photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(toImageUri(mData.get(position).getPath()),
                        holder.photoImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
                if (mEditable) {
                    holder.deleteImage.setVisibility(View.VISIBLE);
                    holder.deleteImage.setImageResource(mDeleteDrawableResId);
                } else {
                    holder.deleteImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 长按拖拽排序：添加格不能拖动，也不能被换到
     */
    private class SortCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            // Needs at least two photos, since a single one has nothing to swap with; read at
            // every long press.
            return mEditable && mSortable && mData.size() > 1;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Zero flags keep the add cell from being picked up.
            if (isPlusItem(viewHolder.getAdapterPosition())) {
                return makeMovementFlags(0, 0);
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Refusing a drop onto the add cell keeps it last.
            if (from == NO_POSITION || to == NO_POSITION || isPlusItem(from) || isPlusItem(to)) {
                return false;
            }
            // A swap, not a shift: only the two photos trade places, while RecyclerView's move
            // notice shifts the cells in between.
            Collections.swap(mData, from, to);
            mPhotoAdapter.notifyItemMoved(from, to);
            // Trace with [A,B,C,D] dragging 0 to 3: the swap gives [D,B,C,A]; notifyItemMoved(0,3)
            // shows [B,C,D,A]; the second move from 2 to 0 shows [D,B,C,A], matching the data.
            // Neighbouring cells need only the first notice.
            if (Math.abs(from - to) > 1) {
                mPhotoAdapter.notifyItemMoved(from < to ? to - 1 : to + 1, from);
            }
            if (mDelegate != null) {
                // models is already in the swapped order when the Delegate sees it.
                mDelegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, from, to, mData);
            }
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // 拖动中的格子放大显示
            if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setScaleX(1.1f);
                viewHolder.itemView.setScaleY(1.1f);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Resets the drag enlargement; otherwise the recycled view would show enlarged in
            // whatever cell it is bound to next.
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
        }
    }
}
