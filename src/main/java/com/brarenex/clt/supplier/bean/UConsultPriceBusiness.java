/*
 * One business that joined a price inquiry, identified by its account and business fields plus a
 * status code. The logo getter returns an empty string for a null or empty path and otherwise
 * prefixes the server base address.
 */
package com.brarenex.clt.supplier.bean;

/**
 * 描述 询价投标商家
 */
public class UConsultPriceBusiness {
    public long consultId;                    //询价咨询Id
    public long joinAccountId;                //参与账号ID
    public String joinAccountName;            //参与账号名称
    public String joinAccountUuid;            //参与账号UUID
    public String joinTime;                   //参与时间
    public String joinBusinessId;             //参与业务ID
    public String joinBusinessBrand;          //参与商家品牌
    public String joinBusinessLogo;          //参与商家Logo
    public int status;                        //状态

    /**
     * 获取商家logo
     * @return 无返回 ""
     */
    public String getJoinBusinessLogo() {
        return (joinBusinessLogo == null || joinBusinessLogo.isEmpty()) ? "" : "http://api.supplier.example/" + joinBusinessLogo;
    }
}
