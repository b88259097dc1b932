package com.brarenex.clt.supplier.bean;

/**
 * 今日特推 (list item of the managed tweets)
 */
public class Tweet {
    public long wordsId;            //特推id
    public String title;            //标题
    public double startPrice;       //起价
    public String createTime;       //发布时间

    public long getWordsId() {
        return wordsId;
    }

    public String getTitle() {
        return title;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public String getCreateTime() {
        return createTime;
    }
}
