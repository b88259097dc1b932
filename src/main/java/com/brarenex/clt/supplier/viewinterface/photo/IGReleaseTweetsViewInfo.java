package com.brarenex.clt.supplier.viewinterface.photo;

import com.brarenex.clt.supplier.base.DataView;
import com.brarenex.clt.supplier.bean.Tweets;

/**
 * 发布朋友圈
 */
public interface IGReleaseTweetsViewInfo extends DataView {


    /**
     * 发布类型
     * @return
     */
    String getReleaseType();

    /**
     * 显示选择的图片
     */
    void showSelectImg();

    /**
     * 上传成功
     *
     * @param msg
     */
    void upLoadSuccess(String msg);

    /**
     * 显示加载框
     * @param msg
     */
    void showLoading(String msg);

    /**
     * 图片路径
     * @return
     */
    String getImgPath();

    /**
     * 标题
     * @return
     */
    String getTweetsTitle();

    /**
     * 描述
     * @return
     */
    String getMsg();

    /**
     * 链接
     * @return
     */
    String getUrl();

    /**
     * Whether the post is also kept in the user's own tweets.
     */
    boolean isSaveToMyTweets();

    /**
     * When true, getEditorTweets supplies the existing tweet being edited.
     */
    boolean isEditorTweets();

    Tweets getEditorTweets();
}
