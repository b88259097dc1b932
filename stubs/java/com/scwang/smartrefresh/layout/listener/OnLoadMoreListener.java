// Stand-in for SmartRefreshLayout 1.1.0's listener.OnLoadMoreListener: called when a load-more
// starts (pulled up at the end of the content and released, or reaching the end with auto load-more).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
