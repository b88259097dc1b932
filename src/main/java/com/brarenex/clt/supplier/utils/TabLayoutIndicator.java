package com.brarenex.clt.supplier.utils;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * Sets equal left/right margins on every tab by reading TabLayout's private tab strip field
 * (slidingTabIndicator in design 28.0.0) through reflection.
 */
public class TabLayoutIndicator {
    /**
     * 通过反射给tab设置左右间隙
     *
     * @param mTabLayout 目标TabLayout
     * @param leftDip    左间距(dp)
     * @param rightDip   右间距(dp)
     */
    public static void setIndicator(TabLayout mTabLayout, int leftDip, int rightDip) {
        // getDeclaredField searches only this exact runtime class, not its superclasses, so the
        // passed object's own class must declare slidingTabIndicator.
        Class<?> tabLayout = mTabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(mTabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts with the system display density and truncates to int: 10dp at density 2.0 gives
        // 20px, 3dp at 1.5 gives 4 (4.5 truncated).
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Clears the tab's own padding so the gap comes only from the margins set below.
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 makes every tab take an equal share of the strip's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout
                    .LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
