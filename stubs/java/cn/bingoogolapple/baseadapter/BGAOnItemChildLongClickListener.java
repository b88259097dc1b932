// Stand-in for BGABaseAdapter 1.2.x's BGAOnItemChildLongClickListener: told when a child view of a
// list item registered with BGAViewHolderHelper.setItemChildLongClickListener is long-clicked.
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildLongClickListener {
    /** Returns true when the long click was consumed. */
    boolean onItemChildLongClick(ViewGroup parent, View childView, int position);
}
