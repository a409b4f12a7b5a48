/*
 * Shows a short Android toast with the given text, using the activity as its context.
 */
package com.pribenor.syzg.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toast消息工具类
 */
public class ToastUtils {

    public static void showMessage(Activity act, String msg) {
        Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
    }
}
