/*
 * Thin static wrappers over android.util.Log: log writes at debug level and error at error level.
 */
package com.nortavio.util;

import android.util.Log;

/**
 * 日志
 */
public class AppLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
