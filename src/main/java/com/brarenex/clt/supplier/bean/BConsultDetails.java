/*
 * One join event in a consultation. joinType selects both the access-type label and the role
 * prefix placed before the account name.
 */
package com.brarenex.clt.supplier.bean;

/**
 * B端咨询详情
 */
public class BConsultDetails {

    public long Id;
    public long consultId;
    public String joinBusinessId;
    public String joinBusinessBrand;
    public String joinBusinessLogo;
    public String joinStartTime;
    public String joinEntTime;
    public long joinAccountId;
    public int joinType;   //0:门店发起,1:自动接入,2:强制介入,3:接受咨询
    public String joinAccountName;
    public String joinAccountUuid;

    public String getJoinBusinessLogo() {
        return (joinBusinessLogo!=null && !joinBusinessLogo.isEmpty())?"http://api.supplier.example/" + joinBusinessLogo: "";
    }

    public String getJoinType() {
        // Codes 0 to 3 map to fixed labels, and any other value gives the unknown-access label
        // rather than failing.
        if (joinType == 1) return "自动接入";
        else if (joinType == 2) return "强制介入";
        else if (joinType == 3) return "接受咨询";
        else if (joinType == 0) return "门店发起";
        else return "未知接入";
    }

    public String getJoinAccountName() {
        // Unknown types reuse the type-1 prefix. The name is appended without a check, so a null
        // name appears as the text "null".
        if (joinType == 1) return "接入人：" + joinAccountName;
        else if (joinType == 2) return "介入人：" + joinAccountName;
        else if (joinType == 3) return "咨询人：" + joinAccountName;
        else if (joinType == 0) return "发起人：" + joinAccountName;
        else return "接入人：" + joinAccountName;
    }
}
