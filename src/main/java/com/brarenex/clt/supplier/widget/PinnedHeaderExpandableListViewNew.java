package com.brarenex.clt.supplier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题悬浮（吸顶）的 ExpandableListView
 * <p>
 * The view given to setHeaderView is drawn over the top of the list for the group of the first
 * visible row. The adapter must implement HeaderAdapter: getHeaderState tells for the first
 * visible row whether the header is hidden (0), shown (1) or pushed up by the next group (2), and
 * configureHeader fills the header for that group. The header only draws; touches go to the rows
 * under it.
 */
public class PinnedHeaderExpandableListViewNew extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface HeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * childPosition is -1 when the first visible row is the group row itself.
         */
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private View mHeaderView;
    private boolean mHeaderVisible = false;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private HeaderAdapter mAdapter;

    public PinnedHeaderExpandableListViewNew(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    /**
     * 设置悬浮的分组标题
     */
    public void setHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            configureHeaderView();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /**
     * Places the header for the first visible row: hidden, at the top, or moved up so that the
     * next group row pushes it out.
     */
    private void configureHeaderView() {
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0 || getChildCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(packed);
        int childPosition = getPackedPositionChild(packed);
        if (groupPosition < 0) {
            mHeaderVisible = false;
            return;
        }
        int state = mAdapter.getHeaderState(groupPosition, childPosition);
        if (state == HeaderAdapter.PINNED_HEADER_VISIBLE) {
            mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, 255);
            if (mHeaderView.getTop() != 0) {
                mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            }
            mHeaderVisible = true;
        } else if (state == HeaderAdapter.PINNED_HEADER_PUSHED_UP) {
            int bottom = getChildAt(0).getBottom();
            int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
            mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, 255);
            if (mHeaderView.getTop() != y) {
                mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
            }
            mHeaderVisible = true;
        } else {
            mHeaderVisible = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView();
        invalidate();
    }
}
