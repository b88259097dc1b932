/*
 * Carries one invitation record for a recommended account, with completion and reward fields, and
 * builds a full avatar URL on request.
 */
package com.brarenex.clt.supplier.bean;

public class InviteList {
    public String recomNickName;
    public String recomPhone;
    public long recomAccountId;
    public String recomAvatar;         //头像Url
    public String recomRegisteTime;
    public long recordId;
    public long taskId;
    public int isComplet;
    public String completTime;
    public String redpackMoney;
    public String sendTime;
    public int sendStatus;

    /**
     * Only null maps to an empty string; any other value, empty included, gets the image host
     * prefix.
     */
    public String getRecomAvatar() {
        if(recomAvatar == null)
            return "";
        return "http://img.demo-service.example/" + recomAvatar;
    }
}
