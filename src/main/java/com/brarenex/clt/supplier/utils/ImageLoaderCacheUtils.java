/*
 * Looks up images already in Universal Image Loader's disk cache by URL, so callers can use local
 * files without downloading. The list version is all or nothing and stops at the first URL without
 * a cached file.
 */
package com.brarenex.clt.supplier.utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取 Universal Image Loader 的磁盘缓存
 */
public class ImageLoaderCacheUtils {

    /**
     * @param url 图片地址
     * @return 缓存文件，未缓存时为 null
     */
    public static File getDiscCacheImage(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        // findInCache can name a file that has since been removed, so existence is checked as
        // well.
        if (file == null || !file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * @param urls 图片地址
     * @return 每个地址的缓存文件（顺序相同）；没有地址或只要有一张未缓存就返回 null
     */
    public static List<File> getDiscCacheImages(ArrayList<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return null;
        }
        List<File> files = new ArrayList<>();
        for (String url : urls) {
            File file = getDiscCacheImage(url);
            if (file == null) {
                // One miss discards the files found so far.
                return null;
            }
            files.add(file);
        }
        return files;
    }
}
