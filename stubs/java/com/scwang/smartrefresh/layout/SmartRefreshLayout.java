// Stand-in for SmartRefreshLayout 1.1.0's SmartRefreshLayout: a layout that hosts one content view
// (its first child in XML). Pulling the content down past the header height and releasing starts a
// refresh (OnRefreshListener); pulling it up at its end starts a load-more (OnLoadMoreListener), or
// reaching the end does when auto load-more is on. A text header and footer show the state until
// finishRefresh()/finishLoadMore(); with no more data the footer says so and no load-more starts.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;
    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    /** Height of header and footer; pulling further than this and releasing triggers them. */
    private final int mTriggerHeight;
    private final TextView mHeader;
    private final TextView mFooter;
    private View mContent;
    private ValueAnimator mAnimator;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    /** Set once setEnableLoadMore was called; from then on a listener no longer switches load-more on. */
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    /** Kept for callers; this stand-in draws no bounce after a fling. */
    private boolean mEnableOverScrollBounce = true;
    /** Lets the content be dragged past its ends where refresh or load-more are off. */
    private boolean mEnableOverScrollDrag = false;
    private boolean mNoMoreData = false;

    private int mState = IDLE;
    /** An autoRefresh() that has not started yet; a finishRefresh() meanwhile does not cancel it. */
    private boolean mAutoPending;
    private float mSpinner;
    private float mDownY;
    private boolean mDragging;

    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Auto load-more: the content was scrolled and has reached its end.
            if (mEnableAutoLoadMore && mState == IDLE && isLoadMoreReady() && mContent != null
                    && mContent.canScrollVertically(-1) && !mContent.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        // The header and footer are fixed-text TextViews made here, whereas the library hosts
        // RefreshHeader and RefreshFooter views in these places.
        mHeader = makeStatusView(context, Gravity.TOP);
        mFooter = makeStatusView(context, Gravity.BOTTOM);
    }

    private TextView makeStatusView(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerHeight, gravity));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is always the content here, while the library, given two or three
        // children, takes the ones before and after the content as header and footer.
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
        addView(mHeader);
        addView(mFooter);
        applySpinner();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- touch

    private boolean isLoadMoreReady() {
        return mEnableLoadMore && !mNoMoreData;
    }

    private boolean canPullDown() {
        return mContent != null && !mContent.canScrollVertically(-1) && (mEnableRefresh || mEnableOverScrollDrag);
    }

    private boolean canPullUp() {
        return mContent != null && !mContent.canScrollVertically(1) && (isLoadMoreReady() || mEnableOverScrollDrag);
    }

    /** Starts a drag once the finger moved past the touch slop in a direction that may be pulled. */
    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (mDragging || mState != IDLE || Math.abs(dy) <= mTouchSlop) {
            return;
        }
        if (dy > 0 && canPullDown()) {
            mState = PULL_DOWN;
        } else if (dy < 0 && canPullUp()) {
            mState = PULL_UP;
        } else {
            return;
        }
        mDragging = true;
        mDownY = ev.getY();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (mDragging) {
                    float offset = (ev.getY() - mDownY) * DRAG_RATE;
                    mSpinner = mState == PULL_DOWN ? Math.max(0, offset) : Math.min(0, offset);
                    applySpinner();
                    updateTexts();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void release() {
        if (mState == PULL_DOWN) {
            if (mEnableRefresh && mSpinner >= mTriggerHeight) {
                startRefresh();
                return;
            }
        } else if (mState == PULL_UP) {
            if (isLoadMoreReady() && -mSpinner >= mTriggerHeight) {
                startLoadMore();
                return;
            }
        }
        mState = IDLE;
        animateSpinner(0);
    }

    // ---------------------------------------------------------------- states

    private void startRefresh() {
        mState = REFRESHING;
        updateTexts();
        animateSpinner(mTriggerHeight);
        // With no listener the refresh ends at once here, while the library ends it by itself
        // after a delay.
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadMore() {
        mState = LOADING;
        updateTexts();
        animateSpinner(-mTriggerHeight);
        // Likewise, a load-more with no listener ends at once here, not after the library's delay.
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    private void updateTexts() {
        switch (mState) {
            case PULL_DOWN:
                mHeader.setText(!mEnableRefresh ? "" : mSpinner >= mTriggerHeight ? "释放立即刷新" : "下拉刷新");
                break;
            case REFRESHING:
                mHeader.setText("正在刷新...");
                break;
            case PULL_UP:
                if (isLoadMoreReady()) {
                    mFooter.setText(-mSpinner >= mTriggerHeight ? "释放立即加载" : "上拉加载更多");
                } else {
                    mFooter.setText(mEnableLoadMore ? "没有更多数据了" : "");
                }
                break;
            case LOADING:
                mFooter.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    private void applySpinner() {
        if (mContent != null) {
            mContent.setTranslationY(mSpinner);
        }
        mHeader.setTranslationY(mSpinner - mTriggerHeight);
        mFooter.setTranslationY(mTriggerHeight + mSpinner);
    }

    private void animateSpinner(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mSpinner, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSpinner = (Float) animation.getAnimatedValue();
                applySpinner();
            }
        });
        mAnimator.start();
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == REFRESHING && !mAutoPending) {
            mState = IDLE;
            mHeader.setText("刷新完成");
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == LOADING) {
            mState = IDLE;
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != IDLE) {
            return false;
        }
        mState = REFRESHING;
        mAutoPending = true;
        updateTexts();
        // Runs once the caller's current work (e.g. onCreate) is done, as a pull would.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAutoPending = false;
                if (mState != REFRESHING) {
                    return;
                }
                animateSpinner(mTriggerHeight);
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    finishRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }
}
