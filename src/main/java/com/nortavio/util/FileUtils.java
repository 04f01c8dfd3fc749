/*
 * File existence checks plus cache management. getCacheSize adds up, recursively, the same
 * subfolder of the internal and external cache dirs. clearCache empties the image loader's caches,
 * then deletes everything else in both cache dirs except the loader's disk-cache folder.
 */
package com.nortavio.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 文件与缓存
 */
public class FileUtils {

    /**
     * A null path gives false, and a directory counts as existing.
     */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    /**
     * 应用缓存大小 (字节): 内部缓存目录与外部缓存目录下的 path 子目录, path 为 "" 时为整个缓存目录
     */
    public static long getCacheSize(Context context, String path) {
        long size = getSize(new File(context.getCacheDir(), path));
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            size += getSize(new File(externalCache, path));
        }
        return size;
    }

    /**
     * 清理缓存: 图片缓存 (ImageLoader) 及缓存目录下的其他文件
     */
    public static void clearCache(Context context) {
        File imageCacheDir = null;
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Before the loader is initialised there is no disk cache to keep, so keep stays null and
        // both cache dirs are emptied completely.
        if (imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
            // the loader's disk cache keeps its own journal there, so its folder is left to it
            imageCacheDir = imageLoader.getDiskCache().getDirectory();
        }
        deleteContents(context.getCacheDir(), imageCacheDir);
        deleteContents(context.getExternalCacheDir(), imageCacheDir);
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir, File keep) {
        // When dir is the kept folder, its whole subtree is left untouched.
        if (dir == null || dir.equals(keep)) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are deleted first because File.delete fails on a directory that is not
                // empty; failed deletes are ignored.
                deleteContents(child, keep);
                if (!child.equals(keep)) {
                    child.delete();
                }
            } else {
                child.delete();
            }
        }
    }
}
