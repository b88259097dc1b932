/*
 * Downloads one attachment into the attachment directory while a loading dialog shows, and reports
 * the outcome by toast. Calls from other threads are re-posted to the main thread first. The URL
 * and file name are then checked, and the dialog is closed in onFinish however the download ends.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.clt.supplier.bean.Contact;

import java.io.File;

/**
 * 下载附件到附件目录(Contact.CLT_ATTACH_PATH)，下载记录在附件列表(GAttachmentListActivity)中查看
 */
public class DownLoadAttachmentFileUtils {

    /**
     * @param context  显示加载框和提示
     * @param fileUrl  附件地址
     * @param fileName 保存的文件名
     */
    public static void downLoadAttachmentFile(final Context context, final String fileUrl, final String fileName) {
        // 网页的JS接口在非主线程调用，对话框和提示要在主线程显示
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The same method runs again on the main thread with the same arguments, so the checks
            // below always run there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    downLoadAttachmentFile(context, fileUrl, fileName);
                }
            });
            return;
        }
        if (fileUrl == null || fileUrl.isEmpty()) {
            ToastManager.showShortText(context, "附件地址为空！");
            return;
        }
        String saveName = fileName;
        if (saveName == null || saveName.isEmpty()) {
            saveName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        }
        // getName keeps only the last segment, so a name like "x/../y.pdf" becomes "y.pdf" and the
        // file is written directly in the attachment directory.
        saveName = new File(saveName).getName();
        // "." and ".." survive getName yet name no regular file, so they are refused.
        if (".".equals(saveName) || "..".equals(saveName)) {
            ToastManager.showShortText(context, "文件名无效！");
            return;
        }
        LoadDialog.show(context, "下载中...", false, true);
        // The request is tagged with the context so it can be found by that context.
        OkGo.<File>get(fileUrl).tag(context).execute(new FileCallback(Contact.CLT_ATTACH_PATH, saveName) {
            @Override
            public void onSuccess(Response<File> response) {
                LogManager.w("TAG", "附件下载成功>>>>>>>" + response.body().getAbsolutePath());
                ToastManager.showShortText(context, "下载成功，可在附件管理中查看");
            }

            @Override
            public void onError(Response<File> response) {
                ToastManager.showShortText(context, "下载失败!");
            }

            @Override
            public void onFinish() {
                // onFinish follows either success or error, so the dialog is dismissed in both
                // cases.
                LoadDialog.dismiss(context);
            }
        });
    }
}
