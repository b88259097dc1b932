// Stand-in for XBanner (com.stx.xhb.xbanner): a ViewPager banner that inflates one page layout per
// model, lets XBannerAdapter fill each page, pages on by itself every auto-play interval (endlessly
// when there is more than one model, paused while touched), shows the optional tip of the current
// page and reports page clicks to OnItemClickListener.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.stx.xhb.xbanner.transformers.Transformer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {
    /** Pages of the endless loop on either side of the start page. */
    private static final int LOOP_PAGES = 1000;

    private final ViewPager mViewPager;
    private final TextView mTipView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<?> mModels = new ArrayList<>();
    private List<String> mTips;
    private int mLayoutResId;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private int mAutoPlayTime = 5000;
    private int mPageChangeDuration = 1000;
    private boolean mPlaying;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            mHandler.postDelayed(this, mAutoPlayTime);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only this tip line is drawn over the pages; the stub shows no indicator dots, which
        // XBanner can draw for its pages.
        mTipView = new TextView(context);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setBackgroundColor(0x66000000);
        mTipView.setPadding(20, 8, 20, 8);
        mTipView.setVisibility(GONE);
        addView(mTipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
        useFixedScrollDuration();
    }

    /** Makes page changes last mPageChangeDuration, through the ViewPager's own Scroller field. */
    private void useFixedScrollDuration() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, mPageChangeDuration);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Another ViewPager build: page changes keep its own duration.
        }
    }

    /**
     * Shows one page per model, each inflated from layoutResId and filled by the XBannerAdapter;
     * tips (may be null) are shown over the current page.
     */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        mLayoutResId = layoutResId;
        mModels = models != null ? models : new ArrayList<>();
        mTips = tips;
        mViewPager.setAdapter(new BannerPagerAdapter());
        if (mModels.size() > 1) {
            mViewPager.setCurrentItem(mModels.size() * LOOP_PAGES, false);
        }
        showTip(mViewPager.getCurrentItem());
        startAutoPlay();
    }

    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
    }

    public void setAutoPalyTime(int autoPlayTime) {
        mAutoPlayTime = autoPlayTime;
        if (mPlaying) {
            startAutoPlay();
        }
    }

    public void setPageChangeDuration(int duration) {
        mPageChangeDuration = duration;
    }

    public void setPageTransformer(Transformer transformer) {
        mViewPager.setPageTransformer(true, transformer.getPageTransformer());
    }

    /** The ViewPager's over-scroll mode (View.OVER_SCROLL_ALWAYS, _IF_CONTENT_SCROLLS or _NEVER). */
    public void setSlideScrollMode(int slideScrollMode) {
        mViewPager.setOverScrollMode(slideScrollMode);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private int realPosition(int position) {
        return mModels.isEmpty() ? 0 : position % mModels.size();
    }

    private void showTip(int position) {
        if (mTips == null || mTips.isEmpty() || mModels.isEmpty()) {
            mTipView.setVisibility(GONE);
            return;
        }
        int real = realPosition(position);
        mTipView.setText(real < mTips.size() ? mTips.get(real) : "");
        mTipView.setVisibility(VISIBLE);
    }

    private void startAutoPlay() {
        stopAutoPlay();
        if (mModels.size() > 1) {
            mPlaying = true;
            mHandler.postDelayed(mAutoPlayTask, mAutoPlayTime);
        }
    }

    private void stopAutoPlay() {
        mPlaying = false;
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The loop is finite here: 3 models give 6000 pages, starting at 3000, so auto-play
            // stops moving after 3000 steps forward, while XBanner itself uses a far larger count.
            return mModels.size() > 1 ? mModels.size() * LOOP_PAGES * 2 : mModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = realPosition(position);
            final Object model = mModels.get(real);
            final View page = LayoutInflater.from(getContext()).inflate(mLayoutResId, container, false);
            if (mAdapter != null) {
                mAdapter.loadBanner(XBanner.this, model, page, real);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(XBanner.this, model, page, real);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Fills one banner page with its model. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}
