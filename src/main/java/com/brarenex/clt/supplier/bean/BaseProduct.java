/*
 * Holds one product listing from the server as public fields with bean-style getters and setters.
 * The image getters prefix non-empty relative paths with the host. The date helpers turn
 * updateTime into epoch milliseconds and productDate into short month/day text. The flags
 * isSeckill, isCollect and isRecommend are read as booleans, each with its own rule.
 */
package com.brarenex.clt.supplier.bean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 *  B端BaseProduct实体类
 */
@SuppressWarnings({"ALL", "unused", "FieldCanBeLocal"})
public class BaseProduct {

    public int id;                  //产品ID
    public String title;           //标题
    public String code;            //产品编号
    public String siteId;
    public String businessId;      //B端商家ID
    public String businessBrand;   //门店品牌名称
    public String businessLogo;    //门店logo地址
    public String boardId;         //版块ID
    public String boardName;       //版块名称
    public String recordAccountName;   //录入用户名
    public String boardParentId;       //一级版块ID
    public String boardParentName;     //一级版块名称
    public String createTime;          //创建时间
    public String updateTime;          //修改时间
    public String startPrice;          //起售价
    public String thumbImgUrl;         //缩略图
    public String imgUrl;              //产品图片地址
    public String isSeckill;           //是否秒杀 0:非秒杀，1:秒杀
    public String seckillEndTime;      //秒杀到期时间
    public int type;
    public String productDate;         //排期开始日期范围:”yyyy-mm-dd,yyyy-mm-dd”
    public int isCollect;              //是否被当前登录的商家收藏 0:未收藏,1:已收藏
    public int isRecommend;            //是否推荐 0:否,1:是
    public String siteName;
    public String destinations;        //目的地
    public int status;
    public long countTime;
    // Private, unlike the other fields, so it is read and written only through getTime and
    // setTime.
    private String time;
    public String currentTime;


    public void setCountTime(long countTime) {
        this.countTime = countTime;
    }

    public long getCountTime() {
        return countTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }


    public String getStartPrice() {
        // Returns the server string as given, while doubleToString formats numeric prices
        // separately.
        return startPrice;
    }

    public void setStartPrice(String startPrice) {
        this.startPrice = startPrice;
    }

    public String getThumbImgUrl() {
        // A null or empty path gives "" instead of a bare host prefix.
        return thumbImgUrl != null && !thumbImgUrl.isEmpty() ? "http://api.supplier.example/" + thumbImgUrl : "";
    }

    public void setThumbImgUrl(String thumbImgUrl) {
        this.thumbImgUrl = thumbImgUrl;
    }


    public String getBoardParentName() {
        return boardParentName;
    }

    public void setBoardParentName(String boardParentName) {
        this.boardParentName = boardParentName;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getBoardParentId() {
        return boardParentId;
    }

    public void setBoardParentId(String boardParentId) {
        this.boardParentId = boardParentId;
    }


    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }


    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }


    public String getTitle() {
        // A null or empty title returns placeholder text, so this never yields a blank title.
        return (title != null && !title.isEmpty()) ? title : "无标题";
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }


    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }


    public String getImgUrl() {
        return ((imgUrl != null && !imgUrl.isEmpty()) ? "http://api.supplier.example/" + imgUrl : "");
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public String getBusinessBrand() {
        return businessBrand;
    }

    public void setBusinessBrand(String businessBrand) {
        this.businessBrand = businessBrand;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public static String doubleToString(double num) {
        // Shows at most two decimals and drops trailing zeros: 12.0 gives "12", 12.5 gives "12.5"
        // and 3.456 gives "3.46". The method is static, so it needs no product instance.
        DecimalFormat df = new DecimalFormat("0.##");
        return df.format(num);
    }

    public boolean getIsSeckill() {
        // Only the exact string "1" marks a flash sale. Null, "0" and any other text give false,
        // and comparing constant-first keeps null from throwing.
        return "1".equals(isSeckill);
    }

    public void setIsSeckill(String isSeckill) {
        this.isSeckill = isSeckill;
    }


    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getSeckillEndTime() {
        return seckillEndTime;
    }

    public void setSeckillEndTime(String seckillEndTime) {
        this.seckillEndTime = seckillEndTime;
    }


    public String getBusinessLogo() {
        // Like the thumbnail and image getters, the host prefix is added only for a non-empty
        // path; otherwise "" is returned.
        return businessLogo != null && !businessLogo.isEmpty() ? "http://api.supplier.example/" + businessLogo : "";
    }

    // Converts "yyyy-MM-dd HH:mm:ss" to epoch milliseconds in the default time zone; a null or
    // unparsable updateTime returns 0.
    public long getUpdateTime() {
        long longs = 0L;
        if (updateTime != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = null;
            try {
                d = sdf.parse(updateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // This branch handles the parse failure, because the caught exception leaves d null.
            if (d == null) {
                return 0;
            }
            longs = d.getTime();
        }
        return longs;
    }

    public boolean isCollect() {
        // Only 1 counts as collected.
        return isCollect == 1;
    }

    public String getShowProductDate() {
        if (productDate == null || productDate.isEmpty()) {
            return "";
        }
        // 每个日期去掉年份，并把"-"换成"/"
        String dates = "";
        // Each entry loses its first five characters after its dashes become slashes:
        // "yyyy-MM-dd,yyyy-MM-dd" becomes "MM/dd  MM/dd  ". Unlike the consultation version, no
        // label is prepended. An entry shorter than five characters makes substring throw.
        for (String day : productDate.split(",")) {
            String formatted = day.replaceAll("-", "/");
            dates = dates + formatted.substring(5, formatted.length()) + "  ";
        }
        return dates;
    }

    public boolean isRecommend() {
        // Any non-zero value counts as recommended, unlike isCollect, which requires exactly 1.
        return isRecommend != 0;
    }
}
