/*
 * Reads the installed package's version name for comparison with the server's, returning an empty
 * string rather than null when it is missing or the package lookup fails.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.content.pm.PackageManager;

//*********************************************设备信息*******************************************//
public class DeviceInfoUtil {

    /**
     * 当前应用的版本名（versionName，如 "3.0.1"），与服务器返回的版本号比较；取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be absent from the manifest, so null is turned into "".
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.e("DeviceInfoUtil", "getVersionName: " + e.getMessage());
            return "";
        }
    }
}
