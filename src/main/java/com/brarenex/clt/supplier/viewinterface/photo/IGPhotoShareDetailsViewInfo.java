/*
 * Share-details view contract: getters give album and tweet type and id plus page and page size as
 * strings, isTweetsDetails returns a flag, and results come back through setPhotoShareList and
 * isLastPage.
 */
package com.brarenex.clt.supplier.viewinterface.photo;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.PhotoShare;

import java.util.List;

/**
 * 图E管家
 */
public interface IGPhotoShareDetailsViewInfo extends DataView{


    /**
     * 相册类型
     *
     * @return
     */
    String getAlbumType();
    String getTweetType();

    String getTweetId();

    /**
     * 获取相册ID
     * @return
     */
    String getAlbumId();
    String getPageSize();
    String getPage();


    boolean isTweetsDetails();

    /**
     * 是否已经是最后一页
     * @param isLastPage
     */
    void isLastPage(boolean isLastPage);

    void setPhotoShareList(List<PhotoShare> list);
}
