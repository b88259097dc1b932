// Stand-in for BGASwipeItemLayout 1.0.4's BGASwipeItemLayout: a list row of two children, the action
// view underneath (first child, kept at the right edge) and the content on top (second child). Dragging
// the content left uncovers the actions; on release it settles open or closed, and the Delegate hears
// when the row starts to open, is open and is closed again.
package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class BGASwipeItemLayout extends FrameLayout {
    private static final int CLOSED = 0, OPEN = 1, MOVING = 2;

    private final ViewDragHelper mDragHelper;
    private View mBottomView;
    private View mTopView;
    private int mState = CLOSED;
    /** How far the top view is moved left, 0 (closed) to the bottom view's width (open). */
    private int mOffset;
    private BGASwipeItemLayoutDelegate mDelegate;

    public BGASwipeItemLayout(Context context) {
        this(context, null);
    }

    /**
     * The attributes are only handed to FrameLayout and never read, so this stub only swipes the
     * content to the left over actions laid beneath it, unlike the library, whose XML attributes
     * can set such things as the swipe direction.
     */
    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void closeWithAnim() {
        settle(0);
    }

    private int range() {
        return mBottomView != null ? mBottomView.getWidth() : 0;
    }

    private void settle(int left) {
        if (mTopView != null && mDragHelper.smoothSlideViewTo(mTopView, left, mTopView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (mTopView != null) {
            onTopMoved(left);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 2) {
            throw new IllegalStateException("BGASwipeItemLayout needs an action view and a content view");
        }
        mBottomView = getChildAt(0);
        mTopView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBottomView == null) {
            return;
        }
        int width = right - left;
        mBottomView.layout(width - mBottomView.getMeasuredWidth(), mBottomView.getTop(), width, mBottomView.getBottom());
        mTopView.layout(-mOffset, mTopView.getTop(), width - mOffset, mTopView.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // A drag is no click on the row.
            getParent().requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void onTopMoved(int left) {
        int old = mState;
        mOffset = -left;
        if (mOffset <= 0) {
            mState = CLOSED;
        } else if (mOffset >= range()) {
            mState = OPEN;
        } else {
            mState = MOVING;
        }
        if (mDelegate == null || old == mState) {
            return;
        }
        if (mState == OPEN) {
            mDelegate.onBGASwipeItemLayoutOpened(this);
        } else if (mState == CLOSED) {
            mDelegate.onBGASwipeItemLayoutClosed(this);
        } else if (old == CLOSED) {
            mDelegate.onBGASwipeItemLayoutStartOpen(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mTopView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return range();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(-range(), Math.min(0, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onTopMoved(left);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling decides; otherwise the row opens when dragged past half the action width.
            boolean open = xvel < 0 || (xvel == 0 && mOffset > range() / 2);
            mDragHelper.settleCapturedViewAt(open ? -range() : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(BGASwipeItemLayout.this);
        }
    }

    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }
}
