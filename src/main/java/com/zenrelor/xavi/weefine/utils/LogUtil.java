/*
 * Thin pass-throughs to android.util.Log at verbose and error level.
 */
package com.zenrelor.xavi.weefine.utils;

import android.util.Log;

/** 日志 */
public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
