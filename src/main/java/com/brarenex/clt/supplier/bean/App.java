/*
 * Describes an available app version. The URL getters join the relative url to
 * RequestBuilder.baseUrl with a slash, and the text getters turn null into "".
 */
package com.brarenex.clt.supplier.bean;

import com.brarenex.clt.supplier.request.RequestBuilder;

/**
 * APP新版本检测更新
 */
public class App {

    public String version;
    public String url;
    public String log;
    public String otherUrl;

    public String getOtherUrl() {
        if (otherUrl == null || otherUrl.isEmpty()) {
            // The derived URL is stored back into otherUrl, so later calls return this cached
            // value even if url changes afterwards.
            otherUrl = RequestBuilder.baseUrl + "/" +url;
        }
        return otherUrl;
    }

    public String getUrl() {
        // A null url gives "" rather than the bare base URL, but an empty url still yields baseUrl
        // + "/".
        if (url == null) {
            return "";
        }
        return RequestBuilder.baseUrl + "/" +url;
    }

    public String getLog() {
        if (log == null) {
            return "";
        }
        return log;
    }

    public String getVersion() {
        if (version == null) {
            return "";
        }
        return version;
    }
}
