package com.brarenex.clt.supplier.bean;

import java.util.List;

/**
 * Shape of the data object of several replies; each reply fills only the field it carries and the
 * others stay null.
 */
public class DataList {
    /**
     * 新版本信息
     */
    public App app;
    /**
     * 板块列表
     */
    public List<UBrand> boardList;
    /**
     * 地区 (provinces with their cities and zones)
     */
    public Province regionList;
    /**
     * 站点列表
     */
    public List<Site> siteList;
}
