// Stand-in for BGAPhotoPicker 1.2.8's widget.BGANinePhotoLayout: shows up to nine photos (paths or
// URLs), one alone at two thirds of the width, more in a grid of three columns, and tells its
// Delegate which photo was tapped.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;

public class BGANinePhotoLayout extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private final int mSpacing;
    private ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;
    private int mCurrentClickItemPosition = -1;
    /** The photos are loaded at the next layout, once their size is known. */
    private boolean mDisplayPending;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spacing is a fixed 4dp and the attributes passed in are never read, unlike the
        // library's layout, which takes its spacing and look from XML attributes.
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
    }

    public void setData(ArrayList<String> photos) {
        mData = photos != null ? photos : new ArrayList<String>();
        removeAllViews();
        int count = Math.min(mData.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int position = i;
            BGAImageView imageView = new BGAImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurrentClickItemPosition = position;
                    if (mDelegate != null) {
                        mDelegate.onClickNinePhotoItem(BGANinePhotoLayout.this, v, position, mData.get(position), mData);
                    }
                }
            });
            addView(imageView);
        }
        setVisibility(count == 0 ? GONE : VISIBLE);
        mDisplayPending = true;
        requestLayout();
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public int getItemCount() {
        return mData.size();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public int getCurrentClickItemPosition() {
        return mCurrentClickItemPosition;
    }

    public String getCurrentClickItem() {
        return mCurrentClickItemPosition >= 0 && mCurrentClickItemPosition < mData.size()
                ? mData.get(mCurrentClickItemPosition) : null;
    }

    private int itemSize(int width) {
        return getChildCount() == 1 ? width * 2 / 3 : (width - mSpacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0 || width == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int size = itemSize(width);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        int rows = (count + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, rows * size + (rows - 1) * mSpacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = itemSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % COLUMNS) * (size + mSpacing);
            int top = (i / COLUMNS) * (size + mSpacing);
            View child = getChildAt(i);
            child.layout(left, top, left + size, top + size);
            if (changed || mDisplayPending) {
                BGAImage.display((ImageView) child, mData.get(i), size, size);
            }
        }
        mDisplayPending = false;
    }

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }
}
