/*
 * Describes a serializable consultation record between a recording account and a joining account.
 * Its getters build display labels. Logos get the host prefix, empty labels collapse to "", and
 * startDate is reshaped from comma-separated full dates into short month/day text.
 */
package com.brarenex.clt.supplier.bean;

import java.io.Serializable;

/**
 * B端咨询排班数据
 */
public class BConsult implements Serializable {

    public long consultId;
    public long recordAccountId;
    public String recordAccountName;
    public String recordAccountAvatar;
    public String recordAccountUuid;
    public long recordBusinessId;
    public String recordBusinessBrand;
    public String recordBusinessLogo;
    public String recordPhone;
    public String recordUpdateTime;
    public long joinAccountId;
    public String joinAccountName;
    public String joinAccountUuid;
    public String joinBusinessId;
    public String joinBusinessBrand;
    public String joinBusinessLogo;
    public String joinTime;
    public long boardParentId;
    public String boardParentName;
    public long boardId;
    public String boardName;
    public String destinations;
    /**
     * isDel reads this field, and only -1 marks the record as deleted.
     */
    public int consultStatus;  //-1:已删除

    /**
     * 出发日期，多个日期以逗号分隔
     */
    public String startDate;

    public String content;

    public int status;
    /**
     * Local state that is not part of the server data and defaults to false; no getter here reads
     * it.
     */
    public boolean isShowDetails = false;

    public String getRecordBusinessLogo() {
        return (recordBusinessLogo!=null && !recordBusinessLogo.isEmpty())?"http://api.supplier.example/" + recordBusinessLogo:"";
    }

    public String getJoinBusinessLogo() {
        return (joinBusinessLogo!=null && !joinBusinessLogo.isEmpty())?"http://api.supplier.example/" + joinBusinessLogo:"";
    }

    public String getJoinAccountName() {
        // The label prefix is kept even when the name is missing, so this never returns "".
        return ((joinAccountName==null || joinAccountName.isEmpty())?"接受咨询人：无":"接受咨询人："+joinAccountName);
    }

    public boolean isDel() {
        return consultStatus == -1;
    }

    public String getShowStartDate() {
        if (startDate == null || startDate.isEmpty()) {
            return "";
        }
        // 每个日期去掉年份，并把"-"换成"/"
        String dates = "";
        // Each entry has its dashes turned into slashes and its first five characters dropped,
        // which removes the "yyyy/" part: "yyyy-MM-dd,yyyy-MM-dd" becomes "MM/dd  MM/dd  " after
        // the label. Every entry gets two trailing spaces. An entry shorter than five characters
        // makes substring throw.
        for (String day : startDate.split(",")) {
            String formatted = day.replaceAll("-", "/");
            dates = dates + formatted.substring(5, formatted.length()) + "  ";
        }
        return "出发日期：" + dates;
    }

    public String getShowPlate() {
        return ((boardName==null || boardName.isEmpty())?"": "版块："+boardName);
    }

    public String getShowDestinations() {
        return ((destinations==null || destinations.isEmpty())?"": "目的地："+destinations);
    }
}
