/*
 * Plain row data for a service list, with id, title and start time all kept as strings.
 */
package com.brarenex.clt.supplier.bean;

/**
 * 描述 服务界面item封装类
 */
public class ServiceItem {
    public String id;
    public String title;
    public String startTime;
}
