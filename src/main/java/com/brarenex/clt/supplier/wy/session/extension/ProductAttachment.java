/*
 * Describes a product card sent as a custom IM message. The setters fill in the id, title,
 * description and image URL, and toJson writes them out as one JSON object.
 */
package com.brarenex.clt.supplier.wy.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 商品卡片消息（自定义消息）
 */
public class ProductAttachment implements MsgAttachment {
    private String id;// 商品id
    private String title;// 标题
    private String details;// 描述
    private String imgUrl;// 缩略图

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * The card is sent as {"id","title","details","imgUrl"}; null fields are left out.
     */
    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        // These four key names are the whole format, so whatever reads the card back must use the
        // same keys.
        data.put("id", id);
        data.put("title", title);
        data.put("details", details);
        data.put("imgUrl", imgUrl);
        return data.toJSONString();
    }
}
