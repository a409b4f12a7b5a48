/*
 * Shows a one-button AlertView titled 提示 with the given message, passing button clicks to
 * listener; both methods build the same alert.
 */
package com.pribenor.syzg.util;

import android.content.Context;

import info.ishared.widget.alertview.AlertView;
import info.ishared.widget.alertview.OnItemClickListener;

public class AlertUtils {
    public static void showConfirmDiaLog(AlertView alertView, Context context, String Message, OnItemClickListener listener) {
        new AlertView("提示", Message, null,
                new String[] { "确定" }, null, context,
                AlertView.Style.Alert, listener).show();
    }

    public static void showYesDiaLog(AlertView alertView, Context context, String Message, OnItemClickListener listener) {
        new AlertView("提示", Message, null, new String[] { "确定" }, null, context, AlertView.Style.Alert, listener).show();
    }
}
