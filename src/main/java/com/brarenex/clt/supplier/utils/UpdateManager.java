/*
 * Checks the server for a newer app version and downloads the new APK with a progress dialog.
 * isUpdateAction sends a GET and passes the body to getUpdateResult. That method parses the app
 * info, stores the external download URL and reports the outcome through IOnUpdateListener:
 * getVersion first, then onUpdate or onNext. downLoadApk empties the APK directory, writes the
 * file under a fixed name there and reports through IOnDownloadAPKListener.
 */
package com.brarenex.clt.supplier.utils;

import android.content.ContentValues;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.bean.App;
import com.brarenex.clt.supplier.bean.BaseJson;
import com.brarenex.clt.supplier.bean.Contact;
import com.brarenex.clt.supplier.bean.DataList;
import com.brarenex.clt.supplier.request.RequestBuilder;
import com.brarenex.clt.supplier.utils.update.IsUpdateUtil;

import java.io.File;

import com.lzy.okgo.model.Response;

//*********************************************软件版本更新*******************************************//
public class UpdateManager {
    private Context mContext;
    private IOnUpdateListener mUpdataListener;
    private IOnDownloadAPKListener mDownloadListener;
    private AlertDialogProgress mProgress;
    /**
     * Updated from the server's app info on each version check and stays empty until a response
     * has been parsed that far.
     */
    private String mExternalDownloadUrl = "";

    public UpdateManager(Context context) {
        mContext = context;
    }

    public String getExternalDownloadUrl() {
        return mExternalDownloadUrl;
    }

    /**
     * 软件版本是否升级
     */
    public void isUpdateAction(IOnUpdateListener listener) {
        mUpdataListener = listener;
        ContentValues params = new ContentValues();
        // Fixed query values sent with every version check.
        params.put("type", "1");
        params.put("osType", "2");
        ((GetRequest) OkGo.get(new RequestBuilder().buildRequest("https://api.example/api/appVersion", params))
                .tag(UpdateManager.this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Network success only; the body can still carry a failed state, which
                        // getUpdateResult checks.
                        getUpdateResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mUpdataListener != null) {
                            mUpdataListener.onError("网络错误，请切换网络后重试！！！");
                        }
                    }
                });
    }

    /**
     * 是否升级
     */
    private void getUpdateResult(String data) {
        LogManager.w("TAG", "isUpdate>>>>>>>>>>>>" + data);
        BaseJson jsonUtil = new BaseJson(data);
        // A failed state reports the server's message and stops, but only when a listener is set.
        if (jsonUtil.getState() == 0 && mUpdataListener != null) {
            mUpdataListener.onError(jsonUtil.getMsg());
            return;
        }
        DataList dataList = JsonUitl.stringToObject(jsonUtil.getData(), DataList.class);
        // An unparsable data field ends the check silently, with no listener call.
        if (dataList == null) return;
        App app = dataList.app;
        // Stored before the version is parsed, so it is kept even if the version string below
        // fails to parse.
        mExternalDownloadUrl = app.getOtherUrl();
        try {
            String version = app.getVersion();
            String appVersion = DeviceInfoUtil.getVersionName(mContext);
            // "2.1.3" becomes "213" and then 213 for getVersion; the upgrade decision itself
            // compares the original strings.
            String headVersion = version.replaceAll("\\.", "");//去掉所有"."
            long versionNum = Long.parseLong(headVersion);

            if (mUpdataListener == null) return;
            mUpdataListener.getVersion(versionNum);
            // IsUpdateUtil compares the server's version string with the installed version name to
            // choose onUpdate or onNext.
            if (IsUpdateUtil.isUpgrade(version, appVersion)) {
                mUpdataListener.onUpdate(app.getLog(), app.getVersion());
            } else {
                mUpdataListener.onNext();
            }
        } catch (Exception e) {
            // Any exception here, such as a version that is not numeric once the dots are removed,
            // is only logged, and no further listener method is called.
            LogManager.w("TAG", "异常》》》" + e.getMessage());
        }
    }


    public void downLoadApk(String version, IOnDownloadAPKListener listener) {
        mDownloadListener = listener;
        // The dialog is created and shown only while mProgress is null; the download itself always
        // proceeds.
        if (mProgress == null) {
            mProgress = new AlertDialogProgress(mContext);
            mProgress.builder();
            mProgress.setCancelable(false);
            mProgress.show();
        }

        // 清空目录的所有文件
        FileUtil.deleteAllFiles(Contact.CLT_APK_PATH);

        // The file is written as Contact.APK_NAME inside Contact.CLT_APK_PATH, and that directory
        // was emptied just before, so only the new package is left there.
        ContentValues params = new ContentValues();
        params.put("type", "1");
        params.put("version", version); // 版本
        ((GetRequest) OkGo.get(new RequestBuilder().buildRequest(SupplierApiUrls.downloadAppUrl, params))
                .tag(UpdateManager.this))
                .execute(new FileCallback(Contact.CLT_APK_PATH, Contact.APK_NAME) {

                    @Override
                    public void downloadProgress(Progress progress) {
                        // A fraction of 0.42 shows 42 on the dialog; a negative fraction is only
                        // logged.
                        if (progress.fraction >= 0) {
                            mProgress.setProgress((int) (progress.fraction * 100));
                        } else {
                            LogManager.e("TAG", "error：文件不存在或已被删除！");
                        }
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        mProgress.dismiss();
                        if (mDownloadListener != null) {
                            mDownloadListener.downloadSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        mProgress.dismiss();
                        if (mDownloadListener != null) {
                            // Passes only the exception's message, not the response body.
                            mDownloadListener.downloadFail(response.getException().getMessage());
                        }
                    }
                });
    }


    /**
     * 升级监听器
     */
    public interface IOnUpdateListener {

        /**
         * Called when the server version is not newer than the installed one.
         */
        void onNext();

        /**
         * Receives the server's change log and its version string as given.
         */
        void onUpdate(String log, String version);

        /**
         * Receives either a fixed network error text or the server's own message.
         */
        void onError(String msg);

        /**
         * Receives the version with its dots removed, called before onUpdate or onNext.
         */
        void getVersion(long version);
    }

    /**
     * 下载完成的监听器
     */
    public interface IOnDownloadAPKListener {
        void downloadSuccess();

        /**
         * Receives the failed download's exception message.
         */
        void downloadFail(String msg);
    }
}
