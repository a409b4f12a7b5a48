package com.pribenor.syzg.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemUtils {

    /**
     * The app's package name, which the server uses to tell its apps apart.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Logged in while a last user id is stored; logout clears it.
     */
    public static boolean isLogin() {
        return LocalSaveUtils.getLastUserId() != 0L;
    }

    /**
     * Opens url in a browser.
     */
    public static void openBrowser(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
