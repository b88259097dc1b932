/*
 * Represents a union record together with the storefront that applied to it, and maps its two
 * status codes to display labels. The getters replace null text with an empty string or with 无.
 * getLogo adds the host prefix only when a logo path is present.
 */
package com.brarenex.clt.supplier.bean.union;

public class Union {
    public long id;
    public long applySalesroomId;
    public String applySalesroomAddress;
    public String applySalesroomBrand;
    public String applySalesroomCompany;
    public String applySalesroomLogo;
    public String applySalesroomTel;
    public String applyTime;
    public long joinId;
    public String name;
    public String logo;
    public int status;
    public String createTime;
    public int joinStatus;
    public String detail;


    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * status and joinStatus use the same codes -1 to 3 but word 1 and 3 differently. Any other
     * value returns 状态有误.
     */
    public String getStatusStr() {
        if (status == -1) {
            return "作废";
        } else if (status == 0) {
            return "保存";
        } else if (status == 1) {
            return "已同意";
        } else if (status == 2) {
            return "待审核";
        } else if (status == 3) {
            return "审核失败";
        }
        return "状态有误";
    }

    public String getJoinStatusStr() {
        if (joinStatus == -1) {
            return "作废";
        } else if (joinStatus == 0) {
            return "保存";
        } else if (joinStatus == 1) {
            return "已生效";
        } else if (joinStatus == 2) {
            return "待审核";
        } else if (joinStatus == 3) {
            return "已拒绝";
        }
        return "状态有误";
    }

    public String getLogo() {
        // A non-null but empty logo path still gets the prefix.
        return logo == null ? "" : "http://api.shop.example/" + logo;
    }

    public String getDetail() {
        return detail == null ? "无" : detail;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }
}
