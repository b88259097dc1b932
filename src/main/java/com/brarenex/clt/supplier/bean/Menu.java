/*
 * One menu entry with link, link type, description, title and logo; its getters turn null or empty
 * text into empty strings, so display code never receives null.
 */
package com.brarenex.clt.supplier.bean;

public class Menu {
    public String linkUrl;
    public int linkType;  //1: web端跳转，2：C端app跳转
    public String description;
    public String titlel;
    public String logoUrl;
    /**
     * A non-empty link is returned as stored, with no host prefix, unlike the logo.
     */
    public  String getLinkUrl() {
        if (linkUrl == null || linkUrl.isEmpty())
            return "";
        return linkUrl;
    }

    public String getDescription() {
        if (description == null || description.isEmpty())
            return "";
        return description;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getTitlel() {
        if (titlel == null || titlel.isEmpty())
            return "";
        return titlel;
    }

    /**
     * Only the logo is treated as a relative image path and prefixed with the image host; null or
     * empty yields an empty string.
     */
    public String getLogoUrl() {
        if (logoUrl == null || logoUrl.isEmpty())
            return "";
        return "http://img.demo-service.example/" + logoUrl;
    }
}
