package com.pribenor.syzg.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

public class Utility {

    /**
     * versionName and versionCode of the installed app, set by setCurrentVersion.
     */
    public static String currentVersionName = "";
    public static int currentVersionCode = 0;

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Reads the installed app's version into currentVersionName and currentVersionCode.
     */
    @SuppressWarnings("deprecation")
    public static void setCurrentVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersionName = info.versionName;
            currentVersionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
