/*
 * Carries one competitor enterprise's fields for display. Null or empty text becomes the
 * placeholder "无", while the logo getter returns "" in that case or otherwise puts a fixed host
 * prefix before the stored path.
 */
package com.brarenex.clt.supplier.bean.compete;

public class CompeteEnterprise {
    public String name;//企业名称
    public String mainRoute;//主营线路
    public String address;//地址
    public long id;//企业id
    public String logoImg;//企业logo
    public String updateTime;//更新时间

    /**
     * Reads the name field, so display code that asks for the company gets the enterprise name.
     */
    public String getCompany() {
        if (name == null || name.isEmpty()) {
            return "无";
        } else {
            return name;
        }
    }

    public String getMainRoute() {
        if (mainRoute == null || mainRoute.isEmpty()) {
            return "无";
        } else {
            return mainRoute;
        }
    }

    public String getLogo() {
        if (logoImg == null || logoImg.isEmpty()) {
            return "";
        } else {
            return "http://api.vendor-portal.example/" + logoImg;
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
