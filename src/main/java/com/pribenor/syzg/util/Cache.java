/*
 * Hands out one lazily made instance, created under a lock, whose getters read the screen size in
 * pixels from the application context's display metrics on every call, storing nothing.
 */
package com.pribenor.syzg.util;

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
        return Utility.getDisplayMetrics(MyApplication.mContext).widthPixels;
    }

    public int getScreenHeight() {
        return Utility.getDisplayMetrics(MyApplication.mContext).heightPixels;
    }
}
