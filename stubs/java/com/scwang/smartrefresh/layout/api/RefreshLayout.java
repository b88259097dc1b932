// Stand-in for SmartRefreshLayout 1.1.0's api.RefreshLayout: the interface the screens drive a
// SmartRefreshLayout through (listeners, finishing a refresh or load-more, the no-more-data state and
// the switches they set).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** Ends the load-more and shows that there is no more data (setNoMoreData(true)). */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Starts a refresh as if pulled; false when refresh is off or something is already running. */
    boolean autoRefresh();

    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setEnableOverScrollBounce(boolean enabled);

    RefreshLayout setEnableOverScrollDrag(boolean enabled);
}
