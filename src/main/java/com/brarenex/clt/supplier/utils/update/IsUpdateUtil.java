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
    public static boolean isUpgrade(String oldVer, String newVer) {
        // 判断新版本信息是否有效
        if (newVer == null || newVer.isEmpty()) {
            // A missing new version counts as an upgrade.
            return true;
        }

        // 判断旧版本信息是否有效
        if (oldVer == null || oldVer.isEmpty()) {
            return false;
        }

        if (oldVer.trim().equals(newVer.trim())) {
            return false;
        }


        // True only when the old number is larger at the first level that differs: "3.0" vs "2.9"
        // gives true, "2.1.0" vs "2.1.1" gives false.
        boolean isUpdate = false;
        String[] oldStrs = oldVer.split("\\.");
        String[] newStrs = newVer.split("\\.");
        if (oldStrs == null || newStrs == null) {
            return false;
        }
        if (oldStrs.length == 0 || newStrs.length == 0) {
            return false;
        }
        // Only the levels both versions have are compared, so "2.1" vs "2.1.1" gives false.
        int length = oldStrs.length > newStrs.length ? newStrs.length : oldStrs.length;
        for (int i = 0; i < length; i++) {
            try {
                int oldNum = Integer.parseInt(oldStrs[i].trim());
                int newNum = Integer.parseInt(newStrs[i].trim());
                if (oldNum > newNum) {
                    isUpdate = true;
                    break;
                } else if (oldNum < newNum) {
                    isUpdate = false;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A non-numeric level ends the comparison with false.
                isUpdate = false;
                break;
            }
        }
        return isUpdate;
    }
}
