/*
 * Looks up child views by id, and hold caches each result in a SparseArray stored as the parent
 * view's tag so that repeated calls skip findViewById.
 */
package com.brarenex.clt.supplier.utils;

import android.util.SparseArray;
import android.view.View;

//*************************************************Activity/Fragment的findViewById实现************************************************//
public class ViewFindUtils {
    public static <T extends View> T hold(View view, int id) {
        // The parent's tag must be unset or already this SparseArray; any other tag object fails
        // the cast.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A null result is cached too, so an id that is not present is searched for again on every
        // call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
