/*
 * Describes a training item and supplies text for display. A null or empty name, title or create
 * time shows as 无, and the numeric status is turned into a label.
 */
package com.brarenex.clt.supplier.bean.training;

public class TrainingContent {
    public long id;
    public String title;
    public String content;
    public String remark;
    public String recordAccountName;
    public long recordAccountId;
    public int recordAccountType;
    public int status;
    public String createTime;
    public String updateTime;
    public int openType;

    public long getId() {
        return id;
    }

    public String getRecordAccountName() {
        return recordAccountName == null || recordAccountName.isEmpty() ? "无" : recordAccountName;
    }

    public String getTitle() {
        return title == null || title.isEmpty() ? "无" : title;
    }

    public String getCreateTime() {
        return createTime == null || createTime.isEmpty() ? "无" : createTime;
    }


    public String getShowStatus() {
        // Only status 0 and 1 have labels, so any other value returns an empty string.
        String status_str = "";
        if (status == 0) {
            status_str = "未发布";
        } else if (status == 1) {
            status_str = "已发布";
        }
        return status_str;
    }

}
