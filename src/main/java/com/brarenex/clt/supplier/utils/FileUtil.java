/*
 * Static helpers for files and views: copying, deleting, naming, saving a bitmap as JPEG, drawing
 * a view into a bitmap and handing an APK to the installer. The stream-based methods share close,
 * which swallows close errors so the result returned from the try block stands.
 */
package com.brarenex.clt.supplier.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//*********************************************文件操作*******************************************//
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * 复制文件
     *
     * @return 复制成功返回 true
     */
    public static boolean copyFile(File srcFile, File destFile) {
        // Only regular source files are copied; a missing source or a directory returns false.
        if (srcFile == null || destFile == null || !srcFile.isFile()) {
            return false;
        }
        File parent = destFile.getParentFile();
        // Missing parent directories are created first; if that fails, opening the output throws
        // and false is returned.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            // An existing destination is overwritten.
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, and each write copies only the len bytes
            // actually read.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogManager.e(TAG, "copyFile: " + e.getMessage());
            return false;
        } finally {
            // Both streams are closed in finally, on success and on failure.
            close(in);
            close(out);
        }
    }

    /**
     * 把控件（按它当前的宽度）画成一张图片
     */
    public static Bitmap createViewBitmap(RelativeLayout view) {
        int width = view.getWidth();
        // A view that already has a width is measured at exactly that width, and one without a
        // width is measured unconstrained. The height is always unconstrained, so the bitmap holds
        // the full content height.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout keeps the view's current left and top and applies the measured size, which draw
        // relies on.
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + view.getMeasuredWidth(),
                view.getTop() + view.getMeasuredHeight());
        // Each side is at least 1, because createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 删除单个文件
     */
    public static void delFile(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return;
        }
        File file = new File(filePath);
        // Only regular files are deleted; directories and missing paths are left alone.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 删除目录下的所有内容（含子目录），目录本身保留
     */
    public static void deleteAllFile(String dirPath) {
        if (dirPath == null || dirPath.isEmpty()) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A subdirectory is emptied before its own delete, because File.delete removes only
            // empty directories.
            if (file.isDirectory()) {
                deleteAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 删除目录下的文件，子目录不动
     */
    public static void deleteAllFiles(String dirPath) {
        if (dirPath == null || dirPath.isEmpty()) {
            return;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories and their contents are kept.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 获取文件扩展名（不含"."），没有扩展名时为 ""
     */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Only the name after the last "/" is looked at, so a dot in a directory name is ignored.
        String name = getFileNameFromPath(fileName);
        int dot = name.lastIndexOf('.');
        // A trailing dot counts as no extension but a leading one does not: "a.tar.gz" gives "gz",
        // "a." gives "" and ".bashrc" gives "bashrc".
        if (dot > -1 && dot < name.length() - 1) {
            return name.substring(dot + 1);
        }
        return "";
    }

    /**
     * 从路径中取文件名（最后一个"/"之后的部分）
     */
    public static String getFileNameFromPath(String filePath) {
        if (filePath == null) {
            return "";
        }
        // With no "/", lastIndexOf returns -1 and the whole string comes back.
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    /**
     * 安装 apk；Android 7.0 起通过 FileProvider（authority: 包名 + ".fileprovider"）交给安装器
     */
    public static void installApk(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            LogManager.e(TAG, "installApk: 文件不存在 " + apkPath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required when context is not an activity, since the installer is then started outside
        // any task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 把图片以 JPG 保存到 dirPath/fileName
     *
     * @return 保存的文件，失败时为 null
     */
    public static File writeFileToJPG(String dirPath, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file of that name is overwritten.
        File file = new File(dir, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; JPEG keeps no alpha, so transparent areas
            // are flattened.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            LogManager.e(TAG, "writeFileToJPG: " + e.getMessage());
            return null;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        // Null streams, such as one whose opening failed, are skipped.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
