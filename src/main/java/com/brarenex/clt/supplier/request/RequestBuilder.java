package com.brarenex.clt.supplier.request;

import android.content.ContentValues;

import com.brarenex.clt.supplier.base.SupplierApiUrls;

/**
 * 请求地址拼接
 * <p>
 * Every API address in SupplierApiUrls is absolute, so each builder method only appends the
 * parameters as a query string (SupplierApiUrls.buildQueryUrl). A null params gives the address
 * unchanged. The token travels in the common "Authorization" header, not in the address.
 */
public class RequestBuilder {

    /**
     * API 根地址. A compile-time constant, because SupplierApiUrls' static initialisers read it.
     */
    public static final String baseUrl = "http://api.portal.example/api";
    /**
     * 头像根地址, followed directly by the avatar path the server returns.
     */
    public static final String avatarBaseUrl = "http://api.supplier.example/";

    public String buildUrl(String url, ContentValues params) {
        return SupplierApiUrls.buildQueryUrl(url, params);
    }

    public String build(String url, ContentValues params) {
        return buildUrl(url, params);
    }

    public String buildRequest(String url, ContentValues params) {
        return buildUrl(url, params);
    }

    public String getUrl(String url, ContentValues params) {
        return buildUrl(url, params);
    }

    public String buildQueryUrl(String url, ContentValues params) {
        return buildUrl(url, params);
    }
}
