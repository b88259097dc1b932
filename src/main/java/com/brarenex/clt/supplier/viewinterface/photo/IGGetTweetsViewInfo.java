package com.brarenex.clt.supplier.viewinterface.photo;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Tweets;

import java.util.List;

/**
 * 图E管家
 */
public interface IGGetTweetsViewInfo extends DataView {

    /**
     * 是否已经是最后一页
     * @param isLastPage
     */
    void isLastPage(boolean isLastPage);

    /**
     * 设置动态朋友圈
     * @param tweetsList
     */
    void setTweetsList(List<Tweets> tweetsList);

    /**
     * 更新动态朋友圈
     * @param list
     */
    void updateTweetsList(List<Tweets> list);

    /**
     * 更新标题
     * @param title
     */
    void updateTitle(String title);

    /**
     * 组织机构 id
     * @return
     */
    String getBusinessId();

    /**
     * 分页条数
     * @return
     */
    String getPageSize();

    /**
     * 页码
     * @return
     */
    String getPageNumber();

    /**
     * 备注
     * @return
     */
    String getMoodDsc();

    /**
     * 显示或隐藏空数据视图
     */
    void showEmptyView(boolean noBarginProduct);
}
