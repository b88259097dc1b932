/*
 * Sums the bytes of a file, or of everything under a directory recursively, and formats the total
 * with a binary unit and two decimals.
 */
package com.brarenex.clt.supplier.utils;

import java.io.File;
import java.text.DecimalFormat;

//*********************************************文件大小*******************************************//
public class FileSizeUtil {

    /**
     * 获取文件或文件夹（含子目录）的大小，自动选用 B、KB、MB、GB 单位，如 "1.50MB"
     *
     * @param filePath 文件路径
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        long size = 0;
        if (filePath != null) {
            // A null path yields "0B".
            size = getSize(new File(filePath));
        }
        return formatFileSize(size);
    }

    private static long getSize(File file) {
        // Files return their length and directories the sum of their children; a path that does
        // not exist or cannot be listed counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Thresholds are powers of 1024, e.g. 1572864 bytes is "1.50MB"; below 1024 the count is
        // shown without decimals.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
