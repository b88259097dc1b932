/*
 * Describes one photo album owned by a business and last updated by an account, together with its
 * images. Getters turn stored relative paths into host-prefixed URLs, null text into empty
 * strings, and timestamp strings into epoch milliseconds. The image helpers getPhotos, isProduct
 * and getProductIds read imgList, while getAlbumImgs returns the separate albumImgs field, so each
 * list must be filled for the callers that read it. isExpandDetails is a view flag held alongside
 * the server data.
 */
package com.brarenex.clt.supplier.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoAlbum implements Serializable{
    public long id;

    public long businessId;
    public String businessBrand;
    public String businessLogo; //logo

    public long albumId;  //返回 0, id ,
    public String moodDsc;  //返回 null
    public String updateTime;   // 格式 yyyy-MM-dd HH:mm:ss
    public int isRing;

    public int type;   //返回 1, 类型：1.商业相册，2.acc相册

    public String ringUpdateTime;
    public int shareCount;//分享次数

    public String title;  //模态
    public String imgUrl;  //封面
    public String tweetUrl;  //原文链接

    public long updateAccountId;  //accountId,
    public String updateNickName;  //更新名称
    public String updateAvatar;  //更新头像

    /**
     * View state rather than server data; it is toggled through setExpandDetails and starts
     * collapsed.
     */
    public boolean isExpandDetails = false; //是否显示图片详情

    public List<AlbumImg> albumImgs;

    /**
     * A null or empty logo returns an empty string; any other value is prefixed with the host.
     */
    public String getBusinessLogo() {
        if (businessLogo == null || "".equals(businessLogo))
            return "";
        else
            return "http://img.demo-service.example/" + businessLogo;
    }
    public String getAvatar() {
        if (updateAvatar == null || "".equals(updateAvatar))
            return "";
        else
            return "http://img.demo-service.example/" + updateAvatar;
    }

    public List<AlbumImg> getAlbumImgs() {
        return albumImgs;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone and returns epoch milliseconds; null
     * input or a parse failure, which prints a stack trace, returns 0, so 0 means no usable time.
     */
    public long getUpdateTime() {
        if (updateTime != null) {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = format.parse(updateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (d == null) {
                return 0;
            }
            long l = d.getTime();
            return l;
        }
        return 0;
    }

    public String getMoodDsc() {
        if (moodDsc == null)
            return "";
        else
            return moodDsc;
    }

    public String getTitle() {
        if (title == null)
            return "";
        else
            return title;
    }

    /**
     * Same parsing and 0 fallback as getUpdateTime, applied to ringUpdateTime.
     */
    public long getRingUpdateTime() {
        if (ringUpdateTime != null) {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = format.parse(ringUpdateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (d == null) {
                return 0;
            }
            long l = d.getTime();
            return l;
        }
        return 0;
    }

    /**
     * Collects the full big-image URL of each imgList entry in list order; it returns null rather
     * than an empty list when imgList is null, so callers must check.
     */
    public ArrayList<String> getPhotos() {
        if(imgList == null) {
            return null;
        }

        ArrayList<String> photos = new ArrayList<>();
        for (AlbumImg albumImg : imgList) {
            photos.add(albumImg.getImgUrl());
        }
        return photos;
    }

    /**
     * A non-static inner class, so each AlbumImg is tied to an enclosing PhotoAlbum instance. Its
     * getters map only an exact empty string to empty, and every other value gets the host prefix.
     */
    public class AlbumImg implements Serializable{
        public long id;

        public long albumId;  //返回 0, id ,
        public int type;   //返回 1, 1.图片， 2.商品
        public String imgUrl;  //图片大图
        public String thumbImgUrl;  //图片小图
        public int sort;  //排序 0到n 排列
        public long productId;  //商品ID 或模板ID

        public String productImgUrl;  //商品图片大图
        public String productThumbImgUrl;  //商品图片小图
        public int albumType;
        public int readCount;//图片阅读次数

        public String getImgUrl() {
            if ("".equals(imgUrl))
                return "";
            else
                return "http://img.demo-service.example/" + imgUrl;
        }
        public String getThumbImgUrl() {
            if ("".equals(thumbImgUrl))
                return "";
            else
                return "http://img.demo-service.example/" + thumbImgUrl;
        }
        public String getProductImgUrl() {
            if ("".equals(productImgUrl))
                return "";
            else
                return "http://img.demo-service.example/" + productImgUrl;
        }
        public String getProductThumbImgUrl() {
            if ("".equals(productThumbImgUrl))
                return "";
            else
                return "http://img.demo-service.example/" + productThumbImgUrl;
        }
    }

    public void setExpandDetails(boolean expandDetails) {
        isExpandDetails = expandDetails;
    }

    //判断相册是否有商品
    public boolean isProduct() {
        // Returns at the first imgList entry with type 1; imgList must be non-null here, and an
        // empty list gives false.
        for (AlbumImg albumImg : imgList) {
            if (albumImg.type == 1) {
                return true;
            }
        }
        return false;
    }

    public String getProductIds() {
        String ids = "";
        // Appends each type-1 entry's productId plus a comma, so ids 5 and 9 give "5,9," before
        // the cut below.
        for (AlbumImg albumImg : imgList) {
            if (albumImg.type == 1) {
                ids += albumImg.productId + ",";
            }
        }
        // Removes the final comma only when something was appended; with no type-1 entries the
        // result stays empty.
        if (!ids.isEmpty()) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }
    public String getImgUrl() {
        if (imgUrl == null || imgUrl.isEmpty()){
            return "";
        }
        return "http://img.demo-service.example/" + imgUrl;
    }
    /**
     * True only when isRing is exactly 1; every other value counts as not synced.
     */
    public boolean isSyncClq() {
        // 1 已经与超联动 0 未同步
        return isRing == 1 ? true : false;
    }
    public List<AlbumImg> imgList;    //相册下的照片
}
