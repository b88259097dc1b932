/*
 * Listener, not a DataView, that receives typed search results along with list clearing,
 * last-page, refresh-finished and search word updates.
 */
package com.brarenex.clt.supplier.viewinterface.g;

import com.brarenex.clt.supplier.bean.Search;

import java.util.List;

public interface IGSearchTextChangeListener {
    void setSearchResult(List<Search> list,int type);
    void clearList(boolean isClear);
    void isLasePage(boolean flag);
    void setFinishRefresh();
    void setSearchWord(String word);
}
