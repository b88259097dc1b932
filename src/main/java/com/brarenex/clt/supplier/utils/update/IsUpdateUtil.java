/*
 * Decides whether a server version string is newer than a local one by comparing their
 * dot-separated numbers level by level; main() prints one sample comparison.
 */
package com.brarenex.clt.supplier.utils.update;

/**
 * 判断小版本(根据顺序一级级数字对比)
 */
public class IsUpdateUtil {

    public static void main(String[] args) {
        System.out.println("是否升级：" + isUpgrade("2.1.0", "2.1.1"));
    }

    /**
     * 逐级比较两个版本号，前者某一级数字大于后者时返回 true
     *
     * @return 是否升级
     */
    public static boolean isUpgrade(String serverVer, String localVer) {
        // 判断本地版本信息是否有效
        if (localVer == null || localVer.isEmpty()) {
            // A missing local version counts as an upgrade.
            return true;
        }

        // 判断服务器版本信息是否有效
        if (serverVer == null || serverVer.isEmpty()) {
            // A missing server version never triggers an upgrade.
            return false;
        }

        // Only exact matches after trimming stop here; "2.1" and "2.1.0" differ as strings and go
        // on to the numeric comparison.
        if (serverVer.trim().equals(localVer.trim())) {
            return false;
        }


        // True only when the server number is larger at the first level that differs: "3.0" vs "2.9"
        // gives true, "2.1.0" vs "2.1.1" gives false.
        boolean isUpdate = false;
        String[] serverStrs = serverVer.split("\\.");
        String[] localStrs = localVer.split("\\.");
        if (serverStrs == null || localStrs == null) {
            return false;
        }
        // A string made only of dots, such as ".", splits into an empty array and yields false.
        if (serverStrs.length == 0 || localStrs.length == 0) {
            return false;
        }
        // Only the levels both versions have are compared, so "2.1.5" against "2.1" compares 2 and
        // 1, finds them equal and returns false.
        int length = serverStrs.length > localStrs.length ? localStrs.length : serverStrs.length;
        for (int i = 0; i < length; i++) {
            try {
                // A level that is not a plain integer, such as "1-beta", throws
                // NumberFormatException, which the catch below turns into false.
                int serverNum = Integer.parseInt(serverStrs[i].trim());
                int localNum = Integer.parseInt(localStrs[i].trim());
                if (serverNum > localNum) {
                    isUpdate = true;
                    break;
                } else if (serverNum < localNum) {
                    isUpdate = false;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isUpdate = false;
                break;
            }
        }
        return isUpdate;
    }
}
