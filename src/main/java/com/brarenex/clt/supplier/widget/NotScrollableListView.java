/*
 * ListView that measures to the full height of its rows and takes no touch itself, so it can be
 * nested in a scrolling parent.
 */
package com.brarenex.clt.supplier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NotScrollableListView extends ListView {

    public NotScrollableListView(Context context) {
        super(context);
    }

    public NotScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotScrollableListView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 展开全部高度，不在内部滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size clear of MeasureSpec's two mode bits. With AT_MOST
        // the list sizes to its content.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false declines every touch, so the list does no drag handling of its own and
        // the event goes back up to the parent.
        return false;
    }
}
