/*
 * Writes debug messages to Logcat under the fixed tag SYZG.
 */
package com.pribenor.syzg.util;

import android.util.Log;

/**
 * 记录日志工具类
 */
public class LogUtils {

    public static void debug(String msg) {
        Log.d("SYZG", msg);
    }

}
