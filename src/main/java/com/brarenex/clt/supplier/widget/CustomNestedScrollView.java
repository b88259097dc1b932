/*
 * NestedScrollView that passes its scroll position and the start and end of a vertical drag to
 * optional listeners. onInterceptTouchEvent records the finger's Y on ACTION_DOWN and arms the
 * actionDown flag. onTouchEvent then reports (downY, current Y) once on the first ACTION_MOVE and
 * again on ACTION_UP. Each event still goes to the superclass, so normal scrolling is unchanged.
 */
package com.brarenex.clt.supplier.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 描述：自定义ScrollView解决滑动及方法冲突
 */

public class CustomNestedScrollView extends NestedScrollView {

    public interface NestedScrollViewListener{
        void onScrollChanged(CustomNestedScrollView scrollView, int x, int y);
    }

    public interface NestedScrollViewOnTouchListener{
        void onTouchListener(float downY, float upY);
    }

    private NestedScrollViewListener scrollListener=null;

    private NestedScrollViewOnTouchListener mOnTouchListener=null;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(NestedScrollViewListener listener){
        this.scrollListener=listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener!=null){
            // Only the new x and y are passed on; the old offsets are dropped.
            scrollListener.onScrollChanged(this, l, t);
        }
    }

    /**
     * This overloads rather than overrides View.setOnTouchListener, because the parameter type
     * differs, so the standard touch listener setter still works separately.
     */
    public void setOnTouchListener(NestedScrollViewOnTouchListener listener) {
        this.mOnTouchListener=listener;
    }

    private float downY;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_MOVE:
                if (actionDown){
                    if (mOnTouchListener != null){
                        mOnTouchListener.onTouchListener(downY, ev.getY());
                    }
                    // Clearing the flag limits the MOVE report to one per gesture until the next
                    // DOWN arms it again.
                    actionDown = false;
                }
                break;
            // UP reports whatever the flag is, giving the final Y of the gesture.
            case MotionEvent.ACTION_UP:
                if (mOnTouchListener!=null){
                    mOnTouchListener.onTouchListener(downY, ev.getY());
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Starts true, so a MOVE arriving before any recorded DOWN still reports once, with downY at
     * its default 0.
     */
    boolean actionDown = true;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                actionDown = true;
                downY = ev.getY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
