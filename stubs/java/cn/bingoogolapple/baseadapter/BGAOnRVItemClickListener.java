// Stand-in for BGABaseAdapter 1.2.x's BGAOnRVItemClickListener: told when a whole RecyclerView item
// is clicked.
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemClickListener {
    void onRVItemClick(ViewGroup parent, View itemView, int position);
}
