/*
 * Gives every RecyclerView item offsets on all four sides: one uniform space, or four separate
 * values when isCustorm is true. Neighbouring offsets add up, so space 10 yields 20 between
 * adjacent items and 10 at the outer edges.
 */
package com.brarenex.clt.supplier.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目四周预留边距
 *
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int leftSpace=0; //边距
    private int rightSpace=0; //边距
    private int topSpace=0; //边距
    private int bottomSpace=0; //边距
    /**
     * Chooses between the four-value mode and the uniform space.
     */
    private boolean isCustorm = false;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }
    /**
     * Passing false here makes every side use space, which this constructor leaves at 0, so no
     * offsets are applied.
     */
    public SpacesItemDecoration(int leftSpace,int rightSpace,int topSpace,int bottomSpace,boolean isCustorm) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.isCustorm = isCustorm;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(isCustorm){
            outRect.left = leftSpace;
            outRect.right = rightSpace;
            outRect.bottom = bottomSpace;
            outRect.top = topSpace;
        }else {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
}
