/*
 * Wraps the hot-supplier result as a single list of Business entries.
 */
package com.brarenex.clt.supplier.bean;

import java.util.List;

/**
 * 描述 热门供应商
 */
public class SearchSupplier {
    public List<Business> list;
}
