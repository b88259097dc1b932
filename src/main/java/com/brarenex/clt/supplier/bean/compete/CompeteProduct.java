/*
 * Carries one competitor product record for display. Each getter checks its field for null or
 * empty and falls back, text to "无" and the image to "". Otherwise it returns the text, or the
 * image path behind a fixed host prefix.
 */
package com.brarenex.clt.supplier.bean.compete;

public class CompeteProduct {
    /**
     * id and ourProducts have no getters here, so callers read these public fields directly.
     */
    public long id;//产品id
    public String enterpriseName;//企业名称
    public String productTitle;//产品标题
    public String productImgUrl;//产品图片地址
    public String recordAccountName;//记录人名称
    public String ourProducts;//相同本公司产品
    public String updateTime;//更新时间

    public String getEnterpriseName() {
        if (enterpriseName == null || enterpriseName.isEmpty()) {
            return "无";
        } else {
            return enterpriseName;
        }
    }

    public String getRecordAccountName() {
        if (recordAccountName == null || recordAccountName.isEmpty()) {
            return "无";
        } else {
            return recordAccountName;
        }
    }

    /**
     * Unlike BaseCard's image getters, an empty path also returns "" here, so this getter never
     * returns a bare host prefix.
     */
    public String getProductImgUrl() {
        if (productImgUrl == null || productImgUrl.isEmpty()) {
            return "";
        } else {
            return "http://api.vendor-portal.example/" + productImgUrl;
        }
    }

    public String getProductTitle() {
        if (productTitle == null || productTitle.isEmpty()) {
            return "无";
        } else {
            return productTitle;
        }
    }

    public String getUpdateTime() {
        if (updateTime == null || updateTime.isEmpty()) {
            return "无";
        } else {
            return updateTime;
        }
    }
}
