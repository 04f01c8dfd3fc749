/*
 * Static helpers that read app and device facts through a Context, check strings and URLs, and
 * turn byte counts into text. Each lookup turns a missing result into a neutral value (0, "" or
 * false) instead of throwing.
 */
package com.nortavio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.net.URL;
import java.text.DecimalFormat;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * 获取应用版本号
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Both version lookups ask for the app's own package, so this branch returns 0 here
            // and "" in getVersionName.
            return 0;
        }
    }

    /**
     * 获取应用版本名称
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 获取网络类型: 0 无网络, 1 Wi-Fi, 2 其他网络
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as 0; any connected type
        // other than Wi-Fi, such as mobile, gives 2.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }

    /**
     * 获取设备ID (ANDROID_ID)
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否为带主机名的 http/https 地址
     */
    public static boolean isValidUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        try {
            URL u = new URL(url);
            String protocol = u.getProtocol();
            return ("http".equals(protocol) || "https".equals(protocol)) && !isEmpty(u.getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 格式化文件大小
     */
    public static String formatSize(long size) {
        // DecimalFormat uses the default locale, so the decimal separator may be a comma. Sizes
        // under 1024 print as whole bytes: 1023 gives "1023B", while 1536 gives "1.50KB".
        DecimalFormat df = new DecimalFormat("0.00");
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
