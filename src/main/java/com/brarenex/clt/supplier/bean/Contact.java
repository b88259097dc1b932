package com.brarenex.clt.supplier.bean;

import android.content.Context;

import com.brarenex.clt.supplier.app.YXApplication;

import java.io.File;

/**
 * 常量: the keys of the settings kept through SPUtils and the app's folders.
 * <p>
 * Every folder lies in the app's external files folder (the internal files folder when there is no
 * external storage) and ends with "/", so a file name can be appended directly. SAVE_SD_PATH is
 * that folder itself, so deleting it on logout removes all the others.
 */
public class Contact {

    /* ---------------- 登录与账号 ---------------- */
    public static final String ISLOGIN = "isLogin";
    public static final String IS_LOGIN_CODE = "isLoginCode";
    public static final String LOGIN_NAME = "loginName";
    public static final String PWD = "pwd";
    public static final String PHONE = "phone";
    public static final String TOKEN = "token";
    public static final String IM_TOKEN = "imToken";
    public static final String UID = "uid";
    public static final String UUID = "uuid";
    public static final String TYPE = "type";
    public static final String LIMIT_TYPE = "limitType";
    public static final String REGSTATE = "regState";
    public static final String NICK_NAME = "nickName";
    public static final String AVATAR_URL = "avatarUrl";
    public static final String BUSSINESS_ID = "businessId";

    /* ---------------- 站点 ---------------- */
    public static final String SITE_ID = "siteId";
    public static final String SITE_NAME = "siteName";
    public static final String RECORD_SITE_ID = "recordSiteId";
    public static final String RECORD_SITE_NAME = "recordSiteName";

    /* ---------------- 配置与订单 ---------------- */
    public static final String HELP_URL = "helpUrl";
    public static final String SHARE_FLOW_MIN_NUM = "shareFlowMinNum";
    public static final String SELECTED_ORDER_ID = "selectedOrderId";

    /* ---------------- 文件夹 ---------------- */
    public static final String SAVE_SD_PATH = rootPath();
    public static final String CLT_IMG_PATH = SAVE_SD_PATH + "clt_img/";
    public static final String CLT_TAKE_PHOTO_PATH = SAVE_SD_PATH + "clt_take_photo/";
    public static final String CLT_SHARE_IMGS_PATH = SAVE_SD_PATH + "clt_share_imgs/";
    public static final String CLT_TEMP_IMGS_PATH = SAVE_SD_PATH + "clt_temp_imgs/";
    public static final String CLT_TASK_CACHE_IMGS_PATH = SAVE_SD_PATH + "clt_task_cache_imgs/";
    public static final String CLT_ATTACH_PATH = SAVE_SD_PATH + "clt_attach/";
    public static final String CLT_APK_PATH = SAVE_SD_PATH + "clt_apk/";
    public static final String APK_NAME = "clt_supplier.apk";

    private static String rootPath() {
        Context context = YXApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }
}
