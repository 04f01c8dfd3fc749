/*
 * Turns a picked Uri into a readable file path. A file Uri gives its path and a content Uri gives
 * its MediaStore DATA column. When that column is absent or empty, the content is copied into the
 * cache dir. Any other scheme gives "".
 */
package com.nortavio.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件路径
 */
public class UriUtils {

    /**
     * 获取 Uri 对应的文件路径: file:// 直接取路径, content:// 取 MediaStore 的 DATA 列,
     * 没有该列时把内容复制到缓存文件并返回其路径. 失败返回 ""
     */
    public static String getPath(Context context, Uri uri) {
        // A null scheme fails both equalsIgnoreCase tests and reaches the final return of "".
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && !CommonUtils.isEmpty(cursor.getString(index))) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                AppLogger.error("UriUtils", "query " + uri + ": " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return copyToCache(context, uri);
        }
        return "";
    }

    private static String copyToCache(Context context, Uri uri) {
        // Each call makes a fresh file named from a random id with a .jpg suffix whatever the
        // content. These files stay until FileUtils.clearCache empties the cache dir.
        File file = new File(context.getCacheDir(), "pick_" + Md5Utils.createId() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                // A null stream counts as failure before any file is created.
                return "";
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The path is returned only after the whole stream is copied, and the finally block
            // then closes both streams.
            return file.getAbsolutePath();
        } catch (Exception e) {
            AppLogger.error("UriUtils", "copy " + uri + ": " + e);
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                AppLogger.error("UriUtils", "close: " + e);
            }
        }
    }
}
