/*
 * Fans list view contract: page number, page size, sort and search word come out as strings, and
 * the fans list, total, sort label text and last-page flag go back in.
 */
package com.brarenex.clt.supplier.viewinterface.photo;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.PhotoCollect;

import java.util.List;

/**
 *  关注我的人
 */
public interface IUPhotoFansViewInfo extends DataView {

    void isLastPage(boolean isLastPage);
    String getPageNumber();
    String getPageSize();
    String getSort();
    String getSearchWord();
    void showRangkingText(String text);
    void updateTotal(String total);

    /**
     * 设置粉丝列表
     * @param list
     */
    void setFansList(List<PhotoCollect> list);


}
