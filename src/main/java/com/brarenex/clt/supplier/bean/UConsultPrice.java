/*
 * Price-inquiry record with reply and unreplied counts. getShowStartDate turns the comma-separated
 * start-date text into a compact display string.
 */
package com.brarenex.clt.supplier.bean;

/**
 * 描述 咨询询价
 */
public class UConsultPrice {
    public long consultId;               //询价咨询ID
    public String businessId;            //供应商ID，0表示无
    public String businessBrand;         //供应商品牌，为空表示无
    public String startDate;             //出发时间
    public String content;               //回复内容、咨询主题
    public int replyNum;                 //回复数
    public int noReplyNum;               //未回复数
    public String updateTime;            //修改时间

    /**
     * 获取要显示的出发时间
     * @return  没有返回 ""
     */
    public String getShowStartDate() {
        if (startDate == null || startDate.isEmpty())
            return "";
        // Example: yyyy-MM-dd,yyyy-MM-dd becomes MM/dd  MM/dd  after dashes turn into slashes and
        // the first five characters (the year and its separator) are dropped. Every entry, the
        // last one too, is followed by two spaces. A piece shorter than five characters makes
        // substring throw.
        String[] dates = startDate.split(",");
        String showDate = "";
        for (String ds : dates) {
            String d = ds.replaceAll("-", "/");
            showDate += d.substring(5, d.length()) + "  ";
        }
        return showDate;
    }

}
