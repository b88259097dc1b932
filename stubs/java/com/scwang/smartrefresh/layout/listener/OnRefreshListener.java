// Stand-in for SmartRefreshLayout 1.1.0's listener.OnRefreshListener: called when a refresh starts
// (pulled down and released, or autoRefresh()).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
