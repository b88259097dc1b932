package com.brarenex.clt.supplier.bean.notice;

/**
 * 公告/活动通知
 */
public class Notice {
    public long baseId;
    public String baseName;// 标题
    public String publishTime;// 发布时间
    public String recordAccountName;// 发布人
    public boolean needReceipt;// 是否需要回执
    /**
     * 1: the receipt options come from the server; 0: one local option "通知已收到".
     */
    public int receiptType;
    public boolean read;// 是否已读
    public boolean receipt;// 是否已回执

    public long getBaseId() {
        return baseId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getRecordAccountName() {
        return recordAccountName;
    }

    public boolean isNeedReceipt() {
        return needReceipt;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isReceipt() {
        return receipt;
    }
}
