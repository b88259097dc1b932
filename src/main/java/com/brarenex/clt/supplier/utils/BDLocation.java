/*
 * Finds the site the device stands at and reports it once. A position comes from the newest cached
 * fix or from one requested fix, is sent to the server as a query, and the answer is parsed into a
 * Site. Every way out, success or failure, passes through the mDone flag, so the listener gets at
 * most one getNowSite or onError per instance. The timeout runnable and the location listener
 * share mHandler and mLocationManager, and whichever fires first cancels the other.
 */
package com.brarenex.clt.supplier.utils;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.request.RequestBuilder;

/**
 * 定位当前所在站点
 * <p>
 * setOnGetLocationListener starts it: the device's position (the last known one, else one fix
 * waited for at most LOCATE_TIMEOUT) is sent to the server (siteQueryUrl, longitude/latitude),
 * whose reply data is the site there. The listener gets getNowSite(site), or onError(text) when
 * no position or no site could be had. Needs the location permission, asked for by the caller.
 */
public class BDLocation {

    /**
     * Milliseconds to wait for one fresh fix before giving up with a timeout error; 10000 is ten
     * seconds.
     */
    private static final long LOCATE_TIMEOUT = 10000;

    private Context mContext;
    private IGetLocationSiteInfo mListener;
    private LocationManager mLocationManager;
    /**
     * Runs the timeout on the main looper; the same handler removes it when a fix arrives.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once a site has been delivered or an error reported; onError and querySite read it, so
     * nothing further reaches the listener after that.
     */
    private boolean mDone = false;

    public interface IGetLocationSiteInfo {
        void getNowSite(Site site);

        void onError(String error);
    }

    public BDLocation(Context context) {
        mContext = context;
    }

    /**
     * The listener is stored before startLocation runs, because a cached position can lead
     * straight into querySite.
     */
    public void setOnGetLocationListener(IGetLocationSiteInfo listener) {
        mListener = listener;
        startLocation();
    }

    private void startLocation() {
        // A null service ends with an error at once, before any provider is touched.
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            onError("定位失败，请选择站点");
            return;
        }
        try {
            Location best = null;
            // Only enabled providers are asked. Of their cached fixes the one with the largest
            // time wins, e.g. network at 1000 ms and gps at 2000 ms picks gps. No age limit
            // applies, so an old cached fix is used as it is.
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                querySite(best);
                return;
            }
            // With no cached fix, network is tried before GPS; with neither enabled there is
            // nothing to wait for, so the error is reported at once.
            String provider = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER
                    : (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null);
            if (provider == null) {
                onError("定位服务未开启，请选择站点");
                return;
            }
            // The one-off request and the timer start together. The listener cancels the timer and
            // the timer withdraws the request, so only one of them goes on.
            mLocationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
            mHandler.postDelayed(timeoutRunnable, LOCATE_TIMEOUT);
        } catch (SecurityException e) {
            onError("没有定位权限，请选择站点");
        }
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Stopping the timer first keeps a late timeout from reporting an error while the site
            // query is under way.
            mHandler.removeCallbacks(timeoutRunnable);
            querySite(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Withdraws the pending single request, so a fix that arrives later does not start a
            // query after the error.
            mLocationManager.removeUpdates(locationListener);
            onError("定位超时，请选择站点");
        }
    };

    /**
     * 根据经纬度查询所在站点
     */
    private void querySite(Location location) {
        // Returns after any completion, so a late fix makes no second request; the flag itself is
        // set only in getSiteResult and onError.
        if (mDone) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("longitude", String.valueOf(location.getLongitude()));
        params.put("latitude", String.valueOf(location.getLatitude()));
        // Longitude and latitude are sent as query parameters built by RequestBuilder; the tag
        // groups this request under this instance.
        OkGo.<String>get(new RequestBuilder().buildUrl(SupplierApiUrls.siteQueryUrl, params)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        getSiteResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // BDLocation.this is needed because the callback's own onError(Response)
                        // hides the outer method.
                        BDLocation.this.onError("网络错误，请选择站点");
                    }
                });
    }

    private void getSiteResult(String result) {
        LogManager.w("TAG", "locationSite>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        // State 0 marks a failed reply, and its message goes to the listener as it is; any other
        // state is read as success.
        if (baseJson.getState() == 0) {
            onError(baseJson.getMsg());
            return;
        }
        Site site = null;
        // A parse failure is only logged and leaves site null, which the next check turns into the
        // not-found error.
        try {
            site = JsonUitl.stringToObject(baseJson.getData(), Site.class);
        } catch (Exception e) {
            LogManager.e("TAG", "locationSite>>>>>>" + e.getMessage());
        }
        // A site whose id is null or empty counts as no site.
        if (site == null || site.id == null || "".equals(site.id)) {
            onError("未定位到站点，请选择站点");
            return;
        }
        // The flag is set before the callback, so anything the listener triggers cannot produce a
        // second report.
        mDone = true;
        if (mListener != null) {
            mListener.getNowSite(site);
        }
    }

    private void onError(String error) {
        // The first report wins; later errors, such as a timeout after a success, are dropped.
        if (mDone) {
            return;
        }
        mDone = true;
        if (mListener != null) {
            mListener.onError(error);
        }
    }
}
