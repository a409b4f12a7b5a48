package com.pribenor.syzg.util;

import android.util.DisplayMetrics;

import com.pribenor.syzg.app.MyApplication;

/**
 * Screen size, read from the application's display metrics.
 */
public class Cache {

    private static Cache instance;

    private Cache() {
    }

    public static synchronized Cache getInstance() {
        if (instance == null) {
            instance = new Cache();
        }
        return instance;
    }

    public int getScreenWidth() {
        DisplayMetrics dm = metrics();
        return dm == null ? 480 : dm.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics dm = metrics();
        return dm == null ? 800 : dm.heightPixels;
    }

    private DisplayMetrics metrics() {
        if (MyApplication.mContext == null) {
            return null;
        }
        return Utility.getDisplayMetrics(MyApplication.mContext);
    }
}
