/*
 * Adds fixed offsets on all four sides of a single RecyclerView item, the one whose adapter
 * position equals index. Every other item keeps the zero offsets it is given.
 */
package com.brarenex.clt.supplier.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 指定条目四周预留边距
 *
 */
public class SpacesItemCustormDecoration extends RecyclerView.ItemDecoration {
    private int leftSpace = 0; //边距
    private int rightSpace = 0; //边距
    private int topSpace = 0; //边距
    private int bottomSpace = 0; //边距
    /**
     * Compared against adapter positions, which start at 0.
     */
    private int index = -1; //第几个 item 添加间距

    public SpacesItemCustormDecoration(int leftSpace, int rightSpace, int topSpace, int bottomSpace, int index) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.index = index;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the adapter position, so the padded item follows data changes rather than on-screen
        // order.
        if (parent.getChildAdapterPosition(view) == index) {
            outRect.left = leftSpace;
            outRect.right = rightSpace;
            outRect.bottom = bottomSpace;
            outRect.top = topSpace;
        }
    }
}
