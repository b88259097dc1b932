package com.brarenex.clt.supplier.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tweets implements Serializable {
    /**
     * Defaults to -1 until an id is set. This is a separate field from tweetId.
     */
    public long id = -1;               //内部Id
    public long tweetId;               //推文id
    public long accountId;             //用户ID
    public String updateAvatar;        //修改人头像
    public String updateNickName;      //修改人昵称
    public String businessBrand;       //商家名称
    public String businessLogo;       //商家logo
    public String moodDsc;             //心情
    public String imgUrl;             //相册封面图片链接
    public String tweetUrl;            //推文缩略链接
    public int shareCount;             //分享次数
    public String title;               //推文标题

    /**
     * Expand state starts collapsed. It is not transient, so it is serialized with the rest of the
     * object.
     */
    public boolean isExpandDetails = false;//是否展开详情
    public String updateTime;          //修改时间

    public void setExpandDetails(boolean v) {
        isExpandDetails = v;
    }

    public long getUpdateTime() {
        if (updateTime != null) {
            // Pattern is yyyy-MM-dd HH:mm:ss in the default time zone. Null or unparseable text
            // gives 0.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(updateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date == null) {
                return 0;
            }
            return date.getTime();
        }
        return 0;
    }

    /**
     * * 制作用户头像
     */
    public String getAvatar() {
        // Null or an empty string yields empty. Any other value gets the base prefix, and
        // getImgUrl and getBusinessLogo behave the same.
        return updateAvatar == null || "".equals(updateAvatar) ? "" : "http://api.supplier.example/" + updateAvatar;
    }

    /**
     * * 制作相册图片
     */
    public String getImgUrl() {
        return imgUrl == null || "".equals(imgUrl) ? "" : "http://api.supplier.example/" + imgUrl;
    }

    /**
     * 获取商户抬头
     * @return  没有返回 ""
     */
    public String getBusinessLogo() {
        return businessLogo == null || "".equals(businessLogo) ? "" : "http://api.supplier.example/" + businessLogo;
    }

    /**
     * 获取推文心情
     * @return 没有返回 ""
     */
    public String getMoodDsc() {
        return moodDsc == null ? "" : moodDsc;
    }

}
