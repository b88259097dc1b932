// Stand-in for BGABaseAdapter 1.2.x's BGAOnItemChildClickListener: told when a child view of a list
// item that was registered with BGAViewHolderHelper.setItemChildClickListener is clicked.
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
