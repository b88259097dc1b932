/*
 * Followed list view contract: page number, search word, sort and page size come out as strings,
 * and the followed list, the total (as a string), the sort label text and the last-page flag go
 * back in.
 */
package com.brarenex.clt.supplier.viewinterface.photo;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.PhotoCollect;

import java.util.List;

/**
 * 图E管家 - 我的关注
 */
public interface IUPhotoFocusViewInfo extends DataView {

    void isLastPage(boolean isLastPage);
    String getPageNumber();
    String getSearchWord();
    String getSort();
    String getPageSize();

    /**
     * 更新总数
     * @param total
     */
    void updateTotal(String total);

    /**
     * 设置关注列表
     * @param list
     */
    void setCollectList(List<PhotoCollect> list);

    void showRangkingText(String text);
}
