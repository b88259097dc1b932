package com.brarenex.clt.supplier.bean;

/**
 * 发布特推时关联的一项: type 1 产品, 2 相册, 3 特推, and the id of that item.
 */
public class ReleaseTweet {
    private int type;
    private long id;

    public ReleaseTweet(int type, long id) {
        this.type = type;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }
}
