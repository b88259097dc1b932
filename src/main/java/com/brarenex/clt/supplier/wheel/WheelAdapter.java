/*
 * Base list adapter for a wheel picker that pads its data so the selected value can sit in the
 * middle of visibleItems rows. In non-cyclic mode it reports visibleItems - 1 extra rows, split
 * before and after the data, and shows them as invisible views built from item 0; in cyclic mode
 * it reports Integer.MAX_VALUE rows and maps each position to an item by modulo. Subclasses only
 * build item views through createItemView, while the setters change mode or data and refresh the
 * list themselves.
 */
package com.brarenex.clt.supplier.wheel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarenex.clt.supplier.utils.WheelUtils;

import java.util.List;

public abstract class WheelAdapter<T> extends BaseAdapter {

    protected List<T> items = null;
    protected boolean cyclic = false;
    protected int visibleItems = 3;
    protected boolean selectionEnabled = false;
    private int selectedIndex = -1;

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public final int getCount() {
        // Example: 5 items with visibleItems 3 give 7 rows, one padding row above, the five items,
        // one padding row below. A null or empty list gives 0 rows.
        return cyclic ? Integer.MAX_VALUE :
                (!WheelUtils.isEmpty(items) ? (items.size() + visibleItems - 1) : 0);
    }

    @Override
    public final long getItemId(int position) {
        // Positions wrap by list size; with no items the raw position is returned.
        return !WheelUtils.isEmpty(items) ? (position % items.size()) : position;
    }

    @Override
    public final T getItem(int position) {
        // Wraps the raw position by list size, so position 6 of a 5-item list returns item 1; null
        // when the list is null or empty.
        return !WheelUtils.isEmpty(items) ? items.get(position % items.size()) : null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // With selection enabled only the selected row can be clicked, so not all items are
        // enabled.
        return !selectionEnabled;
    }

    @Override
    public boolean isEnabled(int position) {
        // In cyclic mode every row whose wrapped index equals selectedIndex is enabled, which
        // needs a non-empty list; otherwise only the row shifted by the top padding is, e.g.
        // selectedIndex 2 with visibleItems 5 enables position 4.
        if (selectionEnabled) {
            if (cyclic) {
                int outerIndex = position % items.size();
                if (outerIndex == selectedIndex) {
                    return true;
                }
            } else {
                if (position == selectedIndex + visibleItems / 2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // innerIndex stays -1 for padding rows in non-cyclic mode; e.g. visibleItems 3 and 5 items
        // map positions 1 to 5 onto indices 0 to 4, while 0 and 6 stay -1. items must be non-null
        // and, when cyclic, non-empty here.
        int innerIndex = -1;
        if (cyclic) {
            innerIndex = position % items.size();
        } else {
            if (position >= visibleItems / 2 && position < visibleItems / 2 + items.size()) {
                innerIndex = position - visibleItems / 2;
            }
        }
        View itemView;
        if (innerIndex == -1) {
            // Padding rows still get a view built from item 0 so they take up space like a normal
            // row, then they are made invisible.
            itemView = createItemView(0, convertView, parent);
        } else {
            itemView = createItemView(innerIndex, convertView, parent);
        }
        // Cyclic mode leaves visibility untouched, since every row maps to an item.
        if (!cyclic) {
            if (innerIndex == -1) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
        return itemView;
    }

    protected abstract View createItemView(int index, View v, ViewGroup container);

    public final WheelAdapter setSelectionEnabled(boolean enabled) {
        // The list is refreshed only when the flag actually changes; the same holds for setCyclic.
        if (enabled != selectionEnabled) {
            this.selectionEnabled = enabled;
            super.notifyDataSetChanged();
        }
        return this;
    }

    public final WheelAdapter setCyclic(boolean cyclic) {
        if (cyclic != this.cyclic) {
            this.cyclic = cyclic;
            super.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Always refreshes, even when the value is unchanged.
     */
    public final WheelAdapter setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        super.notifyDataSetChanged();
        return this;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show after the next refresh.
     */
    public final WheelAdapter setItems(List<T> items) {
        this.items = items;
        super.notifyDataSetChanged();
        return this;
    }

    @Override
    @Deprecated
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    @Deprecated
    public final void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

}
