/*
 * Album list view contract: getters give business id, type, page, page size and search word, all
 * as strings, and the other methods take back albums, title, last-page flag and empty state.
 */
package com.brarenex.clt.supplier.viewinterface.photo;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.PhotoAlbum;

import java.util.List;

/**
 * 图E管家
 */
public interface IGGetPhotoViewInfo extends DataView {

    void isLastPage(boolean isLastPage);
    void setPhotoList(List<PhotoAlbum> photoList);
    void updatePhotoList(List<PhotoAlbum> list);
    void updateTitle(String title);
    String getBusinessId();
    String getType();
    String getPageSize();
    String getPage();
    String getSearchWord();
    void showEmptyView(boolean noBarginProduct);
}
