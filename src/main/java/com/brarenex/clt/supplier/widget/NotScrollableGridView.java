/*
 * GridView that measures itself tall enough to show every row, so it can sit inside a scrolling
 * parent.
 */
package com.brarenex.clt.supplier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NotScrollableGridView extends GridView {

    public NotScrollableGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public NotScrollableGridView(Context context)
    {
        super(context);
    }
    public NotScrollableGridView(Context context, AttributeSet attrs,
                                  int defStyle)
    {
        super(context, attrs, defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 展开全部高度，不在内部滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The size is Integer.MAX_VALUE >> 2 because MeasureSpec keeps the mode in the top two
        // bits. AT_MOST lets the grid take only the height its rows need.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
